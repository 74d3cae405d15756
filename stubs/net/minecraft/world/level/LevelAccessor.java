// Stand-in for Minecraft 1.20.1 (net.minecraft.world.level.LevelAccessor): only what this mod calls, kept plain.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;

public interface LevelAccessor extends BlockGetter, LevelHeightAccessor {
    boolean m_7731_(BlockPos pos, BlockState state, int flags);

    int m_6924_(Heightmap.Types type, int x, int z);

    boolean m_7967_(Entity entity);

    RandomSource m_213780_();
}
