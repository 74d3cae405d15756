// Stand-in for Minecraft 1.20.1 (net.minecraft.tags.DamageTypeTags): only what this mod calls, kept plain.
package net.minecraft.tags;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageType;

public final class DamageTypeTags {
    private static final ResourceKey<Registry<DamageType>> DAMAGE_TYPE = ResourceKey.m_135788_(new ResourceLocation("damage_type"));
    public static final TagKey<DamageType> f_268738_ = create("bypasses_invulnerability");
    public static final TagKey<DamageType> f_268549_ = create("is_fall");
    public static final TagKey<DamageType> f_268581_ = create("is_drowning");
    /** The damage type ids each tag lists, as vanilla's data tags do. */
    private static final java.util.Map<TagKey<DamageType>, java.util.Set<String>> MEMBERS = java.util.Map.of(
            f_268738_, java.util.Set.of("minecraft:out_of_world", "minecraft:generic_kill"),
            f_268549_, java.util.Set.of("minecraft:fall", "minecraft:stalagmite"),
            f_268581_, java.util.Set.of("minecraft:drown"));

    private DamageTypeTags() {
    }

    /**
     * The game has no such lookup here: it checks tags through the damage type's registry holder,
     * using tags loaded from data packs, not this fixed table.
     */
    public static boolean contains(TagKey<DamageType> tag, ResourceKey<DamageType> type) {
        return MEMBERS.getOrDefault(tag, java.util.Set.of()).contains(type.m_135782_().toString());
    }

    private static TagKey<DamageType> create(String name) {
        return TagKey.m_203882_(DAMAGE_TYPE, new ResourceLocation(name));
    }
}
