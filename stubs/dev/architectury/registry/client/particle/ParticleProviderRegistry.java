// Stand-in for Architectury (dev.architectury.registry.client.particle.ParticleProviderRegistry): particle providers kept per particle type supplier, kept plain.
package dev.architectury.registry.client.particle;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;

public final class ParticleProviderRegistry {
    private static final Map<Supplier<? extends ParticleType<?>>, DeferredParticleProvider<?>> PROVIDERS = new LinkedHashMap<>();

    private ParticleProviderRegistry() {
    }

    public static <T extends ParticleOptions> void register(Supplier<? extends ParticleType<T>> type, DeferredParticleProvider<T> provider) {
        PROVIDERS.put(type, provider);
    }

    public static Map<Supplier<? extends ParticleType<?>>, DeferredParticleProvider<?>> entries() {
        return PROVIDERS;
    }

    @FunctionalInterface
    public interface DeferredParticleProvider<T extends ParticleOptions> {
        /**
         * Architectury passes an ExtendedSpriteSet here, not a plain SpriteSet.
         */
        ParticleProvider<T> create(SpriteSet sprites);
    }
}
