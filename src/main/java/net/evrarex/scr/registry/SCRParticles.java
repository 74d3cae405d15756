/*
 * Registers two simple particle types in the jcraft_scr namespace; the boolean passed to each
 * constructor is the only difference between them.
 */
package net.evrarex.scr.registry;

import dev.architectury.registry.registries.DeferredRegister;
import dev.architectury.registry.registries.RegistrySupplier;

import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.core.registries.Registries;

public interface SCRParticles {
    DeferredRegister<ParticleType<?>> REGISTRY = DeferredRegister.create("jcraft_scr", Registries.f_256890_);

    /** Floating Z's. */
    RegistrySupplier<SimpleParticleType> ZZZ = REGISTRY.register("zzz",
            () -> new SimpleParticleType(false) {
            });

    /** Requiem fog wisps; always shown regardless of particle settings. */
    RegistrySupplier<SimpleParticleType> REQUIEM_FOG = REGISTRY.register("requiem_fog",
            () -> new SimpleParticleType(true) {
            });
}
