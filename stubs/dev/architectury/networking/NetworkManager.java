// Stand-in for Architectury (dev.architectury.networking.NetworkManager): receivers kept by side and id, sent packets kept in order, kept plain.
package dev.architectury.networking;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;

public final class NetworkManager {
    private static final Map<Side, Map<ResourceLocation, NetworkReceiver>> RECEIVERS = new EnumMap<>(Side.class);
    private static final List<Sent> SENT = new ArrayList<>();

    private NetworkManager() {
    }

    public static void registerReceiver(Side side, ResourceLocation id, NetworkReceiver receiver) {
        RECEIVERS.computeIfAbsent(side, s -> new HashMap<>()).put(id, receiver);
    }

    public static NetworkReceiver getReceiver(Side side, ResourceLocation id) {
        return RECEIVERS.getOrDefault(side, Map.of()).get(id);
    }

    public static void sendToServer(ResourceLocation id, FriendlyByteBuf buf) {
        SENT.add(new Sent(Side.C2S, id, null, buf));
    }

    public static void sendToPlayer(ServerPlayer player, ResourceLocation id, FriendlyByteBuf buf) {
        SENT.add(new Sent(Side.S2C, id, player, buf));
    }

    public static void sendToPlayers(Iterable<ServerPlayer> players, ResourceLocation id, FriendlyByteBuf buf) {
        for (ServerPlayer player : players) {
            sendToPlayer(player, id, buf);
        }
    }

    public static List<Sent> sent() {
        return SENT;
    }

    public enum Side {
        S2C,
        C2S
    }

    @FunctionalInterface
    public interface NetworkReceiver {
        void receive(FriendlyByteBuf buf, PacketContext context);
    }

    public interface PacketContext {
        Player getPlayer();

        void queue(Runnable runnable);
    }

    public record Sent(Side side, ResourceLocation id, ServerPlayer player, FriendlyByteBuf buf) {
    }
}
