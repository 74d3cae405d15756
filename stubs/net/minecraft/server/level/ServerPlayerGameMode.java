// Stand-in for Minecraft 1.20.1 (net.minecraft.server.level.ServerPlayerGameMode): only what this mod calls, kept plain.
package net.minecraft.server.level;

import dev.architectury.event.CompoundEventResult;
import dev.architectury.event.events.common.InteractionEvent;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;

public class ServerPlayerGameMode {
    protected final ServerPlayer f_9245_;
    private GameType gameModeForPlayer = GameType.SURVIVAL;

    public ServerPlayerGameMode(ServerPlayer player) {
        this.f_9245_ = player;
    }

    /** Use the item in hand: the item's use, and the stack it gives back goes into the hand. */
    public InteractionResult m_6261_(ServerPlayer player, Level level, ItemStack stack, InteractionHand hand) {
        if (gameModeForPlayer == GameType.SPECTATOR || stack.m_41619_()) {
            return InteractionResult.PASS;
        }
        // Forge's right-click-item moment, heard by the mods through Architectury: an interrupting listener takes over the use.
        CompoundEventResult<ItemStack> heard = InteractionEvent.RIGHT_CLICK_ITEM.invoker().click(player, hand);
        if (heard.interruptsFurtherEvaluation()) return InteractionResult.SUCCESS;
        // No item cooldown check here; the game passes when the item is cooling down.
        InteractionResultHolder<ItemStack> result = stack.m_41720_().m_7203_(level, player, hand);
        ItemStack back = result.m_19095_();
        if (back != player.m_21120_(hand) || back.m_41619_()) {
            player.m_21008_(hand, back.m_41619_() ? ItemStack.f_41583_ : back);
        }
        return result.m_19089_();
    }

    /** Use on a block: Forge's RightClickBlock event (cancelled: its result), the block's use unless sneaking with
     *  something in hand, then the item's use on the block. */
    public InteractionResult m_7179_(ServerPlayer player, Level level, ItemStack stack, InteractionHand hand, BlockHitResult hit) {
        BlockPos pos = hit.m_82425_();
        PlayerInteractEvent.RightClickBlock event = new PlayerInteractEvent.RightClickBlock(player, hand, pos, hit.m_82434_());
        // Only cancellation is read here; the game also honours the event's DENY for block use and
        // for item use.
        if (MinecraftForge.EVENT_BUS.post(event)) {
            return event.getCancellationResult();
        }
        // Spectators get PASS here; the game opens the block's menu for them when it has one.
        if (gameModeForPlayer == GameType.SPECTATOR) {
            return InteractionResult.PASS;
        }
        boolean holding = !player.m_21205_().m_41619_() || !player.m_21206_().m_41619_();
        if (!(player.m_6144_() && holding)) {
            BlockState state = level.m_8055_(pos);
            InteractionResult used = state.m_60734_().m_6227_(state, level, pos, player, hand, hit);
            if (used != InteractionResult.PASS && used != InteractionResult.FAIL) {
                return used;
            }
        }
        return stack.m_41619_() ? InteractionResult.PASS : stack.m_41720_().m_6225_(new UseOnContext(level, player, hand, stack, pos, hit.m_82434_()));
    }

    /** The player breaks the block: it is removed and, unless creative, its drops (block entity in the loot params) pop out. */
    public boolean m_9280_(BlockPos pos) {
        ServerLevel level = f_9245_.m_284548_();
        BlockState state = level.m_8055_(pos);
        // No Forge BreakEvent and no tool check here; the game posts the event and gives drops
        // only with a tool that suits the block.
        if (state.m_60795_() || gameModeForPlayer == GameType.SPECTATOR) {
            return false;
        }
        BlockEntity be = level.m_7702_(pos);
        level.m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
        if (!f_9245_.m_7500_()) {
            for (ItemStack drop : state.m_60734_().m_7381_(state, new LootParams.Builder(level).m_287286_(LootContextParams.f_81462_, be))) {
                level.m_7967_(new ItemEntity(level, pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5, drop));
            }
        }
        return true;
    }

    public GameType m_9290_() {
        return gameModeForPlayer;
    }

    public boolean m_143473_(GameType gameMode) {
        if (gameMode == gameModeForPlayer) {
            return false;
        }
        this.gameModeForPlayer = gameMode;
        return true;
    }
}
