/*
 * Mixin accessor that sets a ranged attribute's maximum value; @Mutable lifts the final modifier
 * so the setter can write it.
 */
package net.evrarex.scr.mixin;

import net.minecraft.world.entity.ai.attributes.RangedAttribute;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Mutable;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(RangedAttribute.class)
public interface RangedAttributeAccessor {
    @Mutable
    @Accessor("maxValue")
    void jcraft_scr$setMaxValue(double value);
}
