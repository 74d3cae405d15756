/*
 * Hooks JCraft's EvolutionItemHandler.onItemUse for the Requiem Arrow. When a server-side player
 * with Silver Chariot summoned uses the arrow, the head hook starts an evolution animation. It
 * then consumes the arrow, awards the evolution stat, gives the stand the arrow and fires the
 * "requiem" trigger, ending the call. The wear is kept in a static field shared by the hooks. If
 * the handler instead runs its own path and switches the stand to Requiem, the skin is forced to 0
 * and the trigger fires after the switch. The return hook then gives the arrow with the captured
 * wear and clears the field.
 */
package net.evrarex.scr.mixin;

import dev.architectury.event.CompoundEventResult;

import net.arna.jcraft.api.component.living.CommonStandComponent;
import net.arna.jcraft.api.registry.JStandTypeRegistry;
import net.arna.jcraft.api.registry.JStatRegistry;
import net.arna.jcraft.api.stand.StandEntity;
import net.arna.jcraft.api.stand.StandType;
import net.arna.jcraft.common.util.EvolutionItemHandler;
import net.arna.jcraft.platform.JComponentPlatformUtils;
import net.evrarex.scr.entity.EvolvingChariotEntity;
import net.evrarex.scr.item.RequiemArrowItem;
import net.evrarex.scr.registry.SCRStandTypes;
import net.evrarex.scr.registry.SCRTriggers;
import net.evrarex.scr.stand.SilverChariotRequiemEntity;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyArg;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Hooks JCraft's evolution item handler so that the Requiem Arrow
 * evolves Silver Chariot into Silver Chariot Requiem.
 */
@Mixin(value = EvolutionItemHandler.class, remap = false)
public abstract class EvolutionItemHandlerMixin {

    /** The arrow's wear after this use, captured at the start of the handler. */
    @Unique
    private static int jcraft_scr$wear;

    @Inject(method = "onItemUse", at = @At("HEAD"), cancellable = true)
    private static void jcraft_scr$animeEvolution(Player player, InteractionHand hand, CallbackInfoReturnable<CompoundEventResult<ItemStack>> cir) {
        ItemStack stack = player.m_21120_(hand);
        if (!(player instanceof ServerPlayer serverPlayer) || !(stack.m_41720_() instanceof RequiemArrowItem)) return;

        // Captured for every arrow use, even when the stand is not Silver Chariot, so the return
        // hook can apply it if the handler itself makes the stand Requiem. With maxUses 3 and wear
        // 1, the value is 2.
        jcraft_scr$wear = RequiemArrowItem.wear(stack) + (RequiemArrowItem.maxUses() > 0 ? 1 : 0);

        CommonStandComponent comp = JComponentPlatformUtils.getStandComponent(player);
        StandEntity<?, ?> stand = comp.getStand();
        // Without a summoned Silver Chariot, the handler runs its own code.
        if (comp.getType() != JStandTypeRegistry.SILVER_CHARIOT.get() || stand == null) return;

        if (!EvolvingChariotEntity.start(serverPlayer, stand, SCRStandTypes.SILVER_CHARIOT_REQUIEM.get())) {
            // evolution couldn't start: keep the arrow
            cir.setReturnValue(CompoundEventResult.pass());
            return;
        }

        // Unless the player is in creative mode, one arrow is taken from the stack.
        SilverChariotRequiemEntity.setUserArrowWear(player, jcraft_scr$wear);
        if (!player.m_7500_()) stack.m_41774_(1);
        player.m_36220_(JStatRegistry.STAND_EVOLVED.get());
        SilverChariotRequiemEntity.setUserHasArrow(player, true);
        SCRTriggers.fire(player, "requiem");
        // Setting the return value on this cancellable head injection skips the handler's own code
        // entirely.
        cir.setReturnValue(CompoundEventResult.interruptTrue(stack));
    }

    /** Silver Chariot Requiem always starts with skin 0. */
    @ModifyArg(
            method = "onItemUse",
            at = @At(value = "INVOKE", target = "Lnet/arna/jcraft/api/component/living/CommonStandComponent;setTypeAndSkin(Lnet/arna/jcraft/api/stand/StandType;IZ)V"),
            index = 1)
    private static int jcraft_scr$defaultSkin(StandType type, int skin, boolean loading) {
        // Any other stand type keeps the skin the handler chose.
        return type == SCRStandTypes.SILVER_CHARIOT_REQUIEM.get() ? 0 : skin;
    }

    @Inject(method = "onItemUse", at = @At("RETURN"))
    private static void jcraft_scr$withArrow(Player player, InteractionHand hand, CallbackInfoReturnable<CompoundEventResult<ItemStack>> cir) {
        // The stand gets the arrow with the captured wear only when the handler ended the use and
        // the stand is now Requiem.
        if (cir.getReturnValue().interruptsFurtherEvaluation()
                && JComponentPlatformUtils.getStandComponent(player).getType() == SCRStandTypes.SILVER_CHARIOT_REQUIEM.get()) {
            SilverChariotRequiemEntity.setUserHasArrow(player, true);
            SilverChariotRequiemEntity.setUserArrowWear(player, jcraft_scr$wear);
        }
        // Resets the capture so that a later use cannot pick up a stale value.
        jcraft_scr$wear = 0;
    }

    /**
     * Runs right after the handler's setTypeAndSkin call. Checking the type skips calls that set
     * any other stand.
     */
    @Inject(
            method = "onItemUse",
            at = @At(value = "INVOKE", target = "Lnet/arna/jcraft/api/component/living/CommonStandComponent;setTypeAndSkin(Lnet/arna/jcraft/api/stand/StandType;IZ)V", shift = At.Shift.AFTER))
    private static void jcraft_scr$requiemAdvancement(Player player, InteractionHand hand, CallbackInfoReturnable<CompoundEventResult<ItemStack>> cir) {
        if (JComponentPlatformUtils.getStandComponent(player).getType() == SCRStandTypes.SILVER_CHARIOT_REQUIEM.get()) {
            SCRTriggers.fire(player, "requiem");
        }
    }
}
