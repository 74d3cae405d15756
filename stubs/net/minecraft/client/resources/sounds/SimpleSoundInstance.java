// Stand-in for Minecraft 1.20.1 (net.minecraft.client.resources.sounds.SimpleSoundInstance): only what this mod calls, kept plain.
package net.minecraft.client.resources.sounds;

import net.minecraft.core.Holder;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;

public class SimpleSoundInstance extends AbstractSoundInstance {
    /**
     * Private here, so the UI factory below is the only way to build one; Minecraft's
     * SimpleSoundInstance has public constructors that also take position, attenuation and looping
     * settings.
     */
    private SimpleSoundInstance(SoundEvent event, SoundSource source, float volume, float pitch) {
        super(event, source, SoundInstance.m_235150_());
        this.f_119573_ = volume;
        this.f_119574_ = pitch;
    }

    /** A non-positional UI sound at volume 0.25. */
    public static SimpleSoundInstance m_263171_(Holder<SoundEvent> sound, float pitch) {
        SimpleSoundInstance s = new SimpleSoundInstance(sound.m_203334_(), SoundSource.MASTER, 0.25F, pitch);
        s.f_119580_ = SoundInstance.Attenuation.NONE;
        s.f_119582_ = true;
        return s;
    }
}
