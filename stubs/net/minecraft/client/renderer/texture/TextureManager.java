// Stand-in for Minecraft 1.20.1 (net.minecraft.client.renderer.texture.TextureManager): only what this mod calls, kept plain.
package net.minecraft.client.renderer.texture;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public class TextureManager {
    public final Map<ResourceLocation, DynamicTexture> textures = new HashMap<>();
    private final Map<String, Integer> counters = new HashMap<>();

    /** Registers under minecraft:dynamic/{name}_{n}, n counting from 1 per name. */
    public ResourceLocation m_118490_(String name, DynamicTexture texture) {
        int n = counters.merge(name, 1, Integer::sum);
        ResourceLocation id = new ResourceLocation("dynamic/" + name + "_" + n);
        textures.put(id, texture);
        return id;
    }
}
