/*
 * Block form of the laptop. Placing it records the placing stack in a PassioneLaptopBlockEntity,
 * and using it opens the computer screen with the block's position. Breaking it drops that
 * recorded stack instead of regular loot. The no-signal check mirrors the item's, so the placed
 * laptop can't be used in the shelter room either. Facing is its only state property and is set
 * once, at placement.
 */
package net.evrarex.scr.item;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jetbrains.annotations.Nullable;

/**
 * The laptop set down on a block, facing whoever placed it. Its block entity keeps the placed
 * stack (level, Rome, routes), which is what it drops; using it opens the computer like the item.
 */
public class PassioneLaptopBlock extends Block implements EntityBlock {
    public static final DirectionProperty FACING = BlockStateProperties.f_61374_;

    /** A thin slab: the laptop lies flat. */
    private static final VoxelShape SHAPE = Block.m_49796_(1, 0, 1, 15, 3, 15);

    public PassioneLaptopBlock(Properties properties) {
        super(properties);
        // North is the default until placement chooses a facing.
        m_49959_(m_49966_().m_61124_(FACING, Direction.NORTH));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        // FACING must be added here before any state can set it.
        builder.m_61104_(FACING);
    }

    @Override
    public BlockState m_5573_(BlockPlaceContext ctx) {
        return m_49966_().m_61124_(FACING, ctx.m_8125_().m_122424_());
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext ctx) {
        // The outline is square in x and z, so one shape serves every facing.
        return SHAPE;
    }

    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new PassioneLaptopBlockEntity(pos, state);
    }

    @Override
    public void m_6402_(Level level, BlockPos pos, BlockState state, @Nullable LivingEntity placer, ItemStack stack) {
        super.m_6402_(level, pos, state, placer, stack);
        // Runs after the parent's placement handling; if the position holds no laptop entity,
        // nothing is kept and breaking falls back to regular loot.
        if (level.m_7702_(pos) instanceof PassioneLaptopBlockEntity be) be.setStack(stack);
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player,
                                     InteractionHand hand, BlockHitResult hit) {
        if (!PassioneComputerItem.worksIn(level)) {
            if (!level.f_46443_) {
                player.m_5661_(Component.m_237115_("message.jcraft_scr.computer.no_signal"), true);
            }
            return InteractionResult.FAIL;
        }
        // Passing the position lets ComputerScan tell the placed laptop from a held one.
        if (player instanceof ServerPlayer sp) ComputerScan.open(sp, pos);
        return InteractionResult.m_19078_(level.f_46443_);
    }

    /** Drops the kept laptop itself, so its level, Rome and routes survive being picked up. */
    @Override
    public List<ItemStack> m_7381_(BlockState state, LootParams.Builder params) {
        // Only applies when the loot parameters carry this block's entity; otherwise the regular
        // loot runs.
        if (params.m_287159_(LootContextParams.f_81462_) instanceof PassioneLaptopBlockEntity be) {
            return List.of(be.stack().m_41777_());
        }
        return super.m_7381_(state, params);
    }
}
