// Stand-in for AzureLib (mod.azure.azurelib.animation.dispatch.command.AzCommand): plays an animation on a named controller, kept plain.
package mod.azure.azurelib.animation.dispatch.command;

import mod.azure.azurelib.animation.AzAnimator;
import mod.azure.azurelib.animation.AzAnimatorAccessor;
import mod.azure.azurelib.animation.controller.AzAnimationController;
import mod.azure.azurelib.animation.play_behavior.AzPlayBehavior;
import mod.azure.azurelib.animation.primitive.AzBakedAnimation;
import mod.azure.azurelib.animation.primitive.AzQueuedAnimation;

import net.minecraft.world.entity.Entity;

public final class AzCommand {
    private final String controllerName;
    private final String animationName;
    private final AzPlayBehavior playBehavior;

    private AzCommand(String controllerName, String animationName, AzPlayBehavior playBehavior) {
        this.controllerName = controllerName;
        this.animationName = animationName;
        this.playBehavior = playBehavior;
    }

    public static AzCommand create(String controllerName, String animationName, AzPlayBehavior playBehavior) {
        return new AzCommand(controllerName, animationName, playBehavior);
    }

    public void sendForEntity(Entity entity) {
        // Applies only to this JVM's animator and does nothing without one; AzureLib's command
        // also syncs from the server to clients.
        AzAnimator<?, Entity> animator = AzAnimatorAccessor.getOrNull(entity);
        AzAnimationController<Entity> controller = animator == null ? null
                : animator.getAnimationControllerContainer().getOrNull(controllerName);
        if (controller != null) {
            controller.run(new AzQueuedAnimation(new AzBakedAnimation(animationName), playBehavior));
        }
    }
}
