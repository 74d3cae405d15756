// Stand-in for Minecraft 1.20.1 (net.minecraft.client.resources.sounds.AbstractSoundInstance): only what this mod calls, kept plain.
package net.minecraft.client.resources.sounds;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;

public abstract class AbstractSoundInstance implements SoundInstance {
    protected final SoundEvent f_119570_;
    protected final SoundSource f_119571_;
    protected final RandomSource f_235065_;
    protected float f_119573_ = 1.0F;
    protected float f_119574_ = 1.0F;
    protected boolean f_119578_;
    protected int f_119579_;
    protected SoundInstance.Attenuation f_119580_ = SoundInstance.Attenuation.LINEAR;
    protected boolean f_119582_;

    protected AbstractSoundInstance(SoundEvent event, SoundSource source, RandomSource random) {
        this.f_119570_ = event;
        this.f_119571_ = source;
        this.f_235065_ = random;
    }

    public SoundEvent getEvent() {
        return f_119570_;
    }

    /**
     * Returns the raw field here; Minecraft multiplies it by the resolved sound's sampled volume.
     */
    public float getVolume() {
        return f_119573_;
    }

    public float getPitch() {
        return f_119574_;
    }
}
