// Stand-in for Architectury (dev.architectury.registry.level.entity.EntityAttributeRegistry): attribute builders kept per entity type supplier, kept plain.
package dev.architectury.registry.level.entity;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;

public final class EntityAttributeRegistry {
    private static final Map<Supplier<? extends EntityType<? extends LivingEntity>>, Supplier<AttributeSupplier.Builder>> ATTRIBUTES = new LinkedHashMap<>();

    private EntityAttributeRegistry() {
    }

    public static void register(Supplier<? extends EntityType<? extends LivingEntity>> type, Supplier<AttributeSupplier.Builder> attributes) {
        // Only stored here; Architectury hands builders to the platform's attribute registration.
        ATTRIBUTES.put(type, attributes);
    }

    public static Map<Supplier<? extends EntityType<? extends LivingEntity>>, Supplier<AttributeSupplier.Builder>> entries() {
        return ATTRIBUTES;
    }
}
