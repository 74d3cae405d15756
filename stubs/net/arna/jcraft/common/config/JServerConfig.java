// Stand-in for JCraft (net.arna.jcraft.common.config.JServerConfig): JCraft's server options this mod reads, kept plain.
package net.arna.jcraft.common.config;

import net.arna.jcraft.JCraft;
import net.arna.jcraft.api.serverconfig.BooleanOption;

public final class JServerConfig {
    public static final BooleanOption ENABLE_FRIENDLY_FIRE =
            new BooleanOption(JCraft.id("enable_friendly_fire"), JCraft.id("general"), JCraft.id("combat"), false);

    private JServerConfig() {}
}
