// Stand-in for JCraft (net.arna.jcraft.api.stand.SummonData): how a stand is summoned, kept plain.
package net.arna.jcraft.api.stand;

import java.util.function.Supplier;

import net.minecraft.sounds.SoundEvent;

import org.jetbrains.annotations.Nullable;

public final class SummonData {
    @Nullable
    private final Supplier<SoundEvent> sound;
    private final int animDuration;

    private SummonData(@Nullable Supplier<SoundEvent> sound, int animDuration) {
        this.sound = sound;
        this.animDuration = animDuration;
    }

    public static SummonData of(@Nullable Supplier<SoundEvent> sound) {
        return new SummonData(sound, 0);
    }

    public int getAnimDuration() {
        return animDuration;
    }
}
