// Stand-in for Minecraft 1.20.1 (net.minecraft.world.level.block.state.properties.BlockStateProperties): only what this mod calls, kept plain.
package net.minecraft.world.level.block.state.properties;

import net.minecraft.core.Direction;

public final class BlockStateProperties {
    public static final DirectionProperty f_61374_ =
            DirectionProperty.m_156003_("facing", Direction.NORTH, Direction.EAST, Direction.SOUTH, Direction.WEST);

    private BlockStateProperties() {
    }
}
