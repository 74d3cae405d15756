/*
 * Intercepts the server's handling of stand-move input before the original method runs. A Toss
 * that tryToss carries out, or SPECIAL2 while the Passione Computer is in hand, is answered true
 * and the original method is skipped. Every other input, including a Toss that throws nothing,
 * continues as normal.
 */
package net.evrarex.scr.mixin;

import net.arna.jcraft.api.attack.enums.MoveInputType;
import net.arna.jcraft.common.network.c2s.PlayerInputPacket;
import net.evrarex.scr.item.PassioneComputerItem;
import net.evrarex.scr.item.RequiemArrowItem;
import net.minecraft.server.level.ServerPlayer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Lets the Toss input throw a held Requiem Arrow, and takes over the
 * SPECIAL2 input while the Passione Computer is in hand.
 */
@Mixin(value = PlayerInputPacket.class, remap = false)
public abstract class PlayerInputPacketMixin {
    @Inject(method = "initStandOrSpecMove", at = @At("HEAD"), cancellable = true)
    private static void jcraft_scr$tossRequiemArrow(ServerPlayer player, MoveInputType type, CallbackInfoReturnable<Boolean> cir) {
        // tryToss runs only for TOSS; when it fails, the input falls through to the original
        // method.
        if (type == MoveInputType.TOSS && RequiemArrowItem.tryToss(player)) {
            cir.setReturnValue(true);
        } else if (type == MoveInputType.SPECIAL2 && PassioneComputerItem.inHand(player)) {
            cir.setReturnValue(true);
        }
    }
}
