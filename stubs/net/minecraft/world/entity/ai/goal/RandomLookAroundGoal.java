// Stand-in for Minecraft 1.20.1 (net.minecraft.world.entity.ai.goal.RandomLookAroundGoal): only what this mod calls, kept plain.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;
import net.minecraft.world.entity.Mob;

public class RandomLookAroundGoal extends Goal {
    private final Mob mob;

    public RandomLookAroundGoal(Mob mob) {
        this.mob = mob;
        m_7021_(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }

    @Override
    public boolean m_8036_() {
        // Never starts; Minecraft's starts on a random 2% chance.
        return false;
    }
}
