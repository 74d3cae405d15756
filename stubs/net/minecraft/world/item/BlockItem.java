// Stand-in for Minecraft 1.20.1 (net.minecraft.world.item.BlockItem): only what this mod calls, kept plain.
package net.minecraft.world.item;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public class BlockItem extends Item {
    private final Block block;

    public BlockItem(Block block, Properties properties) {
        super(properties);
        this.block = block;
        f_41373_.put(block, this);
    }

    public Block m_40614_() {
        return block;
    }

    /** Places the block in the clicked block when replaceable, else beside the clicked face; one item is spent unless creative. */
    @Override
    public InteractionResult m_6225_(UseOnContext ctx) {
        Level level = ctx.m_43725_();
        BlockPos pos = level.m_8055_(ctx.m_8083_()).m_247087_() ? ctx.m_8083_() : ctx.m_8083_().m_121945_(ctx.m_43719_());
        if (!level.m_8055_(pos).m_247087_()) return InteractionResult.FAIL;
        BlockPlaceContext place = new BlockPlaceContext(new UseOnContext(level, ctx.m_43723_(), ctx.m_43724_(), ctx.m_43722_(), pos, ctx.m_43719_()));
        BlockState state = block.m_5573_(place);
        if (state == null) return InteractionResult.FAIL;
        // There is no survival or collision check and no place sound here, unlike Minecraft's
        // block item.
        level.m_7731_(pos, state, 11);
        block.m_6402_(level, pos, state, ctx.m_43723_(), ctx.m_43722_());
        Player player = ctx.m_43723_();
        if (player == null || !player.m_7500_()) ctx.m_43722_().m_41774_(1);
        return InteractionResult.m_19078_(level.f_46443_);
    }
}
