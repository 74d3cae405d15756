// Stand-in for Minecraft 1.20.1 (net.minecraft.world.level.material.MapColor): only what this mod calls, kept plain.
package net.minecraft.world.level.material;

public final class MapColor {
    public static final MapColor f_283808_ = new MapColor(0, 0);
    public static final MapColor NONE = f_283808_;
    public static final MapColor GRASS = new MapColor(1, 0x7FB238);
    public static final MapColor f_283869_ = new MapColor(21, 0x4C4C4C);
    /** The ground's colours on maps (stone, dirt). */
    public static final MapColor STONE = new MapColor(11, 0x7A7A7A);
    /**
     * STONE and DIRT hold other colour values than Minecraft's, where stone is 0x707070 and dirt
     * is 0x976D4D.
     */
    public static final MapColor DIRT = new MapColor(10, 0x8B5A2B);

    public final int id;
    public final int col;

    private MapColor(int id, int col) {
        this.id = id;
        this.col = col;
    }

    public int m_284280_(Brightness brightness) {
        if (this == f_283808_) {
            return 0;
        }
        int r = (col >> 16 & 0xFF) * brightness.modifier / 255;
        int g = (col >> 8 & 0xFF) * brightness.modifier / 255;
        int b = (col & 0xFF) * brightness.modifier / 255;
        return 0xFF000000 | b << 16 | g << 8 | r;
    }

    public enum Brightness {
        LOW(180), NORMAL(220), HIGH(255);

        public final int modifier;

        Brightness(int modifier) {
            this.modifier = modifier;
        }
    }
}
