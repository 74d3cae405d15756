/*
 * A server-only area move that picks valid enemies within radius of the user, skipping any that
 * RequiemBossEntity.ignores or RequiemUltimate.immune exclude, and sleeps each for sleepTicks. It
 * also gives every living entity in the surrounding box a short hidden effect. It then draws
 * particle rings, a column and a burst, and plays two sounds. After that it sends fog to clients
 * for FOG_TICKS and hands the same target list to RequiemUltimate.schedule with mutationChance and
 * revertTicks. The four custom fields pass unchanged through the constructor, copy() and the
 * required codec fields.
 */
package net.evrarex.scr.move;

import com.mojang.datafixers.kinds.App;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;
import java.util.Set;

import net.arna.jcraft.api.attack.IAttacker;
import net.arna.jcraft.api.attack.MoveType;
import net.arna.jcraft.api.attack.moves.AbstractMove;
import net.evrarex.scr.SCRFx;
import net.evrarex.scr.SCRMod;
import net.evrarex.scr.ability.RequiemSleepEffect;
import net.evrarex.scr.ability.RequiemUltimate;
import net.evrarex.scr.boss.RequiemBossEntity;
import net.evrarex.scr.net.SCRNet;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.NotNull;

/**
 * <b>Requiem</b>: duerme a todo enemigo valido dentro de {@code radius}
 * bloques, aplica un efecto breve a todos los seres del area, envia la niebla
 * a los clientes y deja a {@link RequiemUltimate} la fase posterior (mutacion
 * y reversion) de los dormidos.
 */
public final class RequiemMove<A extends IAttacker<? extends A, ?>> extends AbstractMove<RequiemMove<A>, A> {
    /** Duración de la niebla en ticks. */
    public static final int FOG_TICKS = 600;

    private final float radius;
    private final int sleepTicks;
    private final float mutationChance;
    private final int revertTicks;

    public RequiemMove(int cooldown, int windup, int duration, float moveDistance, float radius, int sleepTicks, float mutationChance, int revertTicks) {
        super(cooldown, windup, duration, moveDistance);
        this.radius = radius;
        this.sleepTicks = sleepTicks;
        this.mutationChance = mutationChance;
        this.revertTicks = revertTicks;
    }

    public float getRadius() { return radius; }
    public int getSleepTicks() { return sleepTicks; }
    public float getMutationChance() { return mutationChance; }
    public int getRevertTicks() { return revertTicks; }

    @Override
    public @NotNull Set<LivingEntity> perform(A attacker, LivingEntity user) {
        LivingEntity base = attacker.getBaseEntity();
        // On a client level the move does nothing and returns an empty set.
        if (!(base.m_9236_() instanceof ServerLevel level)) return Set.of();

        Vec3 c = user.m_20182_();
        // The box only narrows the search, and the squared-distance check sets the real shape.
        // With radius 8, entities within 8 blocks of the user stay in, while those near the box
        // corners, up to about 14 blocks away, are dropped.
        List<LivingEntity> targets = level.m_6443_(LivingEntity.class, user.m_20191_().m_82400_(radius), e ->
                SCRTargets.isValid(e, user, base, false) && e.m_20238_(c) <= radius * radius && !RequiemBossEntity.ignores(e) && !RequiemUltimate.immune(e));
        for (LivingEntity e : targets) RequiemSleepEffect.sleep(e, sleepTicks, user);
        // Efecto breve para todo ser vivo en la caja del area, incluido el usuario.
        for (LivingEntity living : level.m_45976_(LivingEntity.class, user.m_20191_().m_82400_(radius)))
            living.m_7292_(new MobEffectInstance(MobEffects.f_216964_, 80, 0, false, false, false));

        // Anillos de particulas purpuras cada 3 bloques hasta el radio.
        for (float r = 3; r <= radius; r += 3) {
            // Each ring has 5 points per block of its radius. With radius 10, the rings at 3, 6
            // and 9 get 15, 30 and 45 points, and a radius under 3 draws no ring.
            int n = (int) (r * 5);
            for (int i = 0; i < n; i++) {
                double a = 2 * Math.PI * i / n;
                level.m_8767_(SCRFx.PURPLE_TO_BLACK, c.f_82479_ + Math.cos(a) * r, c.f_82480_ + 0.3, c.f_82481_ + Math.sin(a) * r, 1, 0, 0.1, 0, 0);
            }
        }
        // The column and burst are placed at the stand's base entity, while the rings, sounds and
        // fog centre on the user.
        Vec3 s = base.m_20182_();
        SCRFx.column(level, SCRFx.PURPLE_TO_BLACK, s, 6.0, 40);
        level.m_8767_(ParticleTypes.f_123810_, s.f_82479_, s.f_82480_ + 1.6, s.f_82481_, 25, 0.2, 0.2, 0.2, 0.15);
        level.m_6263_(null, c.f_82479_, c.f_82480_, c.f_82481_, SoundEvents.f_215771_, SoundSource.PLAYERS, 3f, 0.5f);
        level.m_6263_(null, c.f_82479_, c.f_82480_, c.f_82481_, SoundEvents.f_11738_, SoundSource.PLAYERS, 3f, 0.5f);
        SCRMod.ability("Requiem: {} se duermen", targets.size());

        // The same targets list goes to RequiemUltimate.schedule, so only the entities slept here
        // are handed on, not those that got just the short effect.
        SCRNet.sendFog(level, c, radius, FOG_TICKS);
        RequiemUltimate.schedule(level, targets, sleepTicks, mutationChance, revertTicks);
        // The result is an unmodifiable copy of the sleep targets, with any duplicates collapsed.
        return Set.copyOf(targets);
    }

    @Override
    public @NotNull MoveType<RequiemMove<A>> getMoveType() {
        return Type.INSTANCE.cast();
    }

    @Override
    protected @NotNull RequiemMove<A> getThis() {
        return this;
    }

    @Override
    public @NotNull RequiemMove<A> copy() {
        // The copy takes the timing values and all four custom fields, and copyExtras then
        // restores the base-class extras.
        return this.copyExtras(new RequiemMove<>(this.getCooldown(), this.getWindup(), this.getDuration(), this.getMoveDistance(), this.radius, this.sleepTicks, this.mutationChance, this.revertTicks));
    }

    public static final class Type extends AbstractMove.Type<RequiemMove<?>> {
        public static final Type INSTANCE = new Type();

        private Type() {}

        @Override
        protected @NotNull App<RecordCodecBuilder.Mu<RequiemMove<?>>, RequiemMove<?>> buildCodec(RecordCodecBuilder.Instance<RequiemMove<?>> instance) {
            return instance.group(extras(), cooldown(), windup(), duration(), moveDistance(),
                    Codec.FLOAT.fieldOf("radius").forGetter(RequiemMove::getRadius),
                    Codec.INT.fieldOf("sleep_ticks").forGetter(RequiemMove::getSleepTicks),
                    Codec.FLOAT.fieldOf("mutation_chance").forGetter(RequiemMove::getMutationChance),
                    Codec.INT.fieldOf("revert_ticks").forGetter(RequiemMove::getRevertTicks))
                    .apply(instance, applyExtras(RequiemMove::new));
        }
    }

    public static MoveType<?> type() {
        return Type.INSTANCE;
    }
}
