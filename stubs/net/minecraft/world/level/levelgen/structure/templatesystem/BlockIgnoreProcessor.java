// Stand-in for Minecraft 1.20.1 (net.minecraft.world.level.levelgen.structure.templatesystem.BlockIgnoreProcessor): only what this mod calls, kept plain.
package net.minecraft.world.level.levelgen.structure.templatesystem;

import java.util.List;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import org.jetbrains.annotations.Nullable;

public class BlockIgnoreProcessor extends StructureProcessor {
    public static final BlockIgnoreProcessor f_74046_ = new BlockIgnoreProcessor(List.of(Blocks.STRUCTURE_BLOCK));

    private final List<Block> toIgnore;

    public BlockIgnoreProcessor(List<Block> toIgnore) {
        this.toIgnore = List.copyOf(toIgnore);
    }

    /**
     * This stub takes only the block info, whereas the real processor's method also receives the
     * level, both positions and the placement settings.
     */
    @Nullable
    @Override
    public StructureTemplate.StructureBlockInfo process(StructureTemplate.StructureBlockInfo info) {
        return toIgnore.contains(info.f_74676_().m_60734_()) ? null : info;
    }
}
