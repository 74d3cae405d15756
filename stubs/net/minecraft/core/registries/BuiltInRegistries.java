// Stand-in for Minecraft 1.20.1 (net.minecraft.core.registries.BuiltInRegistries): the built-in registries this mod reads, as plain maps.
package net.minecraft.core.registries;

import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.decoration.PaintingVariant;
import net.minecraft.world.item.Item;

public class BuiltInRegistries {
    public static final MappedRegistry<Item> f_257033_ = new MappedRegistry<>(Registries.f_256913_);
    public static final MappedRegistry<EntityType<?>> f_256780_ = new MappedRegistry<>(Registries.f_256939_);
    public static final MappedRegistry<PaintingVariant> f_257051_ = new MappedRegistry<>(Registries.f_256836_);
    public static final MappedRegistry<Object> f_256754_ = new MappedRegistry<>(key("cat_variant"));
    public static final MappedRegistry<Object> f_256770_ = new MappedRegistry<>(key("frog_variant"));

    private static ResourceKey<Registry<Object>> key(String name) {
        return ResourceKey.m_135788_(new ResourceLocation(name));
    }
}
