// Stand-in for Minecraft 1.20.1 (net.minecraft.world.level.material.Fluid): only what this mod calls, kept plain.
package net.minecraft.world.level.material;

import java.util.Set;

import net.minecraft.tags.TagKey;

public class Fluid {
    final Set<TagKey<Fluid>> tags;

    public Fluid(Set<TagKey<Fluid>> tags) {
        this.tags = Set.copyOf(tags);
    }
}
