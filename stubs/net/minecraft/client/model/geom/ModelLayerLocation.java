// Stand-in for Minecraft 1.20.1 (net.minecraft.client.model.geom.ModelLayerLocation): only what this mod calls, kept plain.
package net.minecraft.client.model.geom;

import net.minecraft.resources.ResourceLocation;

public record ModelLayerLocation(ResourceLocation model, String layer) {
    @Override
    public String toString() {
        return model + "#" + layer;
    }
}
