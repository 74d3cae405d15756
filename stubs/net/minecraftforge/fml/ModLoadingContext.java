// Stand-in for Forge 47 (net.minecraftforge.fml.ModLoadingContext): extension points per mod, registered while the mod is constructed.
package net.minecraftforge.fml;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.function.Supplier;

public class ModLoadingContext {
    private static final ModLoadingContext INSTANCE = new ModLoadingContext();
    private final Map<String, Map<Class<?>, Supplier<?>>> extensions = new HashMap<>();
    String activeModId;

    public static ModLoadingContext get() {
        return INSTANCE;
    }

    public String getActiveNamespace() {
        return activeModId == null ? "minecraft" : activeModId;
    }

    public <T extends Record & IExtensionPoint<T>> void registerExtensionPoint(Class<? extends T> point, Supplier<T> supplier) {
        extensions.computeIfAbsent(getActiveNamespace(), id -> new HashMap<>()).put(point, supplier);
    }

    public <T extends Record & IExtensionPoint<T>> Optional<T> getExtensionPoint(String modId, Class<T> point) {
        Supplier<?> supplier = extensions.getOrDefault(modId, Map.of()).get(point);
        return supplier == null ? Optional.empty() : Optional.of(point.cast(supplier.get()));
    }
}
