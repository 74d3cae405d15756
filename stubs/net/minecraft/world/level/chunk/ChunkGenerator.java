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
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.StructureSet;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePiecesBuilder;
import org.jetbrains.annotations.Nullable;

/**
 * Builds a chunk in one pass: generate fills terrain, then places structure starts and their
 * pieces, unlike vanilla, which spreads this work over separate chunk status steps.
 */
public abstract class ChunkGenerator {
    /** The stand-in world's seed. */
    public static final long SEED = 0L;
    private final java.util.Set<String> triedStarts = new java.util.HashSet<>();

    /** A new chunk: terrain (dirt on stone) up to this generator's surface, the structure starts within 8 chunks
     *  (each start chunk tried once), then the pieces of every start reaching this chunk placed inside it. */
    public void generate(ServerLevel level, LevelChunk chunk) {
        ChunkPos pos = chunk.getPos();
        BlockPos.MutableBlockPos at = new BlockPos.MutableBlockPos();
        for (int x = pos.m_45604_(); x <= pos.m_45608_(); x++) {
            for (int z = pos.m_45605_(); z <= pos.m_45609_(); z++) {
                int top = m_214096_(x, z, Heightmap.Types.WORLD_SURFACE_WG, level, null);
                for (int y = level.m_141937_(); y < top; y++) {
                    // Stone sits below the top three blocks of a column and dirt on them, so a top
                    // of 64 gives stone up to y 60 and dirt at 61 to 63; vanilla fills terrain
                    // from noise.
                    level.m_7731_(at.m_122178_(x, y, z), (y < top - 3 ? Blocks.f_50069_ : Blocks.f_50493_).m_49966_(), 2);
                }
            }
        }
        String dimension = "#" + level.m_46472_().m_135782_().m_135827_() + ":is_" + level.m_46472_().m_135782_().m_135815_();
        for (StructureSet set : StructureSet.all()) {
            if (!set.structure().settings().biomes().equals(dimension)) continue;
            for (int rx = Math.floorDiv(pos.f_45578_ - 8, set.spacing()); rx <= Math.floorDiv(pos.f_45578_ + 8, set.spacing()); rx++) {
                for (int rz = Math.floorDiv(pos.f_45579_ - 8, set.spacing()); rz <= Math.floorDiv(pos.f_45579_ + 8, set.spacing()); rz++) {
                    ChunkPos start = set.startChunk(SEED, rx, rz);
                    if (Math.abs(start.f_45578_ - pos.f_45578_) <= 8 && Math.abs(start.f_45579_ - pos.f_45579_) <= 8
                            && triedStarts.add(start.m_45588_() + "/" + set.salt())) {
                        set.structure().findValidGenerationPoint(new Structure.GenerationContext(this, new RandomState(),
                                level.m_215082_(), start, level)).ifPresent(stub -> {
                            StructurePiecesBuilder builder = new StructurePiecesBuilder();
                            stub.generator().accept(builder);
                            if (!builder.pieces().isEmpty()) {
                                level.m_215010_().addStart(new StructureStart(set.structure(), start, builder.pieces()));
                            }
                        });
                    }
                }
            }
        }
        BoundingBox chunkBox = new BoundingBox(pos.m_45604_(), level.m_141937_(), pos.m_45605_(), pos.m_45608_(), level.m_151558_() - 1, pos.m_45609_());
        for (StructureStart start : level.m_215010_().m_220477_(pos, s -> true)) {
            for (StructurePiece piece : start.m_73602_()) {
                BoundingBox box = piece.m_73547_();
                if (box.m_162395_() <= pos.m_45608_() && box.m_162399_() >= pos.m_45604_() && box.m_162398_() <= pos.m_45609_() && box.m_162401_() >= pos.m_45605_()) {
                    piece.m_213694_(level, level.m_215010_(), this, level.f_46441_, chunkBox, pos,
                            new BlockPos(start.m_163625_().m_151390_(), 0, start.m_163625_().m_151393_()));
                }
            }
        }
    }

    public abstract int m_214096_(int x, int z, Heightmap.Types type, LevelHeightAccessor level, RandomState random);

    public abstract int m_6337_();

    /**
     * Returns the base height itself, unlike vanilla, which returns one less than the base height.
     */
    public int m_223221_(int x, int z, Heightmap.Types type, LevelHeightAccessor level, RandomState random) {
        return m_214096_(x, z, type, level, random);
    }

    @Nullable
    public Pair<BlockPos, Holder<Structure>> m_223037_(ServerLevel level, HolderSet<Structure> structures, BlockPos from,
                                                      int radius, boolean skipKnownStructures) {
        // This checks every chunk in the square radius for a known start, then the unbuilt start
        // chunks of each matching set; vanilla searches by each structure set's placement instead.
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
            // Starts in chunks not generated yet: the start chunk of each grid region within the radius where the structure would generate.
            String dimension = "#" + level.m_46472_().m_135782_().m_135827_() + ":is_" + level.m_46472_().m_135782_().m_135815_();
            for (StructureSet set : StructureSet.all()) {
                if (set.structure() != holder.m_203334_() || !set.structure().settings().biomes().equals(dimension)) continue;
                for (int rx = Math.floorDiv(cx - radius, set.spacing()); rx <= Math.floorDiv(cx + radius, set.spacing()); rx++) {
                    for (int rz = Math.floorDiv(cz - radius, set.spacing()); rz <= Math.floorDiv(cz + radius, set.spacing()); rz++) {
                        ChunkPos start = set.startChunk(SEED, rx, rz);
                        double d = Math.pow(start.m_45604_() - from.m_123341_(), 2) + Math.pow(start.m_45605_() - from.m_123343_(), 2);
                        if (Math.abs(start.f_45578_ - cx) > radius || Math.abs(start.f_45579_ - cz) > radius || d >= bestDist
                                || set.structure().findValidGenerationPoint(new Structure.GenerationContext(this, new RandomState(),
                                level.m_215082_(), start, level)).isEmpty()) continue;
                        bestDist = d;
                        best = Pair.of(new BlockPos(start.m_45604_(), 0, start.m_45605_()), holder);
                    }
                }
            }
        }
        return best;
    }
}
