// Stand-in for JCraft (net.arna.jcraft.common.network.s2c.ShaderActivationPacket): turns a screen shader on for a client, kept plain.
package net.arna.jcraft.common.network.s2c;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

/** The shader of the given type, for duration ticks after delay, centred on the entity of id sourceId. */
public record ShaderActivationPacket(int sourceId, int delay, int duration, Type type) implements Packet<ClientGamePacketListener> {
    public static void send(ServerPlayer player, Entity source, int delay, int duration, Type type) {
        if (player.f_8906_ != null) player.f_8906_.m_9829_(new ShaderActivationPacket(source.m_19879_(), delay, duration, type));
    }

    @Override
    public void m_5779_(FriendlyByteBuf buf) {
        buf.writeInt(sourceId);
        buf.writeInt(delay);
        buf.writeInt(duration);
        buf.writeByte(type.ordinal());
    }

    public enum Type {
        CRIMSON
    }
}
