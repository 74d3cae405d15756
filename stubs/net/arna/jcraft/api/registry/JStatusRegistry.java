// Stand-in for JCraft (net.arna.jcraft.api.registry.JStatusRegistry): JCraft's status effects this mod applies, kept plain.
package net.arna.jcraft.api.registry;

import dev.architectury.registry.registries.DeferredRegister;
import dev.architectury.registry.registries.RegistrySupplier;

import net.arna.jcraft.JCraft;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;

public interface JStatusRegistry {
    DeferredRegister<MobEffect> REGISTRY = DeferredRegister.create(JCraft.MOD_ID, Registries.f_256929_);

    RegistrySupplier<MobEffect> STANDLESS = REGISTRY.register("standless",
            () -> new MobEffect(MobEffectCategory.HARMFUL, 0x555555) { });
}
