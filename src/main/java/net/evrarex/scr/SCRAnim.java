/*
 * Looks up an entity's AzureLib animator and reports the name of the animation on its
 * "base_controller". The lookup returns null at each missing link: no animator, no controller by
 * that name, or no current animation.
 */
package net.evrarex.scr;

import mod.azure.azurelib.animation.AzAnimator;
import mod.azure.azurelib.animation.AzAnimatorAccessor;
import mod.azure.azurelib.animation.controller.AzAnimationController;
import mod.azure.azurelib.animation.primitive.AzQueuedAnimation;

import net.minecraft.world.entity.Entity;

/**
 * Reads which AzureLib animation an entity is playing.
 */
public final class SCRAnim {
    private SCRAnim() {}

    /** The animation currently playing on the base controller, or null. */
    public static String playing(Entity e) {
        AzAnimator<?, Entity> animator = AzAnimatorAccessor.getOrNull(e);
        if (animator == null) return null;
        AzAnimationController<Entity> controller = animator.getAnimationControllerContainer().getOrNull("base_controller");
        AzQueuedAnimation current = controller == null ? null : controller.currentAnimation();
        return current == null ? null : current.animation().name();
    }

    public static boolean isPlaying(Entity e, String name) {
        // name is the receiver of equals, so a null result from playing gives false rather than an
        // exception, while a null name throws NullPointerException.
        return name.equals(playing(e));
    }
}
