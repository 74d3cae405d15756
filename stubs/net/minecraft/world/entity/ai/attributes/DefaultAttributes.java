// Stand-in for Minecraft 1.20.1 (net.minecraft.world.entity.ai.attributes.DefaultAttributes): only what this mod calls, kept plain.
package net.minecraft.world.entity.ai.attributes;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;

public final class DefaultAttributes {
    private static final AttributeSupplier EMPTY = new AttributeSupplier.Builder().m_22265_();
    private static final Map<EntityType<?>, AttributeSupplier> SUPPLIERS = new HashMap<>();

    private DefaultAttributes() {
    }

    /**
     * A type with no entry gets an empty supplier here, where Minecraft gives null.
     */
    public static AttributeSupplier m_22297_(EntityType<? extends LivingEntity> type) {
        return SUPPLIERS.getOrDefault(type, EMPTY);
    }

    public static void put(EntityType<? extends LivingEntity> type, AttributeSupplier supplier) {
        SUPPLIERS.put(type, supplier);
    }
}
