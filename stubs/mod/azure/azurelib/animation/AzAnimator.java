// Stand-in for AzureLib (mod.azure.azurelib.animation.AzAnimator): an animatable's controllers and bone context, kept plain.
package mod.azure.azurelib.animation;

import mod.azure.azurelib.animation.controller.AzAnimationControllerContainer;

public abstract class AzAnimator<K, T> {
    private final AzAnimationContext<T> context = new AzAnimationContext<>();
    private final AzAnimationControllerContainer<T> controllerContainer = new AzAnimationControllerContainer<>();

    public AzAnimationContext<T> context() {
        return context;
    }

    public AzAnimationControllerContainer<T> getAnimationControllerContainer() {
        return controllerContainer;
    }

    public void registerControllers(AzAnimationControllerContainer<T> container) {
    }

    public void animate(T animatable, float partialTicks) {
        // Only setCustomAnimations runs here; AzureLib's animator also runs its controllers'
        // animations.
        setCustomAnimations(animatable, partialTicks);
    }

    public void setCustomAnimations(T animatable, float partialTicks) {
    }
}
