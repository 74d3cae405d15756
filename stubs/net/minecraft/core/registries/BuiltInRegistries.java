// Stand-in for Minecraft 1.20.1 (net.minecraft.core.registries.BuiltInRegistries): the built-in registries as plain maps, each found by its key.
package net.minecraft.core.registries;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.decoration.PaintingVariant;
import net.minecraft.world.item.Item;

public class BuiltInRegistries {
    private static final Map<ResourceKey<?>, MappedRegistry<?>> BY_KEY = new LinkedHashMap<>();
    public static final MappedRegistry<Item> f_257033_ = registry(Registries.f_256913_);
    public static final MappedRegistry<EntityType<?>> f_256780_ = registry(Registries.f_256939_);
    public static final MappedRegistry<PaintingVariant> f_257051_ = registry(Registries.f_256836_);

    static {
        // The vanilla painting variants this mod hangs, all one block (16x16).
        for (String id : new String[]{"kebab", "aztec", "alban", "bomb", "plant", "wasteland"}) {
            // Only six variants are registered, unlike the game's painting registry, which holds
            // every vanilla painting.
            f_257051_.m_255290_(ResourceKey.m_135785_(Registries.f_256836_, new ResourceLocation(id)), new PaintingVariant(16, 16));
        }
    }
    public static final MappedRegistry<Object> f_256754_ = registry(ResourceKey.m_135788_(new ResourceLocation("cat_variant")));
    public static final MappedRegistry<Object> f_256770_ = registry(ResourceKey.m_135788_(new ResourceLocation("frog_variant")));

    /** The registry of this key, made empty on first use (also for the host stand mod's own registries). */
    @SuppressWarnings("unchecked")
    public static synchronized <T> MappedRegistry<T> registry(ResourceKey<? extends Registry<T>> key) {
        // Any key gets a new empty registry on first use; the game's BuiltInRegistries has no such
        // lookup and holds only its fixed set.
        return (MappedRegistry<T>) BY_KEY.computeIfAbsent(key, k -> new MappedRegistry<>(key));
    }
}
