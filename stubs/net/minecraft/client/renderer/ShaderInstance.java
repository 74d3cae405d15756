// Stand-in for Minecraft 1.20.1 (net.minecraft.client.renderer.ShaderInstance): only what this mod calls, kept plain.
package net.minecraft.client.renderer;

public class ShaderInstance {
    private final String name;

    public ShaderInstance(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
