// Stand-in for Architectury (dev.architectury.networking.NetworkManager): packets travel as copied bytes in a fresh netty buffer
// between the server and the client of this JVM, to the receiver registered for their id on the other side.
package dev.architectury.networking;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;

import io.netty.buffer.ByteBufUtil;
import io.netty.buffer.Unpooled;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;

public final class NetworkManager {
    private static final Map<Side, Map<ResourceLocation, NetworkReceiver>> RECEIVERS = new EnumMap<>(Side.class);

    private NetworkManager() {
    }

    public static void registerReceiver(Side side, ResourceLocation id, NetworkReceiver receiver) {
        RECEIVERS.computeIfAbsent(side, s -> new HashMap<>()).put(id, receiver);
    }

    /** From the client's player to its server player; nothing is sent while the client is not in a game. */
    public static void sendToServer(ResourceLocation id, FriendlyByteBuf buf) {
        Minecraft mc = Minecraft.m_91087_();
        MinecraftServer server = mc.m_91092_();
        ServerPlayer sender = mc.f_91074_ == null || server == null ? null : server.m_6846_().m_11259_(mc.f_91074_.m_20148_());
        if (sender != null) deliver(Side.C2S, id, buf, sender, server::execute);
    }

    /** Reaches the client of this JVM when it plays this player; no other client is connected. */
    public static void sendToPlayer(ServerPlayer player, ResourceLocation id, FriendlyByteBuf buf) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ != null && mc.f_91074_.m_20148_().equals(player.m_20148_())) deliver(Side.S2C, id, buf, mc.f_91074_, mc::execute);
    }

    public static void sendToPlayers(Iterable<ServerPlayer> players, ResourceLocation id, FriendlyByteBuf buf) {
        for (ServerPlayer player : players) {
            sendToPlayer(player, id, buf);
        }
    }

    private static void deliver(Side side, ResourceLocation id, FriendlyByteBuf buf, Player player, Executor receivingSide) {
        NetworkReceiver receiver = RECEIVERS.getOrDefault(side, Map.of()).get(id);
        if (receiver == null) throw new IllegalStateException("No " + side + " receiver for " + id);
        byte[] bytes = ByteBufUtil.getBytes(buf.unwrap());
        // The receiver runs at once on the sending thread, not on a network thread as with
        // Architectury; only queue() hands work to the receiving side's executor.
        receiver.receive(new FriendlyByteBuf(Unpooled.wrappedBuffer(bytes)), new PacketContext() {
            @Override
            public Player getPlayer() {
                return player;
            }

            @Override
            public void queue(Runnable runnable) {
                receivingSide.execute(runnable);
            }
        });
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
}
