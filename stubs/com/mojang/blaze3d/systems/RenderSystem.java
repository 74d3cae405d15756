// Stand-in for Minecraft 1.20.1 (com.mojang.blaze3d.systems.RenderSystem): only what this mod calls, kept plain.
// It only keeps the render state it is given, so a run can read it back.
package com.mojang.blaze3d.systems;

import java.util.function.Supplier;

import net.minecraft.client.renderer.ShaderInstance;

public final class RenderSystem {
    public static boolean blend;
    public static boolean defaultBlendFunc;
    public static Supplier<ShaderInstance> shader;
    public static final int[] shaderTextures = new int[12];

    private RenderSystem() {
    }

    public static void enableBlend() {
        blend = true;
    }

    public static void disableBlend() {
        blend = false;
    }

    public static void defaultBlendFunc() {
        defaultBlendFunc = true;
    }

    /**
     * Stores the supplier without calling it; the real method calls the supplier straight away and
     * keeps the shader it returns.
     */
    public static void setShader(Supplier<ShaderInstance> supplier) {
        shader = supplier;
    }

    public static void setShaderTexture(int unit, int textureId) {
        shaderTextures[unit] = textureId;
    }
}
