// Stand-in for JCraft (net.arna.jcraft.common.attack.moves.shared.TossChargeMove): charging up an item toss, kept plain.
package net.arna.jcraft.common.attack.moves.shared;

import java.util.Set;

import com.mojang.datafixers.kinds.App;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.arna.jcraft.api.attack.IAttacker;
import net.arna.jcraft.api.attack.MoveType;
import net.arna.jcraft.api.attack.moves.AbstractMove;
import net.minecraft.world.entity.LivingEntity;

public final class TossChargeMove<A extends IAttacker<? extends A, ?>> extends AbstractMove<TossChargeMove<A>, A> {
    private final int minCharge;

    public TossChargeMove(int cooldown, int windup, int duration, float moveDistance, int minCharge) {
        super(cooldown, windup, duration, moveDistance);
        this.minCharge = minCharge;
    }

    public int getMinCharge() {
        return minCharge;
    }

    // Charging hits nothing; the followup toss does the throwing.
    @Override
    public Set<LivingEntity> perform(A attacker, LivingEntity user) {
        return Set.of();
    }

    @Override
    public MoveType<TossChargeMove<A>> getMoveType() {
        return Type.INSTANCE.cast();
    }

    @Override
    protected TossChargeMove<A> getThis() {
        return this;
    }

    @Override
    public TossChargeMove<A> copy() {
        return copyExtras(new TossChargeMove<>(getCooldown(), getWindup(), getDuration(), getMoveDistance(), minCharge));
    }

    public static final class Type extends AbstractMove.Type<TossChargeMove<?>> {
        public static final Type INSTANCE = new Type();

        private Type() {}

        @Override
        protected App<RecordCodecBuilder.Mu<TossChargeMove<?>>, TossChargeMove<?>> buildCodec(RecordCodecBuilder.Instance<TossChargeMove<?>> instance) {
            return instance.group(extras(), cooldown(), windup(), duration(), moveDistance(),
                            Codec.INT.fieldOf("min_charge").forGetter(TossChargeMove::getMinCharge))
                    .apply(instance, applyExtras(TossChargeMove::new));
        }
    }
}
