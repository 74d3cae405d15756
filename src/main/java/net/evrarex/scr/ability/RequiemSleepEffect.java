package net.evrarex.scr.ability;

import net.arna.jcraft.api.stand.StandEntity;
import net.evrarex.scr.registry.SCREffects;
import net.evrarex.scr.registry.SCRParticles;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * Sueño de Requiem: anula la velocidad de movimiento y el desplazamiento
 * horizontal, los mobs pierden objetivo y ruta, y salen partículas ZZZ.
 */
public final class RequiemSleepEffect extends MobEffect {

    public RequiemSleepEffect() {
        super(MobEffectCategory.HARMFUL, 0x1B0B2E);
        // MULTIPLY_TOTAL with -1.0 scales the value by 1 + (-1) = 0, so speed drops to zero
        // whatever its base.
        m_19472_(Attributes.f_22279_,
                "3f7b1c2e-5d4a-4e8b-9c1f-6a2d8e4b7c10",
                -1.0, AttributeModifier.Operation.MULTIPLY_TOTAL);
    }

    @Override
    public boolean m_6584_(int duration, int amplifier) {
        return true;
    }

    @Override
    public void m_6742_(LivingEntity entity, int amplifier) {
        // Sin movimiento horizontal ni subida; sí puede seguir cayendo.
        Vec3 velocity = entity.m_20184_();
        entity.m_20334_(0.0, Math.min(velocity.f_82480_, 0.0), 0.0);
        // The velocity clamp above runs on both sides; target, path and particles are handled on
        // the server only.
        if (!(entity.m_9236_() instanceof ServerLevel level)) return;
        if (entity instanceof Mob mob) {
            mob.m_6710_(null);
            // Quitar el objetivo no detiene la ruta en curso.
            mob.m_21573_().m_26573_();
        }
        // One ZZZ particle every 25 ticks, not every tick.
        if (entity.f_19797_ % 25 == 0) {
            level.m_8767_(SCRParticles.ZZZ.get(), entity.m_20185_(),
                    entity.m_20186_() + entity.m_20206_() + 0.2, entity.m_20189_(),
                    1, 0.15, 0.05, 0.15, 0.0);
        }
    }

    /**
     * Duerme a {@code e} durante {@code ticks}. Un sueño previo con amplificador
     * distinto de 0 se quita antes de aplicar el nuevo.
     */
    public static void sleep(LivingEntity e, int ticks, @Nullable Entity source) {
        MobEffectInstance current = e.m_21124_(SCREffects.REQUIEM_SLEEP.get());
        // An instance with a non-zero amplifier is removed first because the new one uses 0. An
        // amplifier-0 instance is left in place and the new one is added over it.
        if (current != null && current.m_19564_() != 0) {
            e.m_21195_(SCREffects.REQUIEM_SLEEP.get());
        }
        // Not ambient and no particles, but the icon is shown.
        e.m_147207_(new MobEffectInstance(SCREffects.REQUIEM_SLEEP.get(), ticks, 0, false, false, true), source);
    }

    /**
     * Si el atacante (o, si es un stand, su usuario) tiene {@code effect}.
     */
    public static boolean isAsleep(@Nullable Entity attacker, MobEffect effect) {
        // A stand with a user is judged by its user; a stand without one falls through and is
        // checked itself.
        if (attacker instanceof StandEntity<?, ?> stand && stand.getUser() != null) {
            return stand.getUser().m_21023_(effect);
        }
        return attacker instanceof LivingEntity living && living.m_21023_(effect);
    }
}
