// Stand-in for Minecraft 1.20.1 (net.minecraft.network.protocol.game.ClientboundSystemChatPacket): a system line for the chat or the action bar, kept plain.
package net.minecraft.network.protocol.game;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;

public record ClientboundSystemChatPacket(Component content, boolean overlay) implements Packet<ClientGamePacketListener> {
    @Override
    public void m_5779_(FriendlyByteBuf buf) {
        // Only the plain text is written, so style and translation keys are lost; the game writes
        // the whole component as JSON.
        buf.m_130070_(content.getString());
        buf.writeBoolean(overlay);
    }
}
