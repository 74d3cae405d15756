// Stand-in for Minecraft 1.20.1 (net.minecraft.world.level.chunk.ChunkGenerator): only what this mod calls, kept plain.
package net.minecraft.world.level.chunk;

import com.mojang.datafixers.util.Pair;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.structure.Structure;
import org.jetbrains.annotations.Nullable;

public abstract class ChunkGenerator {
    public abstract int m_214096_(int x, int z, Heightmap.Types type, LevelHeightAccessor level, RandomState random);

    public abstract int m_6337_();

    public int m_223221_(int x, int z, Heightmap.Types type, LevelHeightAccessor level, RandomState random) {
        return m_214096_(x, z, type, level, random);
    }

    @Nullable
    public Pair<BlockPos, Holder<Structure>> m_223037_(ServerLevel level, HolderSet<Structure> structures, BlockPos from,
                                                      int radius, boolean skipKnownStructures) {
        Pair<BlockPos, Holder<Structure>> best = null;
        double bestDist = Double.MAX_VALUE;
        int cx = from.m_123341_() >> 4;
        int cz = from.m_123343_() >> 4;
        for (Holder<Structure> holder : structures) {
            for (int dx = -radius; dx <= radius; dx++) {
                for (int dz = -radius; dz <= radius; dz++) {
                    ChunkPos chunk = new ChunkPos(cx + dx, cz + dz);
                    if (level.m_215010_().getStartForStructure(chunk, holder.m_203334_()) == null) {
                        continue;
                    }
                    BlockPos at = new BlockPos(chunk.m_45604_(), 0, chunk.m_45605_());
                    double ddx = at.m_123341_() - from.m_123341_();
                    double ddz = at.m_123343_() - from.m_123343_();
                    double d = ddx * ddx + ddz * ddz;
                    if (d < bestDist) {
                        bestDist = d;
                        best = Pair.of(at, holder);
                    }
                }
            }
        }
        return best;
    }
}
