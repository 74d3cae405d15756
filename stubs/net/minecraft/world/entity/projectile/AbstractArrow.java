// Stand-in for Minecraft 1.20.1 (net.minecraft.world.entity.projectile.AbstractArrow): only what this mod calls, kept plain.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public abstract class AbstractArrow extends Projectile {
    private byte pierceLevel;

    protected AbstractArrow(EntityType<? extends AbstractArrow> type, Level level) {
        super(type, level);
    }

    public void m_36767_(byte pierceLevel) {
        this.pierceLevel = pierceLevel;
    }
}
