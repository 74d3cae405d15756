// Stand-in for Minecraft 1.20.1 (net.minecraft.client.renderer.texture.TextureAtlasSprite): only what this mod calls, kept plain.
package net.minecraft.client.renderer.texture;

import net.minecraft.resources.ResourceLocation;

public class TextureAtlasSprite {
    private final ResourceLocation name;

    public TextureAtlasSprite(ResourceLocation name) {
        this.name = name;
    }

    public ResourceLocation name() {
        return name;
    }
}
