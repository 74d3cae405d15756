// Stand-in for Minecraft 1.20.1 (net.minecraft.client.renderer.GameRenderer): only what this mod calls, kept plain.
package net.minecraft.client.renderer;

import net.minecraft.client.Camera;

public class GameRenderer {
    private static final ShaderInstance POSITION_TEX = new ShaderInstance("position_tex");
    private final Camera mainCamera = new Camera();

    public static ShaderInstance getPositionTexShader() {
        return POSITION_TEX;
    }

    public Camera m_109153_() {
        return mainCamera;
    }
}
