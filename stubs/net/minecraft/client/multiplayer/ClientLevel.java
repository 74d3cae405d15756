// Stand-in for Minecraft 1.20.1 (net.minecraft.client.multiplayer.ClientLevel): only what this mod calls, kept plain.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
    public record ParticleCall(ParticleOptions options, boolean force, double x, double y, double z,
                               double xd, double yd, double zd) {
    }

    /** Every particle the level was asked to add, so a run can read them back. */
    public final List<ParticleCall> particles = new ArrayList<>();
    private final ClientChunkCache chunkSource = new ClientChunkCache(this);

    public ClientLevel(ResourceKey<Level> dimension, RegistryAccess registries) {
        super(dimension, registries, true);
    }

    public Iterable<Entity> m_104735_() {
        return entities();
    }

    public Iterable<Entity> entitiesForRendering() {
        return m_104735_();
    }

    public ClientChunkCache getChunkSource() {
        return chunkSource;
    }

    public void m_6493_(ParticleOptions options, boolean force, double x, double y, double z,
                        double xd, double yd, double zd) {
        particles.add(new ParticleCall(options, force, x, y, z, xd, yd, zd));
        // This goes straight to the particle engine with no distance or particle-setting check,
        // while Minecraft filters through the level renderer first.
        net.minecraft.client.Minecraft.m_91087_().f_91061_.create(this, options, x, y, z, xd, yd, zd);
    }
}
