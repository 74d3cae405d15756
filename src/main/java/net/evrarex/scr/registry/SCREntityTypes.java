/*
 * Declares the mod's entity types as deferred registry suppliers in the jcraft_scr namespace. Each
 * is built lazily from a factory, a mob category and its size settings, and takes a build name
 * equal to its registry path. registerAttributes() then attaches an attribute builder to every
 * type except LIGHT_ORB, working through these suppliers on loader init.
 */
package net.evrarex.scr.registry;

import dev.architectury.registry.level.entity.EntityAttributeRegistry;
import dev.architectury.registry.registries.DeferredRegister;
import dev.architectury.registry.registries.RegistrySupplier;

import net.evrarex.scr.boss.CocoJumboEntity;
import net.evrarex.scr.boss.DiavoloEntity;
import net.evrarex.scr.boss.GiornoEntity;
import net.evrarex.scr.boss.PolnareffBodyEntity;
import net.evrarex.scr.boss.PolnareffEntity;
import net.evrarex.scr.boss.RequiemBossEntity;
import net.evrarex.scr.entity.EvolvingChariotEntity;
import net.evrarex.scr.entity.LightOrbEntity;
import net.evrarex.scr.entity.WanderingRequiemEntity;
import net.evrarex.scr.stand.SilverChariotRequiemEntity;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.animal.Turtle;

/**
 * Entity types; their attributes are registered on loader init.
 */
public interface SCREntityTypes {
    DeferredRegister<EntityType<?>> REGISTRY = DeferredRegister.create("jcraft_scr", Registries.f_256939_);

    /**
     * The factory ignores the type argument and builds the entity from the level alone. This is
     * the only CREATURE-category type here.
     */
    RegistrySupplier<EntityType<SilverChariotRequiemEntity>> SILVER_CHARIOT_REQUIEM = REGISTRY.register(
            "silver_chariot_requiem",
            () -> EntityType.Builder.<SilverChariotRequiemEntity>m_20704_(
                            (type, level) -> new SilverChariotRequiemEntity(level), MobCategory.CREATURE)
                    .m_20699_(0.6f, 1.8f)
                    .m_20712_("silver_chariot_requiem")
    );

    /**
     * LIGHT_ORB gets no entry in registerAttributes.
     */
    RegistrySupplier<EntityType<LightOrbEntity>> LIGHT_ORB = REGISTRY.register(
            "light_orb",
            () -> EntityType.Builder.<LightOrbEntity>m_20704_(LightOrbEntity::new, MobCategory.MISC)
                    .m_20699_(0.5f, 0.5f)
                    .m_20716_()
                    .m_20702_(8)
                    .m_20712_("light_orb")
    );

    RegistrySupplier<EntityType<WanderingRequiemEntity>> WANDERING_REQUIEM = REGISTRY.register(
            "wandering_requiem",
            () -> EntityType.Builder.<WanderingRequiemEntity>m_20704_(WanderingRequiemEntity::new, MobCategory.MISC)
                    .m_20699_(0.6f, 1.8f)
                    .m_20716_()
                    .m_20712_("wandering_requiem")
    );

    RegistrySupplier<EntityType<EvolvingChariotEntity>> EVOLVING_CHARIOT = REGISTRY.register(
            "evolving_chariot",
            () -> EntityType.Builder.<EvolvingChariotEntity>m_20704_(EvolvingChariotEntity::new, MobCategory.MISC)
                    .m_20699_(0.6f, 1.8f)
                    .m_20716_()
                    .m_20702_(10)
                    .m_20712_("evolving_chariot")
    );

    /**
     * One of two MONSTER-category types; the other is DIAVOLO.
     */
    RegistrySupplier<EntityType<RequiemBossEntity>> REQUIEM_BOSS = REGISTRY.register(
            "requiem_boss",
            () -> EntityType.Builder.<RequiemBossEntity>m_20704_(RequiemBossEntity::new, MobCategory.MONSTER)
                    .m_20699_(0.6f, 1.8f)
                    .m_20719_()
                    .m_20702_(10)
                    .m_20712_("requiem_boss")
    );

    RegistrySupplier<EntityType<PolnareffEntity>> POLNAREFF = REGISTRY.register(
            "polnareff",
            () -> EntityType.Builder.<PolnareffEntity>m_20704_(PolnareffEntity::new, MobCategory.MISC)
                    .m_20699_(0.8f, 1.5f)
                    .m_20719_()
                    .m_20712_("polnareff")
    );

    /**
     * At 0.45 by 0.16, this is the flattest type here.
     */
    RegistrySupplier<EntityType<CocoJumboEntity>> COCO_JUMBO = REGISTRY.register(
            "coco_jumbo",
            () -> EntityType.Builder.<CocoJumboEntity>m_20704_(CocoJumboEntity::new, MobCategory.MISC)
                    .m_20699_(0.45f, 0.16f)
                    .m_20719_()
                    .m_20702_(10)
                    .m_20712_("coco_jumbo")
    );

    RegistrySupplier<EntityType<PolnareffBodyEntity>> POLNAREFF_BODY = REGISTRY.register(
            "polnareff_body",
            () -> EntityType.Builder.<PolnareffBodyEntity>m_20704_(PolnareffBodyEntity::new, MobCategory.MISC)
                    .m_20699_(0.6f, 1.8f)
                    .m_20702_(10)
                    .m_20712_("polnareff_body")
    );

    RegistrySupplier<EntityType<DiavoloEntity>> DIAVOLO = REGISTRY.register(
            "diavolo",
            () -> EntityType.Builder.<DiavoloEntity>m_20704_(DiavoloEntity::new, MobCategory.MONSTER)
                    .m_20699_(0.6f, 1.8f)
                    .m_20719_()
                    .m_20702_(10)
                    .m_20712_("diavolo")
    );

    RegistrySupplier<EntityType<GiornoEntity>> GIORNO = REGISTRY.register(
            "giorno",
            () -> EntityType.Builder.<GiornoEntity>m_20704_(GiornoEntity::new, MobCategory.MISC)
                    .m_20699_(0.6f, 1.8f)
                    .m_20719_()
                    .m_20702_(10)
                    .m_20712_("giorno")
    );

    /**
     * Each call pairs a type supplier with the factory for its attribute builder, and living
     * entity types need one of these before they can spawn.
     */
    static void registerAttributes() {
        EntityAttributeRegistry.register(REQUIEM_BOSS, RequiemBossEntity::createAttributes);
        EntityAttributeRegistry.register(POLNAREFF, PolnareffEntity::createAttributes);
        EntityAttributeRegistry.register(DIAVOLO, DiavoloEntity::createAttributes);
        EntityAttributeRegistry.register(POLNAREFF_BODY, PolnareffBodyEntity::createAttributes);
        EntityAttributeRegistry.register(GIORNO, GiornoEntity::createAttributes);
        // COCO_JUMBO borrows the turtle's attribute builder instead of having one of its own.
        EntityAttributeRegistry.register(COCO_JUMBO, Turtle::m_30207_);
        // SILVER_CHARIOT_REQUIEM uses the generic Mob attribute builder.
        EntityAttributeRegistry.register(SILVER_CHARIOT_REQUIEM, Mob::m_21552_);
        EntityAttributeRegistry.register(WANDERING_REQUIEM, WanderingRequiemEntity::createAttributes);
        EntityAttributeRegistry.register(EVOLVING_CHARIOT, EvolvingChariotEntity::createAttributes);
    }
}
