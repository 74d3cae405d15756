// Stand-in for Minecraft 1.20.1 (net.minecraft.client.particle.HeartParticle): only what this mod calls, kept plain.
package net.minecraft.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.particles.SimpleParticleType;

public class HeartParticle extends TextureSheetParticle {
    HeartParticle(ClientLevel level, double x, double y, double z) {
        super(level, x, y, z, 0.0, 0.0, 0.0);
        // This sets no friction, while Minecraft's heart slows its rise by 0.86 each tick.
        this.f_107216_ += 0.1;
        this.f_107663_ *= 1.5F;
        this.f_107225_ = 16;
        this.f_107219_ = false;
    }

    @Override
    public ParticleRenderType m_7556_() {
        return ParticleRenderType.f_107430_;
    }

    public static class Provider implements ParticleProvider<SimpleParticleType> {
        private final SpriteSet sprites;

        public Provider(SpriteSet sprites) {
            this.sprites = sprites;
        }

        @Override
        public Particle m_6966_(SimpleParticleType type, ClientLevel level, double x, double y, double z,
                                double xd, double yd, double zd) {
            HeartParticle particle = new HeartParticle(level, x, y + 0.5, z);
            particle.m_108335_(sprites);
            particle.m_107253_(1.0F, 1.0F, 1.0F);
            return particle;
        }
    }
}
