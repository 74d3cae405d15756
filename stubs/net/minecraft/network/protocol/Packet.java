// Stand-in for Minecraft 1.20.1 (net.minecraft.network.protocol.Packet): only what this mod calls, kept plain.
package net.minecraft.network.protocol;

import net.minecraft.network.FriendlyByteBuf;

public interface Packet<T> {
    /**
     * The game's Packet also declares handle(T) for the listener.
     */
    void m_5779_(FriendlyByteBuf buf);
}
