// Stand-in for AzureLib (mod.azure.azurelib.animation.controller.AzAnimationControllerContainer): an animator's controllers by name, kept plain.
package mod.azure.azurelib.animation.controller;

import java.util.LinkedHashMap;
import java.util.Map;

public class AzAnimationControllerContainer<T> {
    private final Map<String, AzAnimationController<T>> controllers = new LinkedHashMap<>();

    @SafeVarargs
    public final void add(AzAnimationController<T>... added) {
        for (AzAnimationController<T> controller : added) {
            controllers.put(controller.name(), controller);
        }
    }

    public AzAnimationController<T> getOrNull(String name) {
        return controllers.get(name);
    }
}
