// Stand-in for Minecraft 1.20.1 (net.minecraft.world.level.biome.Biome): only what this mod calls, kept plain.
package net.minecraft.world.level.biome;

public class Biome {
    private final int grassColor;
    private final int foliageColor;
    private final int waterColor;

    public Biome(int grassColor, int foliageColor, int waterColor) {
        this.grassColor = grassColor;
        this.foliageColor = foliageColor;
        this.waterColor = waterColor;
    }

    /**
     * x and z are ignored here; vanilla's swamp grass color varies with them.
     */
    public int getGrassColor(double x, double z) {
        return grassColor;
    }

    public int getFoliageColor() {
        return foliageColor;
    }

    public int getWaterColor() {
        return waterColor;
    }
}
