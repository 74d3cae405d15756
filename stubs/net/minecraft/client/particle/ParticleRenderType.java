// Stand-in for Minecraft 1.20.1 (net.minecraft.client.particle.ParticleRenderType): only what this mod calls, kept plain.
package net.minecraft.client.particle;

public record ParticleRenderType(String name) {
    public static final ParticleRenderType f_107430_ = new ParticleRenderType("PARTICLE_SHEET_OPAQUE");
    public static final ParticleRenderType f_107431_ = new ParticleRenderType("PARTICLE_SHEET_TRANSLUCENT");
}
