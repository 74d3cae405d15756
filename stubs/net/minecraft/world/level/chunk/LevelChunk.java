// Stand-in for Minecraft 1.20.1 (net.minecraft.world.level.chunk.LevelChunk): a view of one 16x16 column of its level, kept plain.
package net.minecraft.world.level.chunk;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;

public class LevelChunk {
    private final Level level;
    private final ChunkPos pos;

    public LevelChunk(Level level, ChunkPos pos) {
        this.level = level;
        this.pos = pos;
    }

    public ChunkPos getPos() {
        return pos;
    }

    public BlockState m_8055_(BlockPos at) {
        // Reads the level even outside this column, where Minecraft's LevelChunk wraps x and z
        // into its own sections.
        return level.m_8055_(at);
    }

    public BlockState getBlockState(BlockPos at) {
        return m_8055_(at);
    }

    public int getHeight(Heightmap.Types type, int x, int z) {
        return level.m_6924_(type, pos.m_45604_() + (x & 15), pos.m_45605_() + (z & 15)) - 1;
    }
}
