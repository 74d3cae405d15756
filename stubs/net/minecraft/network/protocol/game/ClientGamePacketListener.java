// Stand-in for Minecraft 1.20.1 (net.minecraft.network.protocol.game.ClientGamePacketListener): a marker, kept plain.
package net.minecraft.network.protocol.game;

public interface ClientGamePacketListener {
}
