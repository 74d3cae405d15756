// Stand-in for Minecraft 1.20.1 (net.minecraft.core.particles.DustParticleOptions): only what this mod calls, kept plain.
package net.minecraft.core.particles;

import org.joml.Vector3f;

public class DustParticleOptions implements ParticleOptions {
    private final Vector3f color;
    private final float scale;

    public DustParticleOptions(Vector3f color, float scale) {
        this.color = color;
        // Stored unclamped; Minecraft clamps it to 0.01 through 4.
        this.scale = scale;
    }

    public Vector3f m_252837_() {
        return color;
    }

    public float m_175813_() {
        return scale;
    }

    @Override
    public ParticleType<DustParticleOptions> m_6012_() {
        return ParticleTypes.f_123811_;
    }
}
