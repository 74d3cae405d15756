/*
 * Hooks the start of JUtils.mayAlter and answers false when RomeProtection.blocksBreak reports the
 * position in a server level. This applies only when the user is not a player. Null positions,
 * client levels and player users leave the original check to run.
 */
package net.evrarex.scr.mixin;

import java.util.function.Predicate;

import net.arna.jcraft.common.util.JUtils;
import net.evrarex.scr.world.RomeProtection;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Stops non-player users from altering blocks that Rome protection covers.
 */
@Mixin(value = JUtils.class, remap = false)
public abstract class JUtilsMixin {
    /**
     * Both signatures are listed so that one matches under either mapping set; require = 1 makes
     * loading fail if neither is found.
     */
    @Inject(
            method = {"mayAlter(Lnet/minecraft/world/level/Level;Lnet/minecraft/world/entity/LivingEntity;Lnet/minecraft/core/BlockPos;Ljava/util/function/Predicate;Z)Z",
                    // the same method under intermediary names
                    "mayAlter(Lnet/minecraft/class_1937;Lnet/minecraft/class_1309;Lnet/minecraft/class_2338;Ljava/util/function/Predicate;Z)Z"},
            at = @At("HEAD"), cancellable = true, require = 1)
    private static void jcraft_scr$protectRome(Level level, LivingEntity user, BlockPos pos,
                                               Predicate<BlockState> predicate,
                                               boolean checkMayBuild,
                                               CallbackInfoReturnable<Boolean> cir) {
        // A null user is not a Player, so it is treated as a non-player and can be blocked.
        if (pos == null || !(level instanceof ServerLevel serverLevel) || user instanceof Player) return;
        if (RomeProtection.blocksBreak(serverLevel, pos)) cir.setReturnValue(false);
    }
}
