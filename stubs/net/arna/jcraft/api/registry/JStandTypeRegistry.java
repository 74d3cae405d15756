// Stand-in for JCraft (net.arna.jcraft.api.registry.JStandTypeRegistry): JCraft's own stand types this mod names, kept plain.
package net.arna.jcraft.api.registry;

import java.util.function.Supplier;

import dev.architectury.registry.registries.DeferredRegister;
import dev.architectury.registry.registries.RegistrySupplier;

import net.arna.jcraft.JCraft;
import net.arna.jcraft.api.JRegistries;
import net.arna.jcraft.api.stand.StandData;
import net.arna.jcraft.api.stand.StandInfo;
import net.arna.jcraft.api.stand.StandType;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EntityType;

import org.jetbrains.annotations.Nullable;

public interface JStandTypeRegistry {
    DeferredRegister<StandType> REGISTRY = DeferredRegister.create(JCraft.MOD_ID, JRegistries.STAND_TYPE_REGISTRY_KEY);

    RegistrySupplier<StandType> SILVER_CHARIOT = register("silver_chariot", JEntityTypeRegistry.SILVER_CHARIOT);
    RegistrySupplier<StandType> KING_CRIMSON = register("king_crimson", JEntityTypeRegistry.KING_CRIMSON);
    RegistrySupplier<StandType> GOLD_EXPERIENCE_REQUIEM = register("gold_experience_requiem", JEntityTypeRegistry.GOLD_EXPERIENCE_REQUIEM);

    private static RegistrySupplier<StandType> register(String name, @Nullable Supplier<? extends EntityType<?>> entityType) {
        return REGISTRY.register(name, () -> {
            StandType type = StandType.of(JCraft.id(name), entityType);
            type.setData(StandData.builder().info(StandInfo.builder().name(Component.m_237115_("entity.jcraft." + name)).build()).build());
            return type;
        });
    }
}
