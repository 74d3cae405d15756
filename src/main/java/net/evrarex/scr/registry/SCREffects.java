/*
 * Registers three mob effects in the jcraft_scr namespace, each built with its class's no-argument
 * constructor when the deferred register is registered.
 */
package net.evrarex.scr.registry;

import dev.architectury.registry.registries.DeferredRegister;
import dev.architectury.registry.registries.RegistrySupplier;

import net.evrarex.scr.ability.RequiemSleepEffect;
import net.evrarex.scr.ability.StandBoostEffect;
import net.evrarex.scr.ability.StandRebellionEffect;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.effect.MobEffect;

public interface SCREffects {
    DeferredRegister<MobEffect> REGISTRY = DeferredRegister.create("jcraft_scr", Registries.f_256929_);

    RegistrySupplier<MobEffect> STAND_REBELLION = REGISTRY.register("stand_rebellion", StandRebellionEffect::new);

    RegistrySupplier<MobEffect> REQUIEM_SLEEP = REGISTRY.register("requiem_sleep", RequiemSleepEffect::new);

    RegistrySupplier<MobEffect> STAND_BOOST = REGISTRY.register("stand_boost", StandBoostEffect::new);
}
