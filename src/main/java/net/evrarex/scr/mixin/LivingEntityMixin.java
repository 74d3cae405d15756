package net.evrarex.scr.mixin;

import com.llamalad7.mixinextras.injector.ModifyReturnValue;

import net.arna.jcraft.api.stand.StandEntity;
import net.arna.jcraft.common.util.JUtils;
import net.evrarex.scr.ability.RequiemReflection;
import net.evrarex.scr.ability.RequiemSleepEffect;
import net.evrarex.scr.ability.StandRebellionEffect;
import net.evrarex.scr.registry.SCREffects;
import net.evrarex.scr.stand.SilverChariotRequiemEntity;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

/**
 * Adjusts the final damage a living entity takes for Requiem sleep,
 * Requiem reflection, stand boost, the poison barrage and stand rebellion.
 */
@Mixin(LivingEntity.class)
public abstract class LivingEntityMixin {
    @ModifyReturnValue(method = "getDamageAfterMagicAbsorb", at = @At("RETURN"))
    private float jcraft_scr$standDamage(float damage, DamageSource source, float original) {
        LivingEntity victim = (LivingEntity) (Object) this;
        Entity attacker = source.m_7639_();
        // Client side and non-positive damage pass through unchanged.
        if (victim.m_9236_().f_46443_ || damage <= 0) return damage;

        // a sleeping attacker deals nothing, and reflected hits are cancelled
        if (!source.m_276093_(DamageTypes.f_268440_)
                && (RequiemSleepEffect.isAsleep(attacker, SCREffects.REQUIEM_SLEEP.get())
                || RequiemReflection.onAttacked(victim, source, damage))) return 0;

        // Damage from a stand counts as its user's for the effects below.
        Entity user = attacker instanceof StandEntity<?, ?> stand && stand.getUser() != null
                ? stand.getUser() : attacker;

        if (user instanceof LivingEntity living && living.m_21023_(SCREffects.STAND_BOOST.get())) {
            damage *= 1.3F;
        }
        // the poison barrage hits weaker without the arrow
        if (user instanceof LivingEntity livingWielder
                && JUtils.getStand(livingWielder) instanceof SilverChariotRequiemEntity scr
                && !scr.hasArrow() && scr.getState() == SilverChariotRequiemEntity.State.POISON_BARRAGE) {
            // The two multipliers stack. Example: 10 becomes 13, then 10.4.
            damage *= 0.8F;
        }
        // rebellion works on the final damage
        StandRebellionEffect.reflect(victim, source, damage, SCREffects.STAND_REBELLION.get());
        return damage;
    }
}
