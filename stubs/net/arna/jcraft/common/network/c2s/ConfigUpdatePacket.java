// Stand-in for JCraft (net.arna.jcraft.common.network.c2s.ConfigUpdatePacket): sends config option values to a client, kept plain.
package net.arna.jcraft.common.network.c2s;

import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import net.arna.jcraft.api.serverconfig.ConfigOption;
import net.minecraft.server.level.ServerPlayer;

public final class ConfigUpdatePacket {
    private static final Map<ServerPlayer, List<JsonObject>> SENT = new WeakHashMap<>();

    private ConfigUpdatePacket() {}

    // One packet holds each option's id and value; this stand-in has no client panel, so it keeps the packets per player.
    public static synchronized void sendOptionsToClient(ServerPlayer player, List<ConfigOption> options) {
        JsonObject packet = new JsonObject();
        for (ConfigOption option : options) packet.add(option.getKey().toString(), option.write());
        SENT.computeIfAbsent(player, p -> new ArrayList<>()).add(packet);
    }

    public static synchronized List<JsonObject> sentTo(ServerPlayer player) {
        return List.copyOf(SENT.getOrDefault(player, List.of()));
    }
}
