// Stand-in for Minecraft 1.20.1 (net.minecraft.world.entity.projectile.Arrow): a shot arrow, kept plain.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class Arrow extends AbstractArrow {
    public Arrow(EntityType<? extends Arrow> type, Level level) {
        super(type, level);
    }
}
