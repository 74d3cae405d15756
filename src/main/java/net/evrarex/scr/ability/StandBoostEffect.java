/*
 * A beneficial mob effect that raises movement speed through an attribute modifier and,
 * server-side on every tick, gives the bearer's cooldowns an extra tick; every fifth tick it sends
 * particles to every other player in the level.
 */
package net.evrarex.scr.ability;

import net.arna.jcraft.common.component.impl.living.CommonCooldownsComponentImpl;
import net.arna.jcraft.platform.JComponentPlatformUtils;
import net.evrarex.scr.SCRFx;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;

/** Potenciación del Stand: más velocidad de movimiento, cooldowns que avanzan el doble de rápido
 *  y partículas doradas visibles para los demás jugadores. */
public final class StandBoostEffect extends MobEffect {

    public static final float DAMAGE_MULTIPLIER = 1.3f;

    public StandBoostEffect() {
        super(MobEffectCategory.BENEFICIAL, 0xE8C25A);
        // MULTIPLY_TOTAL scales the final speed by one plus the amount, so at amplifier 0 a base
        // speed of 0.1 becomes 0.125.
        m_19472_(Attributes.f_22279_,
                "8d0c6f4e-2b7a-4d1e-9f3c-5a6b7c8d9e01",
                0.25, AttributeModifier.Operation.MULTIPLY_TOTAL);
    }

    @Override
    public boolean m_6584_(int remaining, int amplifier) {
        // Returning true makes the effect tick run every game tick, which the cooldown doubling
        // depends on.
        return true;
    }

    @Override
    public void m_6742_(LivingEntity entity, int amplifier) {
        if (!(entity.m_9236_() instanceof ServerLevel level)) return;
        // un tick extra de cooldowns por cada tick del efecto
        if (JComponentPlatformUtils.getCooldowns(entity) instanceof CommonCooldownsComponentImpl cd) {
            // This runs alongside the normal cooldown tick, so cooldowns advance two steps per
            // tick.
            cd.tick();
        }
        if (entity.f_19797_ % 5 == 0) {
            for (ServerPlayer p : level.m_6907_()) {
                // The bearer is skipped so only other players receive the particles.
                if (p == entity) continue;
                level.m_8624_(p, SCRFx.GOLD_TO_WHITE, false, entity.m_20185_(),
                        entity.m_20186_() + entity.m_20206_() * 0.5, entity.m_20189_(),
                        2, 0.35, 0.5, 0.35, 0.0);
            }
        }
    }
}
