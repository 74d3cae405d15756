// Stand-in for Minecraft 1.20.1 (net.minecraft.world.level.biome.BiomeManager): only what this mod calls, kept plain.
package net.minecraft.world.level.biome;

public class BiomeManager {
    private final long biomeZoomSeed;

    public BiomeManager(long biomeZoomSeed) {
        this.biomeZoomSeed = biomeZoomSeed;
    }
}
