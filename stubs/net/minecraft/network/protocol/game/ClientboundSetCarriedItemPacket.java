// Stand-in for Minecraft 1.20.1 (net.minecraft.network.protocol.game.ClientboundSetCarriedItemPacket): only what this mod calls, kept plain.
package net.minecraft.network.protocol.game;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.protocol.Packet;

public class ClientboundSetCarriedItemPacket implements Packet<ClientGamePacketListener> {
    private final int slot;

    public ClientboundSetCarriedItemPacket(int slot) {
        this.slot = slot;
    }

    public int m_132805_() {
        return slot;
    }

    @Override
    public void m_5779_(FriendlyByteBuf buf) {
        buf.writeByte(slot);
    }
}
