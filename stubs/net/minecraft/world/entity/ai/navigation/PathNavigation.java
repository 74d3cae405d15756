// Stand-in for Minecraft 1.20.1 (net.minecraft.world.entity.ai.navigation.PathNavigation): only what this mod calls, kept plain.
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;

/**
 * Concrete here and searches no path over blocks, so movement ignores terrain and collisions;
 * Minecraft's navigation is abstract and builds a node path.
 */
public class PathNavigation {
    protected final Mob mob;
    protected final Level level;
    private double targetX;
    private double targetY;
    private double targetZ;
    private double speedModifier;
    private boolean done = true;
    private Entity following;

    public PathNavigation(Mob mob, Level level) {
        this.mob = mob;
        this.level = level;
    }

    public boolean m_26519_(double x, double y, double z, double speedModifier) {
        this.targetX = x;
        this.targetY = y;
        this.targetZ = z;
        this.speedModifier = speedModifier;
        this.done = false;
        this.following = null;
        // Always succeeds; Minecraft's returns false when no path can be found.
        return true;
    }

    public boolean m_5624_(Entity entity, double speedModifier) {
        m_26519_(entity.m_20185_(), entity.m_20186_(), entity.m_20189_(), speedModifier);
        this.following = entity;
        return true;
    }

    public void m_26573_() {
        this.done = true;
        this.following = null;
    }

    public boolean m_26571_() {
        return done;
    }

    /** The mob walks straight toward the target on its own level, its movement speed times the modifier per tick, facing
     *  where it goes; the path is done on arrival. */
    public void tick() {
        if (done) return;
        if (following != null) {
            if (following.m_213877_() || following.m_9236_() != level) {
                m_26573_();
                return;
            }
            targetX = following.m_20185_();
            targetZ = following.m_20189_();
        }
        double dx = targetX - mob.m_20185_(), dz = targetZ - mob.m_20189_();
        double dist = Math.sqrt(dx * dx + dz * dz);
        double step = mob.m_21133_(Attributes.f_22279_) * speedModifier;
        if (dist <= step) {
            mob.m_6034_(targetX, mob.m_20186_(), targetZ);
            done = true;
            return;
        }
        float yaw = (float) Math.toDegrees(Math.atan2(dz, dx)) - 90.0f;
        mob.m_146922_(yaw);
        mob.m_5618_(yaw);
        mob.m_6034_(mob.m_20185_() + dx / dist * step, mob.m_20186_(), mob.m_20189_() + dz / dist * step);
    }
}
