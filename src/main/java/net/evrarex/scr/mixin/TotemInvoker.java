/*
 * Mixin invoker exposing LivingEntity's totem check for a damage source, which returns whether a
 * totem saved the entity.
 */
package net.evrarex.scr.mixin;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

@Mixin(LivingEntity.class)
public interface TotemInvoker {
    @Invoker("checkTotemDeathProtection")
    boolean jcraft_scr$checkTotem(DamageSource source);
}
