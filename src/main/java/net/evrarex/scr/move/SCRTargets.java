package net.evrarex.scr.move;

import net.arna.jcraft.api.stand.StandEntity;
import net.arna.jcraft.common.config.JServerConfig;
import net.evrarex.scr.boss.RomeNpc;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySelector;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * Shared targeting rules for the SCR moves, so all of them
 * agree on what a valid victim is.
 */
public final class SCRTargets {
    private SCRTargets() { }

    /**
     * A non-living entity is rejected before any other check. The user, the given stand, armor
     * stands and RomeNpc are never valid.
     */
    public static boolean isValid(Entity e, LivingEntity user, Entity stand, boolean includeStands) {
        if (!(e instanceof LivingEntity living)) return false;
        if (!living.m_6084_() || e == user || e == stand || !EntitySelector.f_20408_.test(e)) return false;
        if (e instanceof ArmorStand || e instanceof RomeNpc) return false;
        // A Stand passes only when includeStands is true and its user is not this user.
        if (e instanceof StandEntity<?, ?> s && !(includeStands && s.getUser() != user)) return false;
        return !spares(user, e);
    }

    /**
     * Friendly fire guard: a Stand is judged by its user. Allies are spared
     * unless friendly fire is enabled.
     */
    public static boolean spares(LivingEntity user, Entity e) {
        // A Stand whose user is null is judged by itself.
        Entity who = e instanceof StandEntity<?, ?> s && s.getUser() != null ? s.getUser() : e;
        // With friendly fire enabled nothing is spared.
        return !JServerConfig.ENABLE_FRIENDLY_FIRE.getValue() && who.m_7307_(user);
    }

    /**
     * Raycast with leniency, stopped by blocks; returns the entity hit, or null.
     */
    @Nullable
    public static EntityHitResult raycast(Level level, LivingEntity user, Entity stand,
                                          Vec3 from, Vec3 dir, double range, double leniency, boolean includeStands) {
        Vec3 end = from.m_82549_(dir.m_82490_(range));
        HitResult block = level.m_45547_(new ClipContext(from, end,
                ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, stand));
        // Pulling end back to the block hit keeps entities behind a wall out of the entity search.
        if (block.m_6662_() != HitResult.Type.MISS) end = block.m_82450_();
        // The search box is grown by 1 + leniency so entities reaching into the segment are
        // candidates. Leniency is also passed as the float margin.
        return ProjectileUtil.m_150175_(level, stand, from, end,
                new AABB(from, end).m_82400_(1.0 + leniency),
                e -> isValid(e, user, stand, includeStands), (float) leniency);
    }
}
