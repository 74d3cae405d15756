// Stand-in for JCraft (net.arna.jcraft.api.registry.JEntityTypeRegistry): JCraft's own stand entities this mod names, kept plain.
package net.arna.jcraft.api.registry;

import dev.architectury.registry.level.entity.EntityAttributeRegistry;
import dev.architectury.registry.registries.DeferredRegister;
import dev.architectury.registry.registries.RegistrySupplier;

import net.arna.jcraft.JCraft;
import net.arna.jcraft.common.entity.stand.GoldExperienceRequiemEntity;
import net.arna.jcraft.common.entity.stand.KingCrimsonEntity;
import net.arna.jcraft.common.entity.stand.SilverChariotEntity;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobCategory;

public interface JEntityTypeRegistry {
    DeferredRegister<EntityType<?>> REGISTRY = DeferredRegister.create(JCraft.MOD_ID, Registries.f_256939_);

    RegistrySupplier<EntityType<SilverChariotEntity>> SILVER_CHARIOT = REGISTRY.register("silver_chariot", () ->
            EntityType.Builder.<SilverChariotEntity>m_20704_((type, level) -> new SilverChariotEntity(level), MobCategory.MISC)
                    .m_20699_(0.6F, 1.8F).m_20712_("silver_chariot"));
    RegistrySupplier<EntityType<KingCrimsonEntity>> KING_CRIMSON = REGISTRY.register("king_crimson", () ->
            EntityType.Builder.<KingCrimsonEntity>m_20704_((type, level) -> new KingCrimsonEntity(level), MobCategory.MISC)
                    .m_20699_(0.6F, 1.8F).m_20712_("king_crimson"));
    RegistrySupplier<EntityType<GoldExperienceRequiemEntity>> GOLD_EXPERIENCE_REQUIEM = REGISTRY.register("gold_experience_requiem", () ->
            EntityType.Builder.<GoldExperienceRequiemEntity>m_20704_((type, level) -> new GoldExperienceRequiemEntity(level), MobCategory.MISC)
                    .m_20699_(0.6F, 1.8F).m_20712_("gold_experience_requiem"));

    static void registerAttributes() {
        EntityAttributeRegistry.register(SILVER_CHARIOT, Mob::m_21552_);
        EntityAttributeRegistry.register(KING_CRIMSON, Mob::m_21552_);
        EntityAttributeRegistry.register(GOLD_EXPERIENCE_REQUIEM, Mob::m_21552_);
    }
}
