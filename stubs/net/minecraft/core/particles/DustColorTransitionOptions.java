// Stand-in for Minecraft 1.20.1 (net.minecraft.core.particles.DustColorTransitionOptions): only what this mod calls, kept plain.
package net.minecraft.core.particles;

import org.joml.Vector3f;

public class DustColorTransitionOptions implements ParticleOptions {
    private final Vector3f fromColor;
    private final Vector3f toColor;
    private final float scale;

    public DustColorTransitionOptions(Vector3f fromColor, Vector3f toColor, float scale) {
        this.fromColor = fromColor;
        this.toColor = toColor;
        // Stored unclamped here; Minecraft clamps dust scale to between 0.01 and 4.
        this.scale = scale;
    }

    public Vector3f m_252990_() {
        return fromColor;
    }

    public Vector3f m_253175_() {
        return toColor;
    }

    public float m_175813_() {
        return scale;
    }

    @Override
    public ParticleType<DustColorTransitionOptions> m_6012_() {
        return ParticleTypes.f_175836_;
    }
}
