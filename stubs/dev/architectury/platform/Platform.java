// Stand-in for Architectury (dev.architectury.platform.Platform): only what this mod calls, kept plain.
package dev.architectury.platform;

import dev.architectury.utils.Env;

import java.nio.file.Path;

public final class Platform {
    private static Env environment = Env.CLIENT;

    private Platform() {
    }

    public static Env getEnvironment() {
        return environment;
    }

    public static void setEnvironment(Env env) {
        environment = env;
    }

    public static Path getConfigFolder() {
        return Path.of("config");
    }
}
