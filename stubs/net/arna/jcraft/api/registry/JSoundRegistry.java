// Stand-in for JCraft (net.arna.jcraft.api.registry.JSoundRegistry): JCraft's sounds this mod plays, kept plain.
package net.arna.jcraft.api.registry;

import dev.architectury.registry.registries.DeferredRegister;
import dev.architectury.registry.registries.RegistrySupplier;

import net.arna.jcraft.JCraft;
import net.minecraft.core.registries.Registries;
import net.minecraft.sounds.SoundEvent;

public interface JSoundRegistry {
    DeferredRegister<SoundEvent> REGISTRY = DeferredRegister.create(JCraft.MOD_ID, Registries.f_256840_);

    RegistrySupplier<SoundEvent> GER_SUMMON = register("ger_summon");
    RegistrySupplier<SoundEvent> GE_BARRAGE = register("ge_barrage");
    RegistrySupplier<SoundEvent> IMPACT_1 = register("impact_1");
    RegistrySupplier<SoundEvent> TIME_ERASE = register("time_erase");

    private static RegistrySupplier<SoundEvent> register(String name) {
        return REGISTRY.register(name, () -> SoundEvent.m_262824_(JCraft.id(name)));
    }
}
