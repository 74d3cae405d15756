/*
 * Fog particle that sets f_107225_ to 90 plus a random offset, with a random size, a pale cool
 * shade and a random starting angle. Each tick fades its opacity in and out and turns it slowly.
 * Provider builds one per spawn and attaches the sprite set.
 */
package net.evrarex.scr.client;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.client.particle.TextureSheetParticle;
import net.minecraft.core.particles.SimpleParticleType;

import org.jetbrains.annotations.Nullable;

public class RequiemFogParticle extends TextureSheetParticle {

    private static final float MAX_ALPHA = 0.32F;

    protected RequiemFogParticle(ClientLevel level, double x, double y, double z,
                                 double vx, double vy, double vz) {
        super(level, x, y, z, vx, vy, vz);
        this.f_107215_ = vx;
        this.f_107216_ = vy;
        this.f_107217_ = vz;
        this.f_107225_ = 90 + this.f_107223_.m_188503_(50);
        this.f_107663_ = 1.6F + this.f_107223_.m_188501_() * 1.6F;
        float shade = 0.78F + this.f_107223_.m_188501_() * 0.12F;
        m_107253_(shade, shade * 0.96F, shade * 1.06F);
        // Starts invisible; tick then writes the opacity each step.
        this.f_107230_ = 0;
        this.f_107219_ = false;
        this.f_107231_ = this.f_107204_ = this.f_107223_.m_188501_() * (float) (Math.PI * 2);
    }

    @Override
    public void m_5989_() {
        super.m_5989_();
        // life runs from 0 to 1. The envelope rises over the first fifth and falls over the last
        // third: life 0.1 gives 0.16, life 0.9 gives 0.096, and in between it holds at MAX_ALPHA.
        float life = (float) this.f_107224_ / this.f_107225_;
        this.f_107230_ = MAX_ALPHA * Math.min(1.0f, Math.min(life * 5.0f, (1.0f - life) * 3.0f));
        // The old angle is copied before adding 0.004, so the two fields always differ by one
        // step.
        this.f_107204_ = this.f_107231_;
        this.f_107231_ += 0.004f;
    }

    public ParticleRenderType m_7556_() {
        return ParticleRenderType.f_107431_;
    }

    public static class Provider implements ParticleProvider<SimpleParticleType> {
        private final SpriteSet sprites;

        public Provider(SpriteSet sprites) {
            this.sprites = sprites;
        }

        @Nullable
        public Particle m_6966_(SimpleParticleType type, ClientLevel level, double x, double y, double z,
                                double vx, double vy, double vz) {
            RequiemFogParticle p = new RequiemFogParticle(level, x, y, z, vx, vy, vz);
            p.m_108335_(this.sprites);
            return p;
        }
    }
}
