// Stand-in for Minecraft 1.20.1 (net.minecraft.world.level.levelgen.structure.pieces.StructurePieceSerializationContext): only what this mod calls, kept plain.
package net.minecraft.world.level.levelgen.structure.pieces;

import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;

/**
 * Carries only the template manager, while Minecraft's context also holds resources and
 * registries.
 */
public record StructurePieceSerializationContext(StructureTemplateManager structureTemplateManager) {
}
