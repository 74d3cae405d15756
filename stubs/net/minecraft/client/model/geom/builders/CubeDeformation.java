// Stand-in for Minecraft 1.20.1 (net.minecraft.client.model.geom.builders.CubeDeformation): only what this mod calls, kept plain.
package net.minecraft.client.model.geom.builders;

/**
 * This record has one grow for all axes, while Minecraft's keeps separate x, y and z growth.
 */
public record CubeDeformation(float grow) {
    public static final CubeDeformation f_171458_ = new CubeDeformation(0.0F);
}
