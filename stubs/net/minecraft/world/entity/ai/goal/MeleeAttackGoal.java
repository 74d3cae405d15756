// Stand-in for Minecraft 1.20.1 (net.minecraft.world.entity.ai.goal.MeleeAttackGoal): only what this mod calls, kept plain.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PathfinderMob;

public class MeleeAttackGoal extends Goal {
    private final PathfinderMob mob;
    private final double speedModifier;
    private final boolean followingTargetEvenIfNotSeen;
    private int cooldown;

    public MeleeAttackGoal(PathfinderMob mob, double speedModifier, boolean followingTargetEvenIfNotSeen) {
        this.mob = mob;
        this.speedModifier = speedModifier;
        this.followingTargetEvenIfNotSeen = followingTargetEvenIfNotSeen;
        m_7021_(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }

    @Override
    public boolean m_8036_() {
        return mob.m_5448_() != null && mob.m_5448_().m_6084_();
    }

    @Override
    public void m_8056_() {
        mob.m_21573_().m_5624_(mob.m_5448_(), speedModifier);
        cooldown = 0;
    }

    /** Follows the target and strikes it once in reach, every 20 ticks. */
    @Override
    public void m_8037_() {
        LivingEntity target = mob.m_5448_();
        if (target == null) return;
        // Re-paths every tick, ignores line of sight and never calls the look control; Minecraft's
        // goal re-paths every few ticks and looks at the target.
        mob.m_21573_().m_5624_(target, speedModifier);
        cooldown = Math.max(cooldown - 1, 0);
        double reach = mob.m_20205_() * 2.0 * mob.m_20205_() * 2.0 + target.m_20205_();
        if (cooldown == 0 && mob.m_20280_(target) <= reach) {
            cooldown = 20;
            mob.m_6674_(InteractionHand.MAIN_HAND);
            mob.m_7327_(target);
        }
    }
}
