// Stand-in for Minecraft 1.20.1 (net.minecraft.client.sounds.MusicManager): only what this mod calls, kept plain.
// The mod's mixin hooks tick() and shadows the two fields under these names.
package net.minecraft.client.sounds;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SoundInstance;

import org.jetbrains.annotations.Nullable;

public class MusicManager {
    private final Minecraft f_120178_;
    @Nullable
    private SoundInstance f_120179_;

    public MusicManager(Minecraft minecraft) {
        this.f_120178_ = minecraft;
    }

    /** Forgets the current track once the sound manager no longer plays it. */
    public void tick() {
        // Never starts a track here; Minecraft's tick also picks situational music and starts it
        // after a delay.
        if (f_120179_ != null && !f_120178_.m_91106_().m_120403_(f_120179_)) {
            f_120179_ = null;
        }
    }

    public void startPlaying(SoundInstance music) {
        f_120179_ = music;
        f_120178_.m_91106_().m_120367_(music);
    }
}
