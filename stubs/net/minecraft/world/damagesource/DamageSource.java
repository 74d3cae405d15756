// Stand-in for Minecraft 1.20.1 (net.minecraft.world.damagesource.DamageSource): only what this mod calls, kept plain.
package net.minecraft.world.damagesource;

import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;

public class DamageSource {
    private final ResourceKey<DamageType> type;
    private final Entity directEntity;
    private final Entity causingEntity;

    public DamageSource(ResourceKey<DamageType> type, Entity directEntity, Entity causingEntity) {
        this.type = type;
        this.directEntity = directEntity;
        this.causingEntity = causingEntity;
    }

    public DamageSource(ResourceKey<DamageType> type, Entity entity) {
        this(type, entity, entity);
    }

    public DamageSource(ResourceKey<DamageType> type) {
        this(type, null, null);
    }

    public Entity m_7639_() {
        return this.causingEntity;
    }

    public Entity m_7640_() {
        return this.directEntity;
    }

    public boolean m_276093_(ResourceKey<DamageType> key) {
        return this.type.equals(key);
    }

    /**
     * Membership comes from the fixed table in DamageTypeTags here, whereas the game asks the
     * damage type's holder, which follows loaded data pack tags.
     */
    public boolean m_269533_(TagKey<DamageType> tag) {
        return net.minecraft.tags.DamageTypeTags.contains(tag, this.type);
    }
}
