// Stand-in for Minecraft 1.20.1 (net.minecraft.world.entity.EntityDimensions): only what this mod calls, kept plain.
package net.minecraft.world.entity;

import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class EntityDimensions {
    public final float f_20377_;
    public final float f_20378_;
    public final boolean f_20379_;

    public EntityDimensions(float width, float height, boolean fixed) {
        this.f_20377_ = width;
        this.f_20378_ = height;
        this.f_20379_ = fixed;
    }

    public static EntityDimensions m_20395_(float width, float height) {
        return new EntityDimensions(width, height, false);
    }

    public static EntityDimensions m_20398_(float width, float height) {
        return new EntityDimensions(width, height, true);
    }

    public AABB m_20393_(Vec3 pos) {
        return this.m_20384_(pos.f_82479_, pos.f_82480_, pos.f_82481_);
    }

    public AABB m_20384_(double x, double y, double z) {
        float half = this.f_20377_ / 2.0f;
        return new AABB(x - half, y, z - half, x + half, y + this.f_20378_, z + half);
    }
}
