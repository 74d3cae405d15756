// Stand-in for Minecraft 1.20.1 (net.minecraft.world.entity.TamableAnimal): only what this mod calls, kept plain.
package net.minecraft.world.entity;

import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.level.Level;

public abstract class TamableAnimal extends Animal {
    private boolean tame;

    protected TamableAnimal(EntityType<? extends TamableAnimal> type, Level level) {
        super(type, level);
    }

    /**
     * Always false, since nothing sets tame; Minecraft reads it from synced entity data.
     */
    public boolean m_21824_() {
        return this.tame;
    }
}
