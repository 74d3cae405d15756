// Stand-in for Minecraft 1.20.1 (net.minecraft.client.resources.sounds.SoundInstance): only what this mod calls, kept plain.
package net.minecraft.client.resources.sounds;

import net.minecraft.util.RandomSource;

public interface SoundInstance {
    static RandomSource m_235150_() {
        return RandomSource.m_216335_(System.nanoTime());
    }

    default boolean m_7784_() {
        return false;
    }

    enum Attenuation {
        NONE, LINEAR
    }
}
