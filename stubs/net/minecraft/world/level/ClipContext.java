// Stand-in for Minecraft 1.20.1 (net.minecraft.world.level.ClipContext): only what this mod calls, kept plain.
package net.minecraft.world.level;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public class ClipContext {
    private final Vec3 from;
    private final Vec3 to;
    private final Block block;
    private final Fluid fluid;
    private final Entity entity;

    /**
     * Block, fluid and entity are stored but never read, unlike the game's clip, which uses them
     * to choose what stops the ray.
     */
    public ClipContext(Vec3 from, Vec3 to, Block block, Fluid fluid, Entity entity) {
        this.from = from;
        this.to = to;
        this.block = block;
        this.fluid = fluid;
        this.entity = entity;
    }

    public Vec3 m_45702_() {
        return from;
    }

    public Vec3 m_45693_() {
        return to;
    }

    public enum Block {
        COLLIDER
    }

    public enum Fluid {
        NONE
    }
}
