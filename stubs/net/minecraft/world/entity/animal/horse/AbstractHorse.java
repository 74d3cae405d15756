// Stand-in for Minecraft 1.20.1 (net.minecraft.world.entity.animal.horse.AbstractHorse): only what this mod calls, kept plain.
package net.minecraft.world.entity.animal.horse;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.level.Level;

public abstract class AbstractHorse extends Animal {
    private boolean tamed;

    protected AbstractHorse(EntityType<? extends AbstractHorse> type, Level level) {
        super(type, level);
    }

    /**
     * Always false, as nothing sets tamed; Minecraft reads a synced flag.
     */
    public boolean m_30614_() {
        return tamed;
    }
}
