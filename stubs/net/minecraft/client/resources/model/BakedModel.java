// Stand-in for Minecraft 1.20.1 (net.minecraft.client.resources.model.BakedModel): only what this mod calls, kept plain.
package net.minecraft.client.resources.model;

public interface BakedModel {
}
