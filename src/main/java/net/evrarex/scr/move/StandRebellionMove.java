/*
 * Casts a lenient ray from the user's eyes and gives a timed Stand Rebellion effect to the entity
 * it finds. Unlike Soul Swap, it lets Stands be hit, then redirects the effect to that Stand's
 * user when one exists. A miss only logs a message. A hit logs the target and duration, spawns
 * particles and plays the registered sound at the target. The nested Type reads range and
 * effect_ticks as required fields.
 */
package net.evrarex.scr.move;

import com.mojang.datafixers.kinds.App;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Set;

import net.arna.jcraft.api.attack.IAttacker;
import net.arna.jcraft.api.attack.MoveType;
import net.arna.jcraft.api.attack.moves.AbstractMove;
import net.arna.jcraft.api.stand.StandEntity;
import net.evrarex.scr.SCRMod;
import net.evrarex.scr.registry.SCREffects;
import net.evrarex.scr.registry.SCRSounds;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.EntityHitResult;

import org.jetbrains.annotations.NotNull;

/**
 * STAND REBELLION — gives the Stand Rebellion effect to the entity in the user's line of
 * sight. If a Stand is hit, its user receives the effect instead.
 */
public final class StandRebellionMove<A extends IAttacker<? extends A, ?>> extends AbstractMove<StandRebellionMove<A>, A> {

    private final float range;
    private final int effectTicks;

    public StandRebellionMove(int cooldown, int windup, int duration, float moveDistance, float range, int effectTicks) {
        super(cooldown, windup, duration, moveDistance);
        this.range = range;
        this.effectTicks = effectTicks;
    }

    public float getRange() { return range; }
    public int getEffectTicks() { return effectTicks; }

    @Override
    public @NotNull Set<LivingEntity> perform(A attacker, LivingEntity user) {
        LivingEntity stand = attacker.getBaseEntity();
        // Runs only on a server level; elsewhere the move reports no targets.
        if (!(stand.m_9236_() instanceof ServerLevel level)) return Set.of();

        // includeStands is true, yet SCRTargets still rejects the user's own Stand and any Stand
        // whose user the friendly-fire rule spares. As a result, the redirect below never lands on
        // the user or a spared ally.
        EntityHitResult hit = SCRTargets.raycast(level, user, stand, user.m_146892_(), user.m_20154_(), range, 0.6, true);
        if (hit == null || !(hit.m_82443_() instanceof LivingEntity found)) {
            SCRMod.ability("Stand Rebellion: nadie en la mira");
            return Set.of();
        }

        // A Stand with no user keeps the effect itself. A redirected user need not be in range or
        // line of sight, since only the Stand was tested.
        LivingEntity target = found instanceof StandEntity<?, ?> s && s.getUser() != null ? s.getUser() : found;
        // Seconds are effectTicks / 20, truncated, so 90 ticks shows as 4 s.
        SCRMod.ability("Stand Rebellion: {} por {} s", target.m_7755_().getString(), effectTicks / 20);

        // Particles are visible and the icon is shown; the user is credited as the source.
        target.m_147207_(new MobEffectInstance(SCREffects.STAND_REBELLION.get(),
                effectTicks, 0, false, true, true), user);

        // The burst is raised by 0.6 times the target's m_20206_ value, while the sound below
        // plays at its base position.
        level.m_8767_(ParticleTypes.f_123771_, target.m_20185_(), target.m_20186_() + target.m_20206_() * 0.6, target.m_20189_(),
                20, 0.3, 0.5, 0.3, 0.05);
        level.m_6263_(null, target.m_20185_(), target.m_20186_(), target.m_20189_(),
                SCRSounds.STAND_REBELLION.get(), SoundSource.PLAYERS, 1.0f, 1.0f);
        // When a Stand was hit, the returned target is its user, not the entity the ray touched.
        return Set.of(target);
    }

    @Override
    public @NotNull MoveType<StandRebellionMove<A>> getMoveType() {
        return Type.INSTANCE.cast();
    }

    @Override
    protected @NotNull StandRebellionMove<A> getThis() { return this; }

    @Override
    public @NotNull StandRebellionMove<A> copy() {
        // The copy keeps the base timings, range and effectTicks; copyExtras then brings over the
        // extras.
        return copyExtras(new StandRebellionMove<>(getCooldown(), getWindup(), getDuration(), getMoveDistance(), range, effectTicks));
    }

    public static final class Type extends AbstractMove.Type<StandRebellionMove<?>> {
        public static final Type INSTANCE = new Type();

        private Type() { }

        @Override
        protected @NotNull App<RecordCodecBuilder.Mu<StandRebellionMove<?>>, StandRebellionMove<?>> buildCodec(
                RecordCodecBuilder.Instance<StandRebellionMove<?>> instance) {
            return instance.group(
                    extras(),
                    cooldown(),
                    windup(),
                    duration(),
                    moveDistance(),
                    Codec.FLOAT.fieldOf("range").forGetter(StandRebellionMove::getRange),
                    Codec.INT.fieldOf("effect_ticks").forGetter(StandRebellionMove::getEffectTicks))
                    .apply(instance, applyExtras(StandRebellionMove::new));
        }
    }

    public static MoveType<?> type() {
        return Type.INSTANCE;
    }
}
