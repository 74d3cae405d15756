// Stand-in for Minecraft 1.20.1 (net.minecraft.world.effect.MobEffectInstance): only what this mod calls, kept plain.
package net.minecraft.world.effect;

import net.minecraft.world.entity.LivingEntity;

public class MobEffectInstance {
    private final MobEffect effect;
    private int duration;
    private final int amplifier;
    private final boolean ambient;
    private final boolean visible;
    private final boolean showIcon;

    public MobEffectInstance(MobEffect effect, int duration) {
        this(effect, duration, 0);
    }

    public MobEffectInstance(MobEffect effect, int duration, int amplifier) {
        this(effect, duration, amplifier, false, true);
    }

    public MobEffectInstance(MobEffect effect, int duration, int amplifier, boolean ambient, boolean visible) {
        this(effect, duration, amplifier, ambient, visible, visible);
    }

    public MobEffectInstance(MobEffect effect, int duration, int amplifier, boolean ambient, boolean visible, boolean showIcon) {
        this.effect = effect;
        this.duration = duration;
        this.amplifier = amplifier;
        this.ambient = ambient;
        this.visible = visible;
        this.showIcon = showIcon;
    }

    public MobEffect m_19544_() {
        return this.effect;
    }

    public int m_19557_() {
        return duration;
    }

    public int m_19564_() {
        return this.amplifier;
    }

    /** One tick of the effect on its entity; false once it has run out. */
    public boolean m_19552_(LivingEntity entity) {
        // A duration of -1 counts as run out here, while Minecraft treats it as infinite and also
        // restores any hidden effect on expiry.
        if (this.duration > 0) {
            if (this.effect.m_6584_(this.duration, this.amplifier)) this.effect.m_6742_(entity, this.amplifier);
            this.duration--;
        }
        return this.duration > 0;
    }

    public boolean m_19575_() {
        return this.showIcon;
    }
}
