// Stand-in for AzureLib (mod.azure.azurelib.animation.AzAnimatorAccessor): finds the animator attached to an animatable, kept plain.
package mod.azure.azurelib.animation;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

public final class AzAnimatorAccessor {
    private static final Map<Object, AzAnimator<?, ?>> ANIMATORS = Collections.synchronizedMap(new WeakHashMap<>());

    private AzAnimatorAccessor() {
    }

    @SuppressWarnings("unchecked")
    public static <T> AzAnimator<?, T> getOrNull(T animatable) {
        return (AzAnimator<?, T>) ANIMATORS.get(animatable);
    }

    public static <T> void set(T animatable, AzAnimator<?, T> animator) {
        ANIMATORS.put(animatable, animator);
    }
}
