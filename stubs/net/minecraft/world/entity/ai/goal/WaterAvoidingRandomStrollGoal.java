// Stand-in for Minecraft 1.20.1 (net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal): only what this mod calls, kept plain.
package net.minecraft.world.entity.ai.goal;

import net.minecraft.world.entity.PathfinderMob;

public class WaterAvoidingRandomStrollGoal extends RandomStrollGoal {
    protected final float probability;

    /**
     * probability has no effect here, since the stroll never starts.
     */
    public WaterAvoidingRandomStrollGoal(PathfinderMob mob, double speedModifier, float probability) {
        super(mob, speedModifier);
        this.probability = probability;
    }
}
