// Stand-in for Minecraft 1.20.1 (net.minecraft.world.level.block.entity.BlockEntity): only what this mod calls, kept plain.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import org.jetbrains.annotations.Nullable;

public abstract class BlockEntity {
    private final BlockEntityType<?> type;
    protected final BlockPos f_58858_;
    private BlockState blockState;
    @Nullable
    protected Level f_58857_;

    public BlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        this.type = type;
        this.f_58858_ = new BlockPos(pos.m_123341_(), pos.m_123342_(), pos.m_123343_());
        this.blockState = state;
    }

    public BlockState m_58900_() {
        return blockState;
    }

    public void m_142339_(Level level) {
        this.f_58857_ = level;
    }

    /**
     * Does nothing here; vanilla marks the chunk as needing to be saved.
     */
    public void m_6596_() {
    }

    public void m_142466_(CompoundTag tag) {
    }

    protected void m_183515_(CompoundTag tag) {
    }
}
