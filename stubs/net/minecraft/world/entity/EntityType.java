// Stand-in for Minecraft 1.20.1 (net.minecraft.world.entity.EntityType): only what this mod calls, kept plain.
// Tags are held in code, as the stand-in blocks' are. The host's jcraft:can_have_stand holds a plain choice of the mobs
// registered here: the humanoid ones (villager, zombie, skeleton, husk, witch, zombie villager, pillager, vindicator).
package net.minecraft.world.entity;

import java.util.HashSet;
import java.util.Optional;
import java.util.Set;
import java.util.function.Function;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.decoration.Painting;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

public class EntityType<T extends Entity> {
    private static final TagKey<EntityType<?>> CAN_HAVE_STAND = TagKey.m_203882_(Registries.f_256939_, new ResourceLocation("jcraft", "can_have_stand"));
    public static final EntityType<Mob> f_20452_ = mob("f_20452_", MobCategory.CREATURE, 0.6f, 0.7f);
    public static final EntityType<Mob> f_20456_ = mob("f_20456_", MobCategory.MONSTER, 1.4f, 1.4f);
    public static final EntityType<Mob> f_20457_ = mob("f_20457_", MobCategory.CREATURE, 1.3964844f, 1.6f);
    public static final EntityType<Mob> f_20458_ = tagged(mob("f_20458_", MobCategory.MONSTER, 0.6f, 1.95f), CAN_HAVE_STAND);
    public static final EntityType<ItemEntity> f_20461_ = register("f_20461_", new EntityType<>(ItemEntity::new, MobCategory.MISC, EntityDimensions.m_20395_(0.25f, 0.25f), false, true, 6));
    public static final EntityType<Mob> f_20466_ = mob("f_20466_", MobCategory.CREATURE, 0.9f, 1.3f);
    public static final EntityType<Mob> f_20468_ = mob("f_20468_", MobCategory.MONSTER, 2.04f, 2.04f);
    public static final EntityType<Mob> f_20479_ = mob("f_20479_", MobCategory.MONSTER, 1.4f, 0.9f);
    public static final EntityType<Mob> f_20480_ = mob("f_20480_", MobCategory.WATER_CREATURE, 0.8f, 0.8f);
    public static final EntityType<Mob> f_20481_ = mob("f_20481_", MobCategory.MONSTER, 0.6f, 1.99f);
    public static final EntityType<Mob> f_20488_ = mob("f_20488_", MobCategory.CREATURE, 0.9f, 1.87f);
    public static final EntityType<Mob> f_20491_ = mob("f_20491_", MobCategory.MONSTER, 0.4f, 0.8f);
    public static final EntityType<Mob> f_20492_ = tagged(mob("f_20492_", MobCategory.MISC, 0.6f, 1.95f), CAN_HAVE_STAND);
    public static final EntityType<Mob> f_20493_ = tagged(mob("f_20493_", MobCategory.MONSTER, 0.6f, 1.95f), CAN_HAVE_STAND);
    public static final EntityType<Mob> f_20495_ = tagged(mob("f_20495_", MobCategory.MONSTER, 0.6f, 1.95f), CAN_HAVE_STAND);
    public static final EntityType<Mob> f_20497_ = mob("f_20497_", MobCategory.MONSTER, 0.7f, 2.4f);
    public static final EntityType<Mob> f_20499_ = mob("f_20499_", MobCategory.CREATURE, 0.6f, 0.85f);
    public static final EntityType<Mob> f_20500_ = mob("f_20500_", MobCategory.MONSTER, 1.4f, 1.4f);
    public static final EntityType<Mob> f_20501_ = tagged(mob("f_20501_", MobCategory.MONSTER, 0.6f, 1.95f), CAN_HAVE_STAND);
    public static final EntityType<Mob> f_20502_ = mob("f_20502_", MobCategory.CREATURE, 1.3964844f, 1.6f);
    public static final EntityType<Mob> f_20503_ = mob("f_20503_", MobCategory.CREATURE, 1.3964844f, 1.6f);
    public static final EntityType<Mob> f_20504_ = mob("f_20504_", MobCategory.CREATURE, 0.9f, 1.4f);
    public static final EntityType<Mob> f_20505_ = mob("f_20505_", MobCategory.CREATURE, 0.6f, 0.7f);
    public static final EntityType<Mob> f_20508_ = mob("f_20508_", MobCategory.CREATURE, 0.5f, 0.9f, net.minecraft.world.entity.animal.Parrot::new);
    /** Registered under its vanilla id, which the mod writes in entity NBT. */
    public static final EntityType<ArmorStand> f_20529_ = register("armor_stand", new EntityType<>(ArmorStand::new, MobCategory.MISC, EntityDimensions.m_20395_(0.5f, 1.975f), false, true, 10));
    public static final EntityType<Painting> f_20506_ = register("f_20506_", new EntityType<>(Painting::new, MobCategory.MISC, EntityDimensions.m_20395_(0.5f, 0.5f), false, true, 10));
    public static final EntityType<Mob> f_20510_ = mob("f_20510_", MobCategory.CREATURE, 0.9f, 0.9f);
    public static final EntityType<Mob> f_20511_ = mob("f_20511_", MobCategory.MONSTER, 0.6f, 1.95f);
    public static final EntityType<Mob> f_20512_ = mob("f_20512_", MobCategory.MONSTER, 0.6f, 1.95f);
    public static final EntityType<Mob> f_20513_ = tagged(mob("f_20513_", MobCategory.MONSTER, 0.6f, 1.95f), CAN_HAVE_STAND);
    public static final EntityType<Mob> f_20517_ = mob("f_20517_", MobCategory.CREATURE, 0.4f, 0.5f, net.minecraft.world.entity.animal.Rabbit::new);
    public static final EntityType<Mob> f_20523_ = mob("f_20523_", MobCategory.CREATURE, 0.9f, 1.3f);
    public static final EntityType<Mob> f_20524_ = tagged(mob("f_20524_", MobCategory.MONSTER, 0.6f, 1.99f), CAN_HAVE_STAND);
    public static final EntityType<Mob> f_20525_ = mob("f_20525_", MobCategory.CREATURE, 1.3964844f, 1.6f);
    public static final EntityType<Mob> f_20526_ = mob("f_20526_", MobCategory.MONSTER, 2.04f, 2.04f);
    public static final EntityType<net.minecraft.world.entity.projectile.Arrow> f_20548_ = register("f_20548_", new EntityType<>(net.minecraft.world.entity.projectile.Arrow::new, MobCategory.MISC, EntityDimensions.m_20395_(0.5f, 0.5f), false, true, 4));
    public static final EntityType<Player> f_20532_ = register("f_20532_", new EntityType<>(null, MobCategory.MISC, EntityDimensions.m_20395_(0.6f, 1.8f), false, false, 32));
    public static final EntityType<Mob> f_20530_ = tagged(mob("f_20530_", MobCategory.MONSTER, 0.6f, 1.95f), CAN_HAVE_STAND);
    public static final EntityType<Mob> f_20531_ = mob("f_20531_", MobCategory.MONSTER, 0.6f, 1.95f);
    public static final EntityType<Mob> f_20553_ = mob("f_20553_", MobCategory.CREATURE, 0.6f, 0.7f);
    public static final EntityType<Mob> f_20554_ = mob("f_20554_", MobCategory.MONSTER, 0.7f, 0.5f);
    public static final EntityType<Mob> f_20555_ = mob("f_20555_", MobCategory.CREATURE, 0.4f, 0.7f);
    public static final EntityType<Mob> f_20557_ = mob("f_20557_", MobCategory.CREATURE, 0.9f, 1.4f);
    public static final EntityType<Mob> f_20560_ = mob("f_20560_", MobCategory.CREATURE, 1.3964844f, 1.5f);
    public static final EntityType<Mob> f_20562_ = mob("f_20562_", MobCategory.MONSTER, 0.6f, 1.95f);
    public static final EntityType<Mob> f_20567_ = mob("f_20567_", MobCategory.CREATURE, 1.4f, 1.4f);
    public static final EntityType<Mob> f_147034_ = mob("f_147034_", MobCategory.UNDERGROUND_WATER_CREATURE, 0.8f, 0.8f);
    public static final EntityType<Mob> f_217014_ = mob("f_217014_", MobCategory.CREATURE, 0.35f, 0.6f);

    private final EntityFactory<T> factory;
    private final MobCategory category;
    private final EntityDimensions dimensions;
    private final boolean fireImmune;
    private final boolean summonable;
    private final int clientTrackingRange;
    private final Set<TagKey<EntityType<?>>> tags = new HashSet<>();

    public EntityType(EntityFactory<T> factory, MobCategory category, EntityDimensions dimensions, boolean fireImmune, boolean summonable, int clientTrackingRange) {
        this.factory = factory;
        this.category = category;
        this.dimensions = dimensions;
        this.fireImmune = fireImmune;
        this.summonable = summonable;
        this.clientTrackingRange = clientTrackingRange;
    }

    private static EntityType<Mob> mob(String name, MobCategory category, float width, float height) {
        // Both mob helpers give vanilla mob types fixed dimensions, unlike Minecraft, whose mob
        // types are built scalable, so their boxes scale with the entity and a baby's shrinks.
        return register(name, new EntityType<>(EntityType::plainMob, category, EntityDimensions.m_20398_(width, height), false, true, 8));
    }

    /** A vanilla mob with its own stand-in class. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static <T extends Mob> EntityType<Mob> mob(String name, MobCategory category, float width, float height, EntityFactory<T> factory) {
        return register(name, new EntityType<>((EntityFactory) factory, category, EntityDimensions.m_20398_(width, height), false, true, 8));
    }

    /** A vanilla mob without its own stand-in class: a plain monster (an Enemy) or a plain pathfinding mob. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Mob plainMob(EntityType<Mob> type, Level level) {
        // A type without its own class builds an anonymous Monster or PathfinderMob chosen only by
        // its category, unlike Minecraft, where every type constructs its own entity class.
        return type.m_20674_() == MobCategory.MONSTER ? new net.minecraft.world.entity.monster.Monster((EntityType) type, level) { }
                : new PathfinderMob((EntityType) type, level) { };
    }

    private static <T extends Entity> EntityType<T> tagged(EntityType<T> type, TagKey<EntityType<?>> tag) {
        type.tags.add(tag);
        return type;
    }

    /** Vanilla types are registered under their field's name, as the stand-in items are. */
    private static <T extends Entity> EntityType<T> register(String name, EntityType<T> type) {
        BuiltInRegistries.f_256780_.m_255290_(ResourceKey.m_135785_(Registries.f_256939_, new ResourceLocation(name)), type);
        return type;
    }

    public static ResourceLocation m_20613_(EntityType<?> type) {
        return BuiltInRegistries.f_256780_.m_7981_(type);
    }

    public static Optional<EntityType<?>> m_20632_(String id) {
        ResourceLocation key = ResourceLocation.m_135820_(id);
        return key == null ? Optional.empty() : Optional.ofNullable(BuiltInRegistries.f_256780_.m_7745_(key));
    }

    public static Entity m_20645_(CompoundTag tag, Level level, Function<Entity, Entity> after) {
        // Passengers in the tag are never read here, unlike Minecraft, which loads each entry of
        // its Passengers list and mounts it on the loaded entity.
        Entity entity = m_20632_(tag.m_128461_("id")).map(type -> (Entity) type.m_20615_(level)).orElse(null);
        if (entity == null) return null;
        entity.m_20258_(tag);
        return after.apply(entity);
    }

    public T m_20615_(Level level) {
        return this.factory == null ? null : this.factory.m_20721_(this, level);
    }

    public MobCategory m_20674_() {
        return this.category;
    }

    public EntityDimensions m_20680_() {
        return this.dimensions;
    }

    public boolean m_20672_() {
        return this.fireImmune;
    }

    public String m_147048_() {
        ResourceLocation id = m_20613_(this);
        return id == null ? "unregistered" : id.m_135815_();
    }

    public AABB m_20585_(double x, double y, double z) {
        float half = this.dimensions.f_20377_ / 2.0f;
        return new AABB(x - half, y, z - half, x + half, y + this.dimensions.f_20378_, z + half);
    }

    public boolean m_204039_(TagKey<EntityType<?>> tag) {
        return tags.contains(tag);
    }

    String descriptionId() {
        ResourceLocation id = m_20613_(this);
        return id == null ? "entity.unregistered" : "entity." + id.toString().replace(':', '.');
    }

    public interface EntityFactory<T extends Entity> {
        T m_20721_(EntityType<T> type, Level level);
    }

    public static class Builder<T extends Entity> {
        private final EntityFactory<T> factory;
        private final MobCategory category;
        private EntityDimensions dimensions = EntityDimensions.m_20395_(0.6f, 1.8f);
        private boolean fireImmune;
        private boolean summonable = true;
        private int clientTrackingRange = 5;

        private Builder(EntityFactory<T> factory, MobCategory category) {
            this.factory = factory;
            this.category = category;
        }

        public static <T extends Entity> Builder<T> m_20704_(EntityFactory<T> factory, MobCategory category) {
            return new Builder<>(factory, category);
        }

        public Builder<T> m_20699_(float width, float height) {
            this.dimensions = EntityDimensions.m_20395_(width, height);
            return this;
        }

        public Builder<T> m_20716_() {
            this.summonable = false;
            return this;
        }

        public Builder<T> m_20719_() {
            this.fireImmune = true;
            return this;
        }

        public Builder<T> m_20702_(int range) {
            this.clientTrackingRange = range;
            return this;
        }

        public EntityType<T> m_20712_(String name) {
            // The name is ignored here; Minecraft uses it only to look up the data-fixer type, and
            // neither one registers the built type.
            return new EntityType<>(this.factory, this.category, this.dimensions, this.fireImmune, this.summonable, this.clientTrackingRange);
        }
    }
}
