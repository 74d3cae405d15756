// Stand-in for JCraft (net.arna.jcraft.common.attack.moves.shared.TossMove): the stand tosses its user's held item, kept plain.
package net.arna.jcraft.common.attack.moves.shared;

import java.util.Set;

import com.mojang.datafixers.kinds.App;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.arna.jcraft.api.attack.IAttacker;
import net.arna.jcraft.api.attack.MoveType;
import net.arna.jcraft.api.attack.moves.AbstractMove;
import net.minecraft.world.entity.LivingEntity;

public final class TossMove<A extends IAttacker<? extends A, ?>> extends AbstractMove<TossMove<A>, A> {
    public TossMove(int cooldown, int windup, int duration, float moveDistance) {
        super(cooldown, windup, duration, moveDistance);
    }

    // The item toss projectile is not part of this stand-in, so the toss hits nothing.
    @Override
    public Set<LivingEntity> perform(A attacker, LivingEntity user) {
        return Set.of();
    }

    @Override
    public MoveType<TossMove<A>> getMoveType() {
        return Type.INSTANCE.cast();
    }

    @Override
    protected TossMove<A> getThis() {
        return this;
    }

    @Override
    public TossMove<A> copy() {
        return copyExtras(new TossMove<>(getCooldown(), getWindup(), getDuration(), getMoveDistance()));
    }

    public static final class Type extends AbstractMove.Type<TossMove<?>> {
        public static final Type INSTANCE = new Type();

        private Type() {}

        @Override
        protected App<RecordCodecBuilder.Mu<TossMove<?>>, TossMove<?>> buildCodec(RecordCodecBuilder.Instance<TossMove<?>> instance) {
            return instance.group(extras(), cooldown(), windup(), duration(), moveDistance())
                    .apply(instance, (extras, cooldown, windup, duration, moveDistance) ->
                            extras.applyTo(new TossMove<>(cooldown, windup, duration, moveDistance)));
        }
    }
}
