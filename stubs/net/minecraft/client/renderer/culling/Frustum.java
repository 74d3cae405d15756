// Stand-in for Minecraft 1.20.1 (net.minecraft.client.renderer.culling.Frustum): only what this mod calls, kept plain.
package net.minecraft.client.renderer.culling;

public class Frustum {
}
