// Stand-in for Minecraft 1.20.1 (net.minecraft.client.sounds.SoundManager): only what this mod calls, kept plain.
// It plays nothing: it keeps the active sounds and every sound ever played, so a run can read them back.
package net.minecraft.client.sounds;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.resources.sounds.TickableSoundInstance;

public class SoundManager {
    public final List<SoundInstance> active = new ArrayList<>();
    public final List<SoundInstance> played = new ArrayList<>();

    public void m_120367_(SoundInstance sound) {
        played.add(sound);
        active.add(sound);
    }

    public void m_120399_(SoundInstance sound) {
        active.remove(sound);
    }

    public boolean m_120403_(SoundInstance sound) {
        return active.contains(sound);
    }

    /** Ticks the tickable sounds, then drops the ones that stopped and the one-shot sounds. */
    public void tick(boolean paused) {
        if (paused) {
            return;
        }
        for (SoundInstance s : List.copyOf(active)) {
            if (s instanceof TickableSoundInstance t) {
                t.m_7788_();
            }
        }
        // One-shot sounds are dropped after a single tick here; Minecraft keeps them until their
        // audio finishes.
        active.removeIf(s -> !(s instanceof TickableSoundInstance t) || t.m_7801_());
    }
}
