// Stand-in for Minecraft 1.20.1 (net.minecraft.client.renderer.RenderType): only what this mod calls, kept plain.
// A render type is its name plus the texture it draws with (null for untextured types).
package net.minecraft.client.renderer;

import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.Nullable;

public record RenderType(String name, @Nullable ResourceLocation texture) {
    private static final RenderType LIGHTNING = new RenderType("lightning", null);

    public static RenderType m_110473_(ResourceLocation texture) {
        // This makes a new record per call that is equal by name and texture, while Minecraft
        // memoizes these per texture.
        return new RenderType("entity_translucent", texture);
    }

    public static RenderType m_110458_(ResourceLocation texture) {
        return new RenderType("entity_cutout_no_cull", texture);
    }

    public static RenderType m_110431_(ResourceLocation texture) {
        return new RenderType("armor_cutout_no_cull", texture);
    }

    public static RenderType m_110488_(ResourceLocation texture) {
        return new RenderType("eyes", texture);
    }

    public static RenderType m_110485_(ResourceLocation texture) {
        return new RenderType("entity_shadow", texture);
    }

    public static RenderType m_110502_() {
        return LIGHTNING;
    }
}
