/*
 * A move that starts the stand's reflect for reflectTicks ticks when the attacker is a
 * SilverChariotRequiemEntity. Other attackers get no effect, and no targets are ever returned.
 * reflectTicks is fixed at construction and carried through copy(). The singleton Type codec reads
 * and writes it as a required field alongside the base move fields.
 */
package net.evrarex.scr.move;

import com.mojang.datafixers.kinds.App;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Set;

import net.arna.jcraft.api.attack.IAttacker;
import net.arna.jcraft.api.attack.MoveType;
import net.arna.jcraft.api.attack.moves.AbstractMove;
import net.evrarex.scr.stand.SilverChariotRequiemEntity;
import net.minecraft.world.entity.LivingEntity;

import org.jetbrains.annotations.NotNull;

/**
 * <b>The Requiem - Reflection</b>: activa el reflejo del stand durante
 * {@code reflectTicks} ticks.
 */
public final class ReflectionMove<A extends IAttacker<? extends A, ?>> extends AbstractMove<ReflectionMove<A>, A> {
    private final int reflectTicks;

    public ReflectionMove(int cooldown, int windup, int duration, float moveDistance, int reflectTicks) {
        super(cooldown, windup, duration, moveDistance);
        this.reflectTicks = reflectTicks;
    }

    public int getReflectTicks() { return reflectTicks; }

    @Override
    public @NotNull Set<LivingEntity> perform(A attacker, LivingEntity user) {
        // Each call passes the full reflectTicks, and startReflect alone decides what happens to a
        // reflect that is already running.
        if (attacker instanceof SilverChariotRequiemEntity c) c.startReflect(reflectTicks);
        return Set.of();
    }

    @Override
    public @NotNull MoveType<ReflectionMove<A>> getMoveType() {
        return Type.INSTANCE.cast();
    }

    @Override
    protected @NotNull ReflectionMove<A> getThis() {
        return this;
    }

    @Override
    public @NotNull ReflectionMove<A> copy() {
        // The copy keeps the timing values and reflectTicks, and copyExtras then adds the
        // base-class extras.
        return this.copyExtras(new ReflectionMove<>(this.getCooldown(), this.getWindup(), this.getDuration(), this.getMoveDistance(), this.reflectTicks));
    }

    public static final class Type extends AbstractMove.Type<ReflectionMove<?>> {
        public static final Type INSTANCE = new Type();

        private Type() {}

        @Override
        protected @NotNull App<RecordCodecBuilder.Mu<ReflectionMove<?>>, ReflectionMove<?>> buildCodec(RecordCodecBuilder.Instance<ReflectionMove<?>> instance) {
            // Unlike GuardianMove's optional flag, reflect_ticks has no default and must be
            // present when decoding.
            return instance.group(extras(), cooldown(), windup(), duration(), moveDistance(),
                    Codec.INT.fieldOf("reflect_ticks").forGetter(ReflectionMove::getReflectTicks))
                    .apply(instance, applyExtras(ReflectionMove::new));
        }
    }

    public static MoveType<?> type() {
        return Type.INSTANCE;
    }
}
