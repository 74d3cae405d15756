/*
 * Casts a ray from the user's eyes along their look, cut short by blocks, and makes the first
 * valid non-Stand living entity it hits the target of a soul swap. A miss, or a target rejected by
 * the ultimate's or the boss's immunity check, ends in a small particle and sound fizzle with a
 * logged message and an empty result. Only a Silver Chariot Requiem attacker actually starts the
 * swap, passing it the configured travel and stand tick counts. Other attackers still report the
 * target as hit. The nested Type reads range and both tick counts as required fields.
 */
package net.evrarex.scr.move;

import com.mojang.datafixers.kinds.App;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Set;

import net.arna.jcraft.api.attack.IAttacker;
import net.arna.jcraft.api.attack.MoveType;
import net.arna.jcraft.api.attack.moves.AbstractMove;
import net.evrarex.scr.SCRMod;
import net.evrarex.scr.ability.RequiemUltimate;
import net.evrarex.scr.boss.RequiemBossEntity;
import net.evrarex.scr.stand.SilverChariotRequiemEntity;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.NotNull;

/**
 * Soul Swap: raycasts from the user's eyes and starts a soul swap on the living
 * target hit. Immune targets and misses only produce a small fizzle.
 */
public final class SoulSwapMove<A extends IAttacker<? extends A, ?>> extends AbstractMove<SoulSwapMove<A>, A> {

    /**
     * Ray length before any block cuts it short.
     */
    private final float range;
    /**
     * Passed untouched to startSoulSwap; this class does not interpret either tick count.
     */
    private final int travelTicks;
    private final int standTicks;

    public SoulSwapMove(int cooldown, int windup, int duration, float moveDistance,
                        float range, int travelTicks, int standTicks) {
        super(cooldown, windup, duration, moveDistance);
        this.range = range;
        this.travelTicks = travelTicks;
        this.standTicks = standTicks;
    }

    public float getRange() { return range; }
    public int getTravelTicks() { return travelTicks; }
    public int getStandTicks() { return standTicks; }

    @Override
    public @NotNull Set<LivingEntity> perform(A attacker, LivingEntity user) {
        LivingEntity stand = attacker.getBaseEntity();
        // Runs only on a server level; elsewhere the move reports no targets.
        if (!(stand.m_9236_() instanceof ServerLevel level)) return Set.of();

        Vec3 eye = user.m_146892_();
        Vec3 look = user.m_20154_();

        // Stands are excluded (includeStands is false), and the 0.6 leniency widens the ray so
        // near misses still connect.
        EntityHitResult hit = SCRTargets.raycast(level, user, stand, eye, look, range, 0.6, false);

        // Evaluated only for a real hit, so the immunity helpers never receive a null entity.
        boolean immune = hit != null
                && (RequiemUltimate.immune(hit.m_82443_()) || RequiemBossEntity.ignores(hit.m_82443_()));
        if (hit == null || immune || !(hit.m_82443_() instanceof LivingEntity target)) {
            // immune can only be true when hit is non-null, so the name lookup in the first branch
            // never sees a null hit.
            SCRMod.ability(immune
                    ? "Soul Swap: " + hit.m_82443_().m_7755_().getString() + " no cambia de alma"
                    : "Soul Swap: nadie en la mira");
            // The fizzle is drawn 2 units ahead of the eyes, wherever the ray ended, so it stays
            // visible even when a block stopped the ray immediately.
            Vec3 p = eye.m_82549_(look.m_82490_(2.0));
            level.m_8767_(ParticleTypes.f_123810_, p.f_82479_, p.f_82480_, p.f_82481_, 6, 0.15, 0.15, 0.15, 0.01);
            level.m_8767_(ParticleTypes.f_123745_, p.f_82479_, p.f_82480_, p.f_82481_, 3, 0.1, 0.1, 0.1, 0.005);
            level.m_6263_(null, p.f_82479_, p.f_82480_, p.f_82481_,
                    SoundEvents.f_12404_, SoundSource.PLAYERS, 0.6f, 1.6f);
            // An empty set tells the framework that nothing was hit.
            return Set.of();
        }

        if (attacker instanceof SilverChariotRequiemEntity scr) {
            scr.startSoulSwap(target, travelTicks, standTicks);
        }
        // Returned even when the attacker is not a Silver Chariot Requiem and no swap began.
        return Set.of(target);
    }

    @Override
    public @NotNull MoveType<SoulSwapMove<A>> getMoveType() {
        return Type.INSTANCE.cast();
    }

    @Override
    protected @NotNull SoulSwapMove<A> getThis() { return this; }

    @Override
    public @NotNull SoulSwapMove<A> copy() {
        // Rebuilds the move from its base timings and its own fields; copyExtras then carries over
        // the shared extras.
        return copyExtras(new SoulSwapMove<>(getCooldown(), getWindup(), getDuration(),
                getMoveDistance(), range, travelTicks, standTicks));
    }

    public static final class Type extends AbstractMove.Type<SoulSwapMove<?>> {
        public static final Type INSTANCE = new Type();

        private Type() { }

        @Override
        protected @NotNull App<RecordCodecBuilder.Mu<SoulSwapMove<?>>, SoulSwapMove<?>> buildCodec(
                RecordCodecBuilder.Instance<SoulSwapMove<?>> instance) {
            // Unlike the smoke action, range, travel_ticks and stand_ticks have no defaults, so
            // data missing any of them fails to decode.
            return instance.group(
                    extras(),
                    cooldown(),
                    windup(),
                    duration(),
                    moveDistance(),
                    Codec.FLOAT.fieldOf("range").forGetter(SoulSwapMove::getRange),
                    Codec.INT.fieldOf("travel_ticks").forGetter(SoulSwapMove::getTravelTicks),
                    Codec.INT.fieldOf("stand_ticks").forGetter(SoulSwapMove::getStandTicks))
                    .apply(instance, applyExtras(SoulSwapMove::new));
        }
    }

    public static MoveType<?> type() {
        return Type.INSTANCE;
    }
}
