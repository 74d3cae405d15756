/*
 * An area sleep move that runs only on a server level. It draws a particle wave around the user,
 * then applies blindness and slowness to every valid enemy within radius blocks. It also adds
 * REQUIEM_SLEEP at amplifier STUN_AMPLIFIER for STUN_TICKS when that effect is absent, and sends a
 * zzz particle burst over each enemy. The returned set holds every entity that was affected.
 * radius, blindTicks and slowTicks are set at construction, kept through copy() and required by
 * the Type codec, while the sleep length and amplifier stay fixed constants.
 */
package net.evrarex.scr.move;

import com.mojang.datafixers.kinds.App;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.HashSet;
import java.util.Set;

import net.arna.jcraft.api.attack.IAttacker;
import net.arna.jcraft.api.attack.MoveType;
import net.arna.jcraft.api.attack.moves.AbstractMove;
import net.evrarex.scr.SCRMod;
import net.evrarex.scr.boss.RequiemBossEntity;
import net.evrarex.scr.registry.SCREffects;
import net.evrarex.scr.registry.SCRParticles;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.NotNull;

/**
 * <b>The Requiem - Lullaby</b>: una onda de sueño que ciega, ralentiza y
 * adormece a todo enemigo valido dentro de {@code radius} bloques, con el halo
 * zzz sobre cada uno.
 */
public final class LullabyMove<A extends IAttacker<? extends A, ?>> extends AbstractMove<LullabyMove<A>, A> {
    /**
     * Amplifier for the REQUIEM_SLEEP effect this move applies, while STUN_TICKS sets its length
     * of 40 ticks.
     */
    public static final int STUN_AMPLIFIER = 1;
    private static final int STUN_TICKS = 40;

    private final float radius;
    private final int blindTicks;
    private final int slowTicks;

    public LullabyMove(int cooldown, int windup, int duration, float moveDistance, float radius, int blindTicks, int slowTicks) {
        super(cooldown, windup, duration, moveDistance);
        this.radius = radius;
        this.blindTicks = blindTicks;
        this.slowTicks = slowTicks;
    }

    public float getRadius() { return radius; }
    public int getBlindTicks() { return blindTicks; }
    public int getSlowTicks() { return slowTicks; }

    @Override
    public @NotNull Set<LivingEntity> perform(A attacker, LivingEntity user) {
        LivingEntity base = attacker.getBaseEntity();
        // On a client level the move returns an empty set without particles or effects.
        if (!(base.m_9236_() instanceof ServerLevel level)) return Set.of();

        Vec3 center = user.m_20182_();
        // The wave is centred one block above the user's position, while the target filter below
        // uses the unshifted position.
        wave(level, center.m_82520_(0, 1, 0), radius);

        Set<LivingEntity> hit = new HashSet<>();
        // The query box is the user's bounding box grown by radius. The filter keeps only entities
        // whose squared distance to the centre is at most radius squared, and drops invalid
        // targets and any that RequiemBossEntity.ignores.
        for (LivingEntity e : level.m_6443_(LivingEntity.class, user.m_20191_().m_82400_(radius), candidate ->
                SCRTargets.isValid(candidate, user, base, false) && candidate.m_20238_(center) <= radius * radius && !RequiemBossEntity.ignores(candidate))) {
            e.m_147207_(new MobEffectInstance(MobEffects.f_19610_, blindTicks, 0, false, false, true), user);
            // Lentitud de nivel III.
            e.m_147207_(new MobEffectInstance(MobEffects.f_19597_, slowTicks, 2, false, false, true), user);
            // Sleep is added only when absent, so a second cast does not restart a sleep already
            // running, whereas blindness and slowness are applied on every cast.
            if (!e.m_21023_(SCREffects.REQUIEM_SLEEP.get()))
                e.m_147207_(new MobEffectInstance(SCREffects.REQUIEM_SLEEP.get(), STUN_TICKS, STUN_AMPLIFIER, false, false, true), user);
            level.m_8767_(SCRParticles.ZZZ.get(), e.m_20185_(), e.m_20186_() + e.m_20206_() + 0.2, e.m_20189_(), 4, 0.25, 0.15, 0.25, 0);
            hit.add(e);
        }
        SCRMod.ability("Requiem Lullaby: {} afectados", hit.size());
        return hit;
    }

    /** Onda expansiva: anillos de humo morado y particulas al azar sobre el area. */
    private static void wave(ServerLevel level, Vec3 c, float radius) {
        // The wave has one ring per whole block of radius starting at 1, with 10 points per block
        // of ring radius. For radius 3 that gives rings of 10, 20 and 30 points, so 60 particles,
        // and a radius under 1 draws no ring. Each ring sits 0.6 below the centre and rises 0.05
        // per block.
        for (float r = 1.0F; r <= radius; r++) {
            int points = (int) (r * 10.0F);
            for (int i = 0; i < points; i++) {
                double a = 2.0 * Math.PI * i / points;
                level.m_8767_(SCRSmokeAction.PURPLE, c.f_82479_ + Math.cos(a) * r, c.f_82480_ - 0.6 + r * 0.05, c.f_82481_ + Math.sin(a) * r, 1, 0.02, 0.02, 0.02, 0);
            }
        }
        // Twelve more particles go at a random angle and a random distance up to radius, between
        // 0.5 and 1.5 blocks above the centre.
        for (int i = 0; i < 12; i++) {
            double a = level.f_46441_.m_188500_() * Math.PI * 2;
            double r = level.f_46441_.m_188500_() * radius;
            level.m_8767_(ParticleTypes.f_123758_, c.f_82479_ + Math.cos(a) * r, c.f_82480_ + 0.5 + level.f_46441_.m_188500_(), c.f_82481_ + Math.sin(a) * r, 0, 0.75 + level.f_46441_.m_188500_() * 0.15, 0, 0, 1);
        }
    }

    @Override
    public @NotNull MoveType<LullabyMove<A>> getMoveType() {
        return Type.INSTANCE.cast();
    }

    @Override
    protected @NotNull LullabyMove<A> getThis() {
        return this;
    }

    @Override
    public @NotNull LullabyMove<A> copy() {
        // The copy carries the three custom fields along with the timing values, and copyExtras
        // restores the base-class extras.
        return this.copyExtras(new LullabyMove<>(this.getCooldown(), this.getWindup(), this.getDuration(), this.getMoveDistance(), this.radius, this.blindTicks, this.slowTicks));
    }

    public static final class Type extends AbstractMove.Type<LullabyMove<?>> {
        public static final Type INSTANCE = new Type();

        private Type() {}

        @Override
        protected @NotNull App<RecordCodecBuilder.Mu<LullabyMove<?>>, LullabyMove<?>> buildCodec(RecordCodecBuilder.Instance<LullabyMove<?>> instance) {
            return instance.group(extras(), cooldown(), windup(), duration(), moveDistance(),
                    Codec.FLOAT.fieldOf("radius").forGetter(LullabyMove::getRadius),
                    Codec.INT.fieldOf("blind_ticks").forGetter(LullabyMove::getBlindTicks),
                    Codec.INT.fieldOf("slow_ticks").forGetter(LullabyMove::getSlowTicks))
                    .apply(instance, applyExtras(LullabyMove::new));
        }
    }

    public static MoveType<?> type() {
        return Type.INSTANCE;
    }
}
