// Stand-in for JCraft's structure kind (type jcraft:plain, the host's shipped structures): a start of one chunk-wide piece that places no blocks.
package net.arna.jcraft.common.worldgen;

import java.util.Optional;

import com.mojang.serialization.Codec;
import net.arna.jcraft.JCraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.StructureType;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceSerializationContext;

public final class PlainStructure extends Structure {
    public static final StructureType<PlainStructure> TYPE = () -> Structure.m_226607_(PlainStructure::new);

    public PlainStructure(StructureSettings settings) {
        super(settings);
    }

    public static void register() {
        BuiltInRegistries.registry(Registries.f_256938_).m_255290_(ResourceKey.m_135785_(Registries.f_256938_, JCraft.id("plain")), TYPE);
    }

    @Override
    protected Optional<GenerationStub> m_214086_(GenerationContext context) {
        ChunkPos chunk = context.f_226628_();
        BoundingBox box = new BoundingBox(chunk.m_45604_(), 0, chunk.m_45605_(), chunk.m_45608_(), 8, chunk.m_45609_());
        return Optional.of(new GenerationStub(new BlockPos(chunk.m_45604_(), 0, chunk.m_45605_()), builder -> builder.m_142679_(new StructurePiece(null, 0, box) {
            @Override
            protected void m_183620_(StructurePieceSerializationContext ctx, CompoundTag tag) {
            }

            @Override
            public void m_213694_(WorldGenLevel level, StructureManager structures, ChunkGenerator generator, RandomSource random,
                                  BoundingBox chunkBox, ChunkPos chunkPos, BlockPos pivot) {
            }
        })));
    }

    @Override
    public StructureType<?> m_213658_() {
        return TYPE;
    }
}
