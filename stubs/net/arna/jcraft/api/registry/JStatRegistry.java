// Stand-in for JCraft (net.arna.jcraft.api.registry.JStatRegistry): JCraft's custom statistics this mod awards, kept plain.
package net.arna.jcraft.api.registry;

import dev.architectury.registry.registries.DeferredRegister;
import dev.architectury.registry.registries.RegistrySupplier;

import net.arna.jcraft.JCraft;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public interface JStatRegistry {
    ResourceKey<Registry<ResourceLocation>> CUSTOM_STAT = ResourceKey.m_135788_(new ResourceLocation("custom_stat"));
    DeferredRegister<ResourceLocation> REGISTRY = DeferredRegister.create(JCraft.MOD_ID, CUSTOM_STAT);

    RegistrySupplier<ResourceLocation> STAND_EVOLVED = REGISTRY.register("stand_evolved", () -> JCraft.id("stand_evolved"));
}
