// Stand-in for Minecraft 1.20.1 (net.minecraft.network.syncher.EntityDataSerializer): only what this mod calls, kept plain.
package net.minecraft.network.syncher;

import net.minecraft.network.FriendlyByteBuf;

/**
 * This lacks the game's copy method.
 */
public interface EntityDataSerializer<T> {
    void m_6856_(FriendlyByteBuf buf, T value);

    T m_6709_(FriendlyByteBuf buf);

}
