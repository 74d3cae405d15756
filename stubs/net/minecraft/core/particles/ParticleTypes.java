// Stand-in for Minecraft 1.20.1 (net.minecraft.core.particles.ParticleTypes): the particle types this mod names, as plain instances.
package net.minecraft.core.particles;

/**
 * Each type is a bare instance built with overrideLimiter false and is never put in a particle
 * registry, unlike Minecraft, which registers every particle type.
 */
public class ParticleTypes {
    public static final SimpleParticleType f_123745_ = new SimpleParticleType(false);
    public static final SimpleParticleType f_123747_ = new SimpleParticleType(false);
    public static final SimpleParticleType f_123758_ = new SimpleParticleType(false);
    public static final SimpleParticleType f_123771_ = new SimpleParticleType(false);
    public static final SimpleParticleType f_123789_ = new SimpleParticleType(false);
    public static final SimpleParticleType f_123797_ = new SimpleParticleType(false);
    public static final SimpleParticleType f_123799_ = new SimpleParticleType(false);
    public static final SimpleParticleType f_123808_ = new SimpleParticleType(false);
    public static final SimpleParticleType f_123809_ = new SimpleParticleType(false);
    public static final SimpleParticleType f_123810_ = new SimpleParticleType(false);
    public static final SimpleParticleType f_123813_ = new SimpleParticleType(false);
    public static final SimpleParticleType f_175829_ = new SimpleParticleType(false);
    public static final ParticleType<BlockParticleOption> f_123794_ = new ParticleType<>(false);
    public static final ParticleType<DustParticleOptions> f_123811_ = new ParticleType<>(false);
    public static final ParticleType<DustColorTransitionOptions> f_175836_ = new ParticleType<>(false);
}
