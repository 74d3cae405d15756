// Stand-in for Minecraft 1.20.1 (net.minecraft.world.DifficultyInstance): only what this mod calls, kept plain.
package net.minecraft.world;

public class DifficultyInstance {
    private final Difficulty base;
    private final long levelTime;
    private final long chunkInhabitedTime;
    private final float moonBrightness;

    /**
     * Only stores its inputs; Minecraft also computes the effective difficulty from them.
     */
    public DifficultyInstance(Difficulty base, long levelTime, long chunkInhabitedTime, float moonBrightness) {
        this.base = base;
        this.levelTime = levelTime;
        this.chunkInhabitedTime = chunkInhabitedTime;
        this.moonBrightness = moonBrightness;
    }

    public Difficulty m_19048_() {
        return base;
    }

    @Override
    public String toString() {
        return "DifficultyInstance{" + base + ", levelTime=" + levelTime + ", chunkInhabitedTime=" + chunkInhabitedTime
                + ", moonBrightness=" + moonBrightness + "}";
    }
}
