/*
 * Exposes BiomeManager's biomeZoomSeed field as a long through a getter that the Mixin accessor
 * generates.
 */
package net.evrarex.scr.mixin.client;

import net.minecraft.world.level.biome.BiomeManager;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(BiomeManager.class)
public interface BiomeManagerAccessor {
    @Accessor("biomeZoomSeed")
    long jcraft_scr$getSeed();
}
