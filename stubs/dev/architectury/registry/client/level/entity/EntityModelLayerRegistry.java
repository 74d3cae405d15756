// Stand-in for Architectury (dev.architectury.registry.client.level.entity.EntityModelLayerRegistry): layer definitions kept per model layer, kept plain.
package dev.architectury.registry.client.level.entity;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.builders.LayerDefinition;

public final class EntityModelLayerRegistry {
    private static final Map<ModelLayerLocation, Supplier<LayerDefinition>> LAYERS = new LinkedHashMap<>();

    private EntityModelLayerRegistry() {
    }

    public static void register(ModelLayerLocation location, Supplier<LayerDefinition> definition) {
        // Only stored here; Architectury hands definitions to the platform's layer registration.
        LAYERS.put(location, definition);
    }

    public static Map<ModelLayerLocation, Supplier<LayerDefinition>> entries() {
        return LAYERS;
    }
}
