// Stand-in for Minecraft 1.20.1 (net.minecraft.world.damagesource.DamageTypes): only what this mod calls, kept plain.
package net.minecraft.world.damagesource;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public interface DamageTypes {
    ResourceKey<Registry<DamageType>> REGISTRY = ResourceKey.m_135788_(new ResourceLocation("damage_type"));
    ResourceKey<DamageType> f_268440_ = create("thorns");
    ResourceKey<DamageType> f_268612_ = create("in_wall");

    static ResourceKey<DamageType> create(String name) {
        return ResourceKey.m_135785_(REGISTRY, new ResourceLocation(name));
    }
}
