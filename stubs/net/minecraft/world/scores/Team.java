// Stand-in for Minecraft 1.20.1 (net.minecraft.world.scores.Team): only what this mod calls, kept plain.
package net.minecraft.world.scores;

public abstract class Team {
}
