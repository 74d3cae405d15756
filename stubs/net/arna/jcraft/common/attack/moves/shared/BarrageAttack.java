// Stand-in for JCraft (net.arna.jcraft.common.attack.moves.shared.BarrageAttack): a rush of hits in front of the stand, kept plain.
package net.arna.jcraft.common.attack.moves.shared;

import java.util.Set;

import com.mojang.datafixers.kinds.App;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.arna.jcraft.api.attack.IAttacker;
import net.arna.jcraft.api.attack.MoveType;
import net.arna.jcraft.api.attack.moves.AbstractSimpleAttack;
import net.minecraft.world.entity.LivingEntity;

public final class BarrageAttack<A extends IAttacker<? extends A, ?>> extends AbstractSimpleAttack<BarrageAttack<A>, A> {
    private final int interval;

    public BarrageAttack(int cooldown, int windup, int duration, float moveDistance, float damage, int stun,
                         float hitboxSize, float knockback, float offset, int interval) {
        super(cooldown, windup, duration, moveDistance, damage, stun, hitboxSize, knockback, offset);
        this.interval = interval;
    }

    public int getInterval() {
        return interval;
    }

    @Override
    public Set<LivingEntity> perform(A attacker, LivingEntity user) {
        // Hits once per call, and interval is only stored and serialised; JCraft's barrage instead
        // lands repeated hits every interval ticks over its duration.
        return strike(attacker, user);
    }

    @Override
    public MoveType<BarrageAttack<A>> getMoveType() {
        return Type.INSTANCE.cast();
    }

    @Override
    protected BarrageAttack<A> getThis() {
        return this;
    }

    @Override
    public BarrageAttack<A> copy() {
        return copyExtras(new BarrageAttack<>(getCooldown(), getWindup(), getDuration(), getMoveDistance(), getDamage(), getStun(),
                getHitboxSize(), getKnockback(), getOffset(), interval));
    }

    public static final class Type extends AbstractSimpleAttack.Type<BarrageAttack<?>> {
        public static final Type INSTANCE = new Type();

        private Type() {}

        @Override
        protected App<RecordCodecBuilder.Mu<BarrageAttack<?>>, BarrageAttack<?>> buildCodec(RecordCodecBuilder.Instance<BarrageAttack<?>> instance) {
            return instance.group(extras(), attackExtras(), cooldown(), windup(), duration(), moveDistance(), damage(), stun(), knockback(),
                            Codec.INT.fieldOf("interval").forGetter(BarrageAttack::getInterval))
                    .apply(instance, (extras, attack, cooldown, windup, duration, moveDistance, damage, stun, knockback, interval) ->
                            attack.applyTo(extras.applyTo(new BarrageAttack<>(cooldown, windup, duration, moveDistance, damage, stun,
                                    1.0F, knockback, 0.0F, interval))));
        }
    }
}
