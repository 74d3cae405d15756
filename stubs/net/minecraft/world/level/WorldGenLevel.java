// Stand-in for Minecraft 1.20.1 (net.minecraft.world.level.WorldGenLevel): only what this mod calls, kept plain.
package net.minecraft.world.level;

public interface WorldGenLevel extends ServerLevelAccessor {
}
