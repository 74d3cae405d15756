/*
 * Applies a timed Stand Boost effect to the user's side within a radius, then draws a gold wave
 * over the area. Players are found by a box search around the user and filtered by exact distance,
 * liveness, alliance and owning a Stand. Each one also gets a helix and a burst of particles above
 * the head. A non-player user can never turn up in that player search, so it is boosted directly.
 * The set of boosted entities is returned as the move's result and logged with the duration in
 * whole seconds.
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
import net.arna.jcraft.api.stand.StandTypeUtil;
import net.arna.jcraft.platform.JComponentPlatformUtils;
import net.evrarex.scr.SCRFx;
import net.evrarex.scr.SCRMod;
import net.evrarex.scr.registry.SCREffects;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.NotNull;
import org.joml.Vector3f;

/**
 * REQUIEM BOOST — an area ability. Every allied player with a Stand within the radius
 * gets the Stand Boost effect for a while; a non-player user is boosted as well.
 */
public final class StandBoostMove<A extends IAttacker<? extends A, ?>> extends AbstractMove<StandBoostMove<A>, A> {

    /**
     * RGB fractions with a scale of 1.2, used for every point of the ground wave.
     */
    private static final DustParticleOptions GOLD = new DustParticleOptions(new Vector3f(1.0f, 0.82f, 0.3f), 1.2f);

    private final float radius;
    /**
     * Effect duration in ticks; it is also divided by 20 for the logged seconds.
     */
    private final int effectTicks;

    public StandBoostMove(int cooldown, int windup, int duration, float moveDistance, float radius, int effectTicks) {
        super(cooldown, windup, duration, moveDistance);
        this.radius = radius;
        this.effectTicks = effectTicks;
    }

    public float getRadius() { return radius; }
    public int getEffectTicks() { return effectTicks; }

    @Override
    public @NotNull Set<LivingEntity> perform(A attacker, LivingEntity user) {
        LivingEntity stand = attacker.getBaseEntity();
        if (!(stand.m_9236_() instanceof ServerLevel level)) return Set.of();

        Vec3 c = user.m_20182_();
        Set<LivingEntity> boosted = new HashSet<>();

        // The search box is the user's bounding box grown by radius, which is only a coarse
        // prefilter; the squared-distance test against the user's position trims it to a true
        // circle. When the user value tested against null is null, the alliance check is skipped
        // and every nearby player with a Stand qualifies. Otherwise only the user and the players
        // it counts as allied pass.
        for (Player p : level.m_6443_(Player.class, user.m_20191_().m_82400_(radius),
                e -> e.m_6084_() && !e.m_5833_() && e.m_20238_(c) <= radius * radius
                        && (user.m_5647_() == null || e == user || e.m_7307_(user)) // no buffing enemy Stands
                        && !StandTypeUtil.isNone(JComponentPlatformUtils.getStandComponent(e).getType()))) { // only players with a Stand
            // Players get the effect with particles hidden but the icon shown, and the user is
            // credited as its source.
            p.m_147207_(new MobEffectInstance(SCREffects.STAND_BOOST.get(), effectTicks, 0, false, false, true), user);
            SCRFx.helix(level, SCRFx.GOLD_TO_WHITE, p, 3, 14);
            level.m_8767_(ParticleTypes.f_123810_, p.m_20185_(), p.m_20186_() + p.m_20206_() + 0.3, p.m_20189_(),
                    6, 0.2, 0.1, 0.2, 0.03);
            // Because boosted is a set, the logged count has no duplicates.
            boosted.add(p);
        }

        // The player search never finds a non-player user (a boss, for instance), so boost them directly.
        if (!(user instanceof Player)) {
            // This effect shows particles, unlike the player version. No radius check is needed
            // because the user is the centre.
            user.m_147207_(new MobEffectInstance(SCREffects.STAND_BOOST.get(), effectTicks, 0, false, true, true), user);
            boosted.add(user);
        }

        // The wave is centred 0.2 above the user's position and sized to the same radius used for
        // the search.
        wave(level, c.m_82520_(0, 0.2, 0), radius);
        level.m_6263_(null, c.f_82479_, c.f_82480_, c.f_82481_, SoundEvents.f_11736_, SoundSource.PLAYERS, 1.2f, 1.4f);
        // effectTicks / 20 truncates, so 150 ticks is logged as 7 s.
        SCRMod.ability("Requiem Boost: {} Stands potenciados por {} s", boosted.size(), effectTicks / 20);
        return boosted;
    }

    /**
     * Draws concentric rings starting at radius 0.5 and growing by 0.75 while they stay within
     * radius, with 12 points per unit of ring radius, truncated. For radius 3, rings sit at 0.5,
     * 1.25, 2.0 and 2.75 with 6, 15, 24 and 33 points. A radius under 0.5 draws no inner rings,
     * only the outer ring and the burst.
     */
    private static void wave(ServerLevel level, Vec3 c, float radius) {
        for (float r = 0.5f; r <= radius; r += 0.75f) {
            int points = (int) (12 * r);
            for (int i = 0; i < points; i++) {
                // Angles are spaced evenly over a full turn, so the points close the circle.
                double a = 2 * Math.PI * i / points;
                level.m_8767_(GOLD, c.f_82479_ + Math.cos(a) * r, c.f_82480_, c.f_82481_ + Math.sin(a) * r, 1, 0, 0.05, 0, 0);
            }
        }
        SCRFx.ring(level, SCRFx.GOLD_TO_WHITE, c.m_82520_(0, 0.1, 0), radius, 4.0);
        // One burst a unit above the centre, with horizontal spread proportional to the radius.
        level.m_8767_(ParticleTypes.f_123810_, c.f_82479_, c.f_82480_ + 1.0, c.f_82481_,
                30, radius * 0.3, 0.8, radius * 0.3, 0.02);
    }

    @Override
    public @NotNull MoveType<StandBoostMove<A>> getMoveType() {
        return Type.INSTANCE.cast();
    }

    @Override
    protected @NotNull StandBoostMove<A> getThis() { return this; }

    @Override
    public @NotNull StandBoostMove<A> copy() {
        return copyExtras(new StandBoostMove<>(getCooldown(), getWindup(), getDuration(), getMoveDistance(), radius, effectTicks));
    }

    public static final class Type extends AbstractMove.Type<StandBoostMove<?>> {
        public static final Type INSTANCE = new Type();

        private Type() { }

        @Override
        protected @NotNull App<RecordCodecBuilder.Mu<StandBoostMove<?>>, StandBoostMove<?>> buildCodec(
                RecordCodecBuilder.Instance<StandBoostMove<?>> instance) {
            // radius and effect_ticks are required fields with no defaults.
            return instance.group(
                    extras(),
                    cooldown(),
                    windup(),
                    duration(),
                    moveDistance(),
                    Codec.FLOAT.fieldOf("radius").forGetter(StandBoostMove::getRadius),
                    Codec.INT.fieldOf("effect_ticks").forGetter(StandBoostMove::getEffectTicks))
                    .apply(instance, applyExtras(StandBoostMove::new));
        }
    }

    public static MoveType<?> type() {
        return Type.INSTANCE;
    }
}
