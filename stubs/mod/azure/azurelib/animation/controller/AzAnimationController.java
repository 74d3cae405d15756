// Stand-in for AzureLib (mod.azure.azurelib.animation.controller.AzAnimationController): a named controller and the animation it plays, kept plain.
package mod.azure.azurelib.animation.controller;

import mod.azure.azurelib.animation.primitive.AzQueuedAnimation;

public class AzAnimationController<T> {
    private final String name;
    private AzQueuedAnimation currentAnimation;

    public AzAnimationController(String name) {
        this.name = name;
    }

    public String name() {
        return name;
    }

    public AzQueuedAnimation currentAnimation() {
        return currentAnimation;
    }

    public void run(AzQueuedAnimation animation) {
        this.currentAnimation = animation;
    }
}
