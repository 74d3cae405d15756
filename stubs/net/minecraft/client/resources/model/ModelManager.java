// Stand-in for Minecraft 1.20.1 with Forge (net.minecraft.client.resources.model.ModelManager): only what this mod calls, kept plain.
package net.minecraft.client.resources.model;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public class ModelManager {
    /** Answered for every id that has no baked model. */
    public static final BakedModel MISSING = new BakedModel() {
        @Override
        public String toString() {
            return "missing";
        }
    };

    /** Baked models by id, filled by whoever loads models (for instance the extra models a mod registers). */
    public final Map<ResourceLocation, BakedModel> models = new HashMap<>();

    public BakedModel getModel(ResourceLocation id) {
        return models.getOrDefault(id, MISSING);
    }
}
