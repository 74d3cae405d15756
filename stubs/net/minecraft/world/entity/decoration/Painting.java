// Stand-in for Minecraft 1.20.1 (net.minecraft.world.entity.decoration.Painting): only what this mod calls, kept plain.
package net.minecraft.world.entity.decoration;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class Painting extends Entity {
    private BlockPos pos;
    private Direction direction;
    private Holder<PaintingVariant> variant;

    public Painting(EntityType<? extends Painting> type, Level level) {
        super(type, level);
    }

    public Painting(Level level, BlockPos pos, Direction direction, Holder<PaintingVariant> variant) {
        this(EntityType.f_20506_, level);
        this.pos = pos;
        this.direction = direction;
        this.variant = variant;
        // Centred on the block here; Minecraft instead offsets a painting by its facing and size
        // so it hangs flat on the wall.
        m_6034_(pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5);
    }
}
