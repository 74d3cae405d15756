// Stand-in for Minecraft 1.20.1 (net.minecraft.world.Difficulty): only what this mod calls, kept plain.
package net.minecraft.world;

public enum Difficulty {
    PEACEFUL(0), EASY(1), NORMAL(2), HARD(3);

    private final int id;

    Difficulty(int id) {
        this.id = id;
    }

    public int m_19028_() {
        return id;
    }
}
