// Stand-in for Minecraft 1.20.1 (net.minecraft.world.level.material.FluidState): only what this mod calls, kept plain.
package net.minecraft.world.level.material;

import net.minecraft.tags.TagKey;
import org.jetbrains.annotations.Nullable;

public final class FluidState {
    public static final FluidState EMPTY = new FluidState(null);

    @Nullable
    private final Fluid fluid;

    public FluidState(@Nullable Fluid fluid) {
        this.fluid = fluid;
    }

    public boolean m_76178_() {
        // Empty here means no fluid object at all; Minecraft instead counts a state as empty when
        // its fluid is the empty fluid.
        return fluid == null;
    }

    public boolean isEmpty() {
        return m_76178_();
    }

    public boolean m_205070_(TagKey<Fluid> tag) {
        return fluid != null && fluid.tags.contains(tag);
    }

    public boolean is(TagKey<Fluid> tag) {
        return m_205070_(tag);
    }
}
