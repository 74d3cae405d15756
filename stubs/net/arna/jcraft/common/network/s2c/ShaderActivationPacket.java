// Stand-in for JCraft (net.arna.jcraft.common.network.s2c.ShaderActivationPacket): turns a screen shader on for a client, kept plain.
package net.arna.jcraft.common.network.s2c;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

public final class ShaderActivationPacket {
    static final List<Type> SENT = new ArrayList<>();

    private ShaderActivationPacket() {}

    // This stand-in has no shaders; it records which one was asked for.
    public static void send(ServerPlayer player, Entity source, int delay, int duration, Type type) {
        SENT.add(type);
    }

    public enum Type {
        CRIMSON
    }
}
