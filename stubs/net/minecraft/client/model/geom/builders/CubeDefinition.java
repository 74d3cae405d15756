// Stand-in for Minecraft 1.20.1 (net.minecraft.client.model.geom.builders.CubeDefinition): only what this mod calls, kept plain.
package net.minecraft.client.model.geom.builders;

import net.minecraft.client.model.geom.ModelPart;

public record CubeDefinition(int u, int v, float x, float y, float z, float width, float height, float depth,
                             CubeDeformation deformation) {
    /** The box in block units (1/16 of the model units), grown by the deformation on every side. */
    public ModelPart.Cube bake(int texWidth, int texHeight) {
        // Corners are divided by 16 here, while Minecraft keeps cubes in pixel units.
        float g = deformation.grow();
        return new ModelPart.Cube((x - g) / 16.0F, (y - g) / 16.0F, (z - g) / 16.0F,
                (x + width + g) / 16.0F, (y + height + g) / 16.0F, (z + depth + g) / 16.0F,
                (float) u / texWidth, (float) v / texHeight);
    }
}
