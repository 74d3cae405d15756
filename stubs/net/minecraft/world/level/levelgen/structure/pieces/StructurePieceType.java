// Stand-in for Minecraft 1.20.1 (net.minecraft.world.level.levelgen.structure.pieces.StructurePieceType): only what this mod calls, kept plain.
package net.minecraft.world.level.levelgen.structure.pieces;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;

@FunctionalInterface
public interface StructurePieceType {
    StructurePiece m_210975_(StructurePieceSerializationContext context, CompoundTag tag);

    @FunctionalInterface
    interface StructureTemplateType extends StructurePieceType {
        StructurePiece m_210980_(StructureTemplateManager manager, CompoundTag tag);

        @Override
        default StructurePiece m_210975_(StructurePieceSerializationContext context, CompoundTag tag) {
            return m_210980_(context.structureTemplateManager(), tag);
        }
    }
}
