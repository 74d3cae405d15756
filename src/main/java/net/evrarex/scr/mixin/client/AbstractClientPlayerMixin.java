/*
 * Client hooks that let SCRBodiesClient replace a player's skin and model. Each injects at the
 * head of the AbstractClientPlayer method, looks the player up by the value of m_20148_, and
 * returns early with the replacement when one exists.
 */
package net.evrarex.scr.mixin.client;

import net.evrarex.scr.client.SCRBodiesClient;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** A swapped player is drawn with the skin and model of the body he wears (SCRBodiesClient). */
@Mixin(AbstractClientPlayer.class)
public abstract class AbstractClientPlayerMixin {
    @Inject(method = "m_108560_", at = @At("HEAD"), cancellable = true)
    private void jcraftScr$skin(CallbackInfoReturnable<ResourceLocation> cir) {
        ResourceLocation skin = SCRBodiesClient.skin(((Entity) (Object) this).m_20148_());
        // Null means no replacement, so the original method runs on.
        if (skin != null) cir.setReturnValue(skin);
    }

    @Inject(method = "m_108564_", at = @At("HEAD"), cancellable = true)
    private void jcraftScr$model(CallbackInfoReturnable<String> cir) {
        String model = SCRBodiesClient.model(((Entity) (Object) this).m_20148_());
        // As with the skin, a null model leaves the original result.
        if (model != null) cir.setReturnValue(model);
    }
}
