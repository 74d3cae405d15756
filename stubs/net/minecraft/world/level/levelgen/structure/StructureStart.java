// Stand-in for Minecraft 1.20.1 (net.minecraft.world.level.levelgen.structure.StructureStart): only what this mod calls, kept plain.
package net.minecraft.world.level.levelgen.structure;

import java.util.List;

import net.minecraft.world.level.ChunkPos;

public class StructureStart {
    private final Structure structure;
    private final ChunkPos chunkPos;
    private final List<StructurePiece> pieces;

    public StructureStart(Structure structure, ChunkPos chunkPos, List<StructurePiece> pieces) {
        this.structure = structure;
        this.chunkPos = chunkPos;
        this.pieces = List.copyOf(pieces);
    }

    public Structure m_226861_() {
        return structure;
    }

    public ChunkPos m_163625_() {
        return chunkPos;
    }

    public boolean m_73603_() {
        return !pieces.isEmpty();
    }

    public List<StructurePiece> m_73602_() {
        return pieces;
    }

    public BoundingBox m_73601_() {
        // Recomputed on every call and never padded, while Minecraft caches the box and inflates
        // it by 12 when terrain adaptation isn't none.
        return BoundingBox.m_162388_(pieces.stream().map(StructurePiece::m_73547_).toList())
                .orElseThrow(() -> new IllegalStateException("Unable to calculate boundingbox without pieces"));
    }
}
