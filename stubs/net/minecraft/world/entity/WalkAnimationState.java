// Stand-in for Minecraft 1.20.1 (net.minecraft.world.entity.WalkAnimationState): only what this mod calls, kept plain.
package net.minecraft.world.entity;

public class WalkAnimationState {
    private float speed;
    private float position;

    public void m_267771_(float speed) {
        this.speed = speed;
    }

    public float m_267731_() {
        return this.speed;
    }

    /**
     * Keeps no previous speed to interpolate from, unlike Minecraft.
     */
    public void m_267566_(float speed, float factor) {
        this.speed += (speed - this.speed) * factor;
        this.position += this.speed;
    }
}
