/*
 * Mixin accessor that exposes an explosion's possibly null source entity so other code can read
 * it.
 */
package net.evrarex.scr.mixin;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Explosion;

import org.jetbrains.annotations.Nullable;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(Explosion.class)
public interface ExplosionAccessor {
    @Accessor("source")
    @Nullable
    Entity jcraft_scr$source();
}
