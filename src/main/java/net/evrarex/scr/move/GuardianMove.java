/*
 * A move that, when performed, toggles the guardian on a SilverChariotRequiemEntity attacker and
 * passes the configured straight flag as the variant. It hits nobody and always returns an empty
 * set. The straight flag is fixed at construction and kept through copy(). The Type codec reads
 * and writes it as an optional field that defaults to false. Type is a singleton with a private
 * constructor, reached through getMoveType() and type().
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
 * Alterna el guardian del stand; {@code straight} elige la variante que se
 * pasa a {@link SilverChariotRequiemEntity#toggleGuardian}.
 */
public final class GuardianMove<A extends IAttacker<? extends A, ?>> extends AbstractMove<GuardianMove<A>, A> {
    private final boolean straight;

    public GuardianMove(int cooldown, int windup, int duration, float moveDistance, boolean straight) {
        super(cooldown, windup, duration, moveDistance);
        this.straight = straight;
    }

    public boolean isStraight() { return straight; }

    @Override
    public @NotNull Set<LivingEntity> perform(A attacker, LivingEntity user) {
        // Attackers that are not a SilverChariotRequiemEntity get no effect at all, and the move
        // still reports no targets.
        if (attacker instanceof SilverChariotRequiemEntity c) c.toggleGuardian(user, straight);
        return Set.of();
    }

    @Override
    public @NotNull MoveType<GuardianMove<A>> getMoveType() {
        return Type.INSTANCE.cast();
    }

    @Override
    protected @NotNull GuardianMove<A> getThis() {
        return this;
    }

    @Override
    public @NotNull GuardianMove<A> copy() {
        // The copy is a new instance with the same timing values and straight flag, and copyExtras
        // then carries over the base-class extras.
        return this.copyExtras(new GuardianMove<>(this.getCooldown(), this.getWindup(), this.getDuration(), this.getMoveDistance(), this.straight));
    }

    public static final class Type extends AbstractMove.Type<GuardianMove<?>> {
        public static final Type INSTANCE = new Type();

        private Type() {}

        @Override
        protected @NotNull App<RecordCodecBuilder.Mu<GuardianMove<?>>, GuardianMove<?>> buildCodec(RecordCodecBuilder.Instance<GuardianMove<?>> instance) {
            return instance.group(extras(), cooldown(), windup(), duration(), moveDistance(),
                    Codec.BOOL.optionalFieldOf("straight", false).forGetter(GuardianMove::isStraight))
                    .apply(instance, applyExtras(GuardianMove::new));
        }
    }

    public static MoveType<?> type() {
        return Type.INSTANCE;
    }
}
