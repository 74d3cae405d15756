package net.evrarex.scr.mixin.client;

import net.evrarex.scr.client.SCRMusic;
import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.sounds.MusicManager;

import org.jetbrains.annotations.Nullable;
import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Intercepta el manejador de musica del cliente: mientras SCRMusic tiene el
 * control, detiene la musica vanilla en curso y cancela su tick.
 */
@Mixin(MusicManager.class)
public abstract class MusicManagerMixin {
    @Shadow
    @Final
    private Minecraft f_120178_;

    @Shadow
    @Nullable
    private SoundInstance f_120179_;

    /**
     * Runs before vanilla tick. When SCRMusic.tick() returns true, the whole vanilla tick is
     * skipped for that frame, so vanilla cannot start or advance its own music.
     */
    @Inject(method = "tick", at = @At("HEAD"), cancellable = true)
    private void jcraftScr$music(CallbackInfo ci) {
        if (SCRMusic.tick()) {
            // Cortamos cualquier musica vanilla en curso para que no se mezcle.
            if (f_120179_ != null) {
                f_120178_.m_91106_().m_120399_(f_120179_);
                // Cleared after stopping, so a later tick does not try to stop the same instance
                // again.
                f_120179_ = null;
            }
            ci.cancel();
        }
    }
}
