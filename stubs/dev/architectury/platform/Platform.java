// Stand-in for Architectury (dev.architectury.platform.Platform): the physical side and the game's folders, kept plain.
package dev.architectury.platform;

import dev.architectury.utils.Env;

import java.nio.file.Path;

public final class Platform {
    private static Path gameFolder = Path.of(".");

    private Platform() {
    }

    public static Env getEnvironment() {
        // Always CLIENT here; Architectury reports the side actually running.
        return Env.CLIENT;
    }

    public static void setGameFolder(Path folder) {
        gameFolder = folder;
    }

    public static Path getConfigFolder() {
        return gameFolder.resolve("config");
    }
}
