// Stand-in for Minecraft 1.20.1 (net.minecraft.client.particle.ParticleEngine): only what this mod calls, kept plain.
// Makes each particle through the provider registered for its type, ticks the live ones and drops the dead.
package net.minecraft.client.particle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;

import org.jetbrains.annotations.Nullable;

public class ParticleEngine {
    public final Map<ParticleType<?>, ParticleProvider<?>> providers = new HashMap<>();
    public final List<Particle> particles = new ArrayList<>();

    @Nullable
    @SuppressWarnings({"unchecked", "rawtypes"})
    public Particle create(ClientLevel level, ParticleOptions options, double x, double y, double z, double xd, double yd, double zd) {
        ParticleProvider provider = providers.get(options.m_6012_());
        Particle particle = provider == null ? null : provider.m_6966_(options, level, x, y, z, xd, yd, zd);
        // The particle goes into the live list at once, while Minecraft queues new particles until
        // the next tick.
        if (particle != null) particles.add(particle);
        return particle;
    }

    public void m_107388_() {
        for (Particle p : List.copyOf(particles)) p.m_5989_();
        particles.removeIf(p -> !p.m_107276_());
    }
}
