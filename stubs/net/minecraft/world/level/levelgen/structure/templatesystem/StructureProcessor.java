// Stand-in for Minecraft 1.20.1 (net.minecraft.world.level.levelgen.structure.templatesystem.StructureProcessor): only what this mod calls, kept plain.
package net.minecraft.world.level.levelgen.structure.templatesystem;

import org.jetbrains.annotations.Nullable;

/**
 * Sees only the block info, with no level, positions or settings.
 */
public abstract class StructureProcessor {
    @Nullable
    public abstract StructureTemplate.StructureBlockInfo process(StructureTemplate.StructureBlockInfo info);
}
