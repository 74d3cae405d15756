// Stand-in for JCraft (net.arna.jcraft.common.attack.moves.shared.SimpleAttack): a plain hit in front of the stand, kept plain.
package net.arna.jcraft.common.attack.moves.shared;

import java.util.Set;

import com.mojang.datafixers.kinds.App;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.arna.jcraft.api.attack.IAttacker;
import net.arna.jcraft.api.attack.MoveType;
import net.arna.jcraft.api.attack.moves.AbstractSimpleAttack;
import net.minecraft.world.entity.LivingEntity;

public final class SimpleAttack<A extends IAttacker<? extends A, ?>> extends AbstractSimpleAttack<SimpleAttack<A>, A> {
    public SimpleAttack(int cooldown, int windup, int duration, float moveDistance, float damage, int stun,
                        float hitboxSize, float knockback, float offset) {
        super(cooldown, windup, duration, moveDistance, damage, stun, hitboxSize, knockback, offset);
    }

    // A light attack: no cooldown and a one-block hitbox until withHitboxSize says otherwise.
    public static <A extends IAttacker<? extends A, ?>> SimpleAttack<A> lightAttack(int windup, int duration, float moveDistance,
                                                                                    float damage, int stun, float knockback, float offset) {
        return new SimpleAttack<>(0, windup, duration, moveDistance, damage, stun, 1.0F, knockback, offset);
    }

    @Override
    public Set<LivingEntity> perform(A attacker, LivingEntity user) {
        return strike(attacker, user);
    }

    @Override
    public MoveType<SimpleAttack<A>> getMoveType() {
        return Type.INSTANCE.cast();
    }

    @Override
    protected SimpleAttack<A> getThis() {
        return this;
    }

    @Override
    public SimpleAttack<A> copy() {
        return copyExtras(new SimpleAttack<>(getCooldown(), getWindup(), getDuration(), getMoveDistance(), getDamage(), getStun(),
                getHitboxSize(), getKnockback(), getOffset()));
    }

    public static final class Type extends AbstractSimpleAttack.Type<SimpleAttack<?>> {
        public static final Type INSTANCE = new Type();

        private Type() {}

        @Override
        protected App<RecordCodecBuilder.Mu<SimpleAttack<?>>, SimpleAttack<?>> buildCodec(RecordCodecBuilder.Instance<SimpleAttack<?>> instance) {
            return instance.group(extras(), attackExtras(), cooldown(), windup(), duration(), moveDistance(), damage(), stun(), knockback())
                    .apply(instance, (extras, attack, cooldown, windup, duration, moveDistance, damage, stun, knockback) ->
                            attack.applyTo(extras.applyTo(new SimpleAttack<>(cooldown, windup, duration, moveDistance, damage, stun, 1.0F, knockback, 0.0F))));
        }
    }
}
