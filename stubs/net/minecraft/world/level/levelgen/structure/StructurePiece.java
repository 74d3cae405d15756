// Stand-in for Minecraft 1.20.1 (net.minecraft.world.level.levelgen.structure.StructurePiece): only what this mod calls, kept plain.
package net.minecraft.world.level.levelgen.structure;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceSerializationContext;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceType;

public abstract class StructurePiece {
    protected final StructurePieceType f_73376_;
    protected BoundingBox f_73383_;
    protected int f_73384_;

    protected StructurePiece(StructurePieceType type, int genDepth, BoundingBox box) {
        this.f_73376_ = type;
        this.f_73384_ = genDepth;
        this.f_73383_ = box;
    }

    public StructurePiece(StructurePieceType type, CompoundTag tag) {
        this(type, tag.m_128451_("GD"), new BoundingBox(tag.m_128451_("BBx0"), tag.m_128451_("BBy0"), tag.m_128451_("BBz0"),
                tag.m_128451_("BBx1"), tag.m_128451_("BBy1"), tag.m_128451_("BBz1")));
    }

    public BoundingBox m_73547_() {
        return f_73383_;
    }

    /**
     * Writes the box as six ints BBx0 to BBz1, with no id or O entry, while Minecraft writes the
     * piece id, the box under BB and the orientation under O.
     */
    public final CompoundTag m_192646_(StructurePieceSerializationContext context) {
        CompoundTag tag = new CompoundTag();
        tag.m_128405_("GD", f_73384_);
        tag.m_128405_("BBx0", f_73383_.m_162395_());
        tag.m_128405_("BBy0", f_73383_.m_162396_());
        tag.m_128405_("BBz0", f_73383_.m_162398_());
        tag.m_128405_("BBx1", f_73383_.m_162399_());
        tag.m_128405_("BBy1", f_73383_.m_162400_());
        tag.m_128405_("BBz1", f_73383_.m_162401_());
        m_183620_(context, tag);
        return tag;
    }

    protected abstract void m_183620_(StructurePieceSerializationContext context, CompoundTag tag);

    public abstract void m_213694_(WorldGenLevel level, StructureManager structures, ChunkGenerator generator,
                                   RandomSource random, BoundingBox chunkBox, ChunkPos chunkPos, BlockPos pivot);
}
