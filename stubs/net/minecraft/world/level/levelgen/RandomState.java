// Stand-in for Minecraft 1.20.1 (net.minecraft.world.level.levelgen.RandomState): only what this mod calls, kept plain.
package net.minecraft.world.level.levelgen;

/**
 * Empty in this stub, while Minecraft's RandomState carries the world's noise and random sources.
 */
public final class RandomState {
}
