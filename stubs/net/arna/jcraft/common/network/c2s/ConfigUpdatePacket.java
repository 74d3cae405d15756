// Stand-in for JCraft (net.arna.jcraft.common.network.c2s.ConfigUpdatePacket): sends config options to a client, kept plain.
package net.arna.jcraft.common.network.c2s;

import java.util.ArrayList;
import java.util.List;

import net.arna.jcraft.api.serverconfig.ConfigOption;
import net.minecraft.server.level.ServerPlayer;

public final class ConfigUpdatePacket {
    static final List<List<ConfigOption>> SENT = new ArrayList<>();

    private ConfigUpdatePacket() {}

    // This stand-in has no client config panel; it records what was sent.
    public static void sendOptionsToClient(ServerPlayer player, List<ConfigOption> options) {
        SENT.add(List.copyOf(options));
    }
}
