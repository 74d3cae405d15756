// Stand-in for Minecraft 1.20.1 (net.minecraft.world.entity.ai.goal.RandomStrollGoal): only what this mod calls, kept plain.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;
import net.minecraft.world.entity.PathfinderMob;

public class RandomStrollGoal extends Goal {
    protected final PathfinderMob mob;
    protected final double speedModifier;
    protected int interval;

    public RandomStrollGoal(PathfinderMob mob, double speedModifier) {
        this(mob, speedModifier, 120);
    }

    public RandomStrollGoal(PathfinderMob mob, double speedModifier, int interval) {
        this.mob = mob;
        this.speedModifier = speedModifier;
        this.interval = interval;
        m_7021_(EnumSet.of(Flag.MOVE));
    }

    @Override
    public boolean m_8036_() {
        // Never starts; Minecraft's starts at random odds set by interval when it finds a spot.
        return false;
    }

    public void m_25746_(int interval) {
        this.interval = interval;
    }
}
