// Stand-in for Minecraft 1.20.1 (net.minecraft.tags.FluidTags): only what this mod calls, kept plain.
package net.minecraft.tags;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.material.Fluid;

public final class FluidTags {
    private static final ResourceKey<Registry<Fluid>> FLUID = ResourceKey.m_135788_(new ResourceLocation("fluid"));
    /**
     * WATER stands where the game's SRG-named class has f_13131_.
     */
    public static final TagKey<Fluid> WATER = create("water");
    public static final TagKey<Fluid> f_13132_ = create("lava");

    private FluidTags() {
    }

    private static TagKey<Fluid> create(String name) {
        return TagKey.m_203882_(FLUID, new ResourceLocation(name));
    }
}
