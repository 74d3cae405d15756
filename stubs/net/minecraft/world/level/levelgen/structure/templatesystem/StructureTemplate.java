// Stand-in for Minecraft 1.20.1 (net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate): a list of blocks relative to a corner, kept plain.
package net.minecraft.world.level.levelgen.structure.templatesystem;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Vec3i;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import org.jetbrains.annotations.Nullable;

public class StructureTemplate {
    private final List<StructureBlockInfo> blocks = new ArrayList<>();
    private Vec3i size = new Vec3i(0, 0, 0);

    public void setSize(Vec3i size) {
        this.size = size;
    }

    public void addBlock(StructureBlockInfo info) {
        blocks.add(info);
    }

    public BoundingBox m_74633_(StructurePlaceSettings settings, BlockPos pos) {
        // Ignores rotation and mirror and clamps each axis to at least one block, so an empty
        // template at (5,64,5) spans only that block.
        return new BoundingBox(pos.m_123341_(), pos.m_123342_(), pos.m_123343_(),
                pos.m_123341_() + Math.max(size.m_123341_(), 1) - 1,
                pos.m_123342_() + Math.max(size.m_123342_(), 1) - 1,
                pos.m_123343_() + Math.max(size.m_123343_(), 1) - 1);
    }

    public List<StructureBlockInfo> m_74603_(BlockPos pos, StructurePlaceSettings settings, Block block) {
        List<StructureBlockInfo> out = new ArrayList<>();
        // Unlike Minecraft's filterBlocks, this runs the settings' processors first, so a
        // structure-block ignore drops the very blocks asked for.
        for (StructureBlockInfo info : processed(settings)) {
            if (info.f_74676_().m_60713_(block)) {
                out.add(new StructureBlockInfo(pos.m_121955_(info.f_74675_()), info.f_74676_(), info.f_74677_()));
            }
        }
        return out;
    }

    public boolean m_230328_(ServerLevelAccessor level, BlockPos pos, BlockPos pivot, StructurePlaceSettings settings,
                             RandomSource random, int flags) {
        if (blocks.isEmpty()) {
            return false;
        }
        for (StructureBlockInfo info : processed(settings)) {
            BlockPos at = pos.m_121955_(info.f_74675_());
            if (settings.m_74409_() == null || settings.m_74409_().m_71051_(at)) level.m_7731_(at, info.f_74676_(), flags);
        }
        return true;
    }

    private List<StructureBlockInfo> processed(StructurePlaceSettings settings) {
        List<StructureBlockInfo> out = new ArrayList<>();
        for (StructureBlockInfo info : blocks) {
            StructureBlockInfo current = info;
            for (StructureProcessor processor : settings.m_74411_()) {
                if (current == null) {
                    break;
                }
                current = processor.process(current);
            }
            if (current != null) {
                out.add(current);
            }
        }
        return out;
    }

    public record StructureBlockInfo(BlockPos f_74675_, BlockState f_74676_, @Nullable CompoundTag f_74677_) {
    }
}
