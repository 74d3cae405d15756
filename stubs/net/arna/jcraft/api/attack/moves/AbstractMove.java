// Stand-in for JCraft (net.arna.jcraft.api.attack.moves.AbstractMove): a stand move's timing and fluent extras, kept plain.
package net.arna.jcraft.api.attack.moves;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.function.Supplier;

import com.mojang.datafixers.kinds.App;
import com.mojang.datafixers.util.Function5;
import com.mojang.datafixers.util.Function6;
import com.mojang.datafixers.util.Function7;
import com.mojang.datafixers.util.Function8;
import com.mojang.datafixers.util.Function9;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.arna.jcraft.api.attack.IAttacker;
import net.arna.jcraft.api.attack.MoveType;
import net.arna.jcraft.api.attack.core.MoveAction;
import net.arna.jcraft.api.attack.core.RunMoment;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;

import org.jetbrains.annotations.Nullable;

public abstract class AbstractMove<T extends AbstractMove<T, A>, A extends IAttacker<? extends A, ?>> {
    private final int cooldown;
    private final int windup;
    private final int duration;
    private final float moveDistance;
    private Component name;
    private Component description;
    private Supplier<SoundEvent> sound;
    private Supplier<SoundEvent> impactSound;
    private final List<MoveAction<?, ? super A>> actions = new ArrayList<>();
    private AbstractMove<?, A> crouchingVariant;
    private AbstractMove<?, A> followup;
    private boolean hyperArmor;
    private Enum<?> anim;

    protected AbstractMove(int cooldown, int windup, int duration, float moveDistance) {
        this.cooldown = cooldown;
        this.windup = windup;
        this.duration = duration;
        this.moveDistance = moveDistance;
    }

    public abstract Set<LivingEntity> perform(A attacker, LivingEntity user);

    public abstract MoveType<T> getMoveType();

    protected abstract T getThis();

    public abstract T copy();

    public int getCooldown() {
        return cooldown;
    }

    public int getWindup() {
        return windup;
    }

    public int getDuration() {
        return duration;
    }

    public float getMoveDistance() {
        return moveDistance;
    }

    @Nullable
    public Component getName() {
        return name;
    }

    @Nullable
    public AbstractMove<?, A> getCrouchingVariant() {
        return crouchingVariant;
    }

    @Nullable
    public AbstractMove<?, A> getFollowup() {
        return followup;
    }

    // The move's strike: perform, then its actions (ON_HIT ones only when something was hit) and the impact sound on a hit.
    public void run(A attacker, LivingEntity user) {
        Set<LivingEntity> targets = perform(attacker, user);
        for (MoveAction<?, ? super A> action : actions) {
            if (action.getRunMoment() == RunMoment.ON_STRIKE || !targets.isEmpty()) action.perform(attacker, user, targets);
        }
        if (!targets.isEmpty()) play(attacker, impactSound);
    }

    public void playSound(A attacker) {
        play(attacker, sound);
    }

    private static void play(IAttacker<?, ?> attacker, @Nullable Supplier<SoundEvent> sound) {
        LivingEntity at = attacker.getBaseEntity();
        if (sound != null) attacker.getEntityWorld().m_6263_(null, at.m_20185_(), at.m_20186_(), at.m_20189_(), sound.get(), SoundSource.PLAYERS, 1.0F, 1.0F);
    }

    public T withSound(SoundEvent sound) {
        return withSound(() -> sound);
    }

    public T withSound(Supplier<SoundEvent> sound) {
        this.sound = sound;
        return getThis();
    }

    public T withImpactSound(Supplier<SoundEvent> impactSound) {
        this.impactSound = impactSound;
        return getThis();
    }

    public T withAction(MoveAction<?, ? super A> action, RunMoment moment) {
        action.setRunMoment(moment);
        actions.add(action);
        return getThis();
    }

    // Generic in its result, so a chain that starts at a static factory (SimpleAttack.lightAttack) takes its type from the assignment.
    @SuppressWarnings("unchecked")
    public <M extends AbstractMove<?, ?>> M withInfo(Component name, Component description) {
        this.name = name;
        this.description = description;
        return (M) this;
    }

    public T withCrouchingVariant(AbstractMove<?, A> crouchingVariant) {
        this.crouchingVariant = crouchingVariant;
        return getThis();
    }

    public T withFollowup(AbstractMove<?, A> followup) {
        this.followup = followup;
        return getThis();
    }

    public T withHyperArmor() {
        this.hyperArmor = true;
        return getThis();
    }

    public T withAnim(Enum<?> anim) {
        this.anim = anim;
        return getThis();
    }

    public T copyExtras(T target) {
        AbstractMove<?, A> other = target;
        other.name = name;
        other.description = description;
        other.sound = sound;
        other.impactSound = impactSound;
        other.actions.addAll(actions);
        other.crouchingVariant = crouchingVariant;
        other.followup = followup;
        other.hyperArmor = hyperArmor;
        other.anim = anim;
        return target;
    }

    Extras extras() {
        return new Extras(hyperArmor);
    }

    public record Extras(boolean hyperArmor) {
        static final MapCodec<Extras> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
                Codec.BOOL.optionalFieldOf("hyper_armor", false).forGetter(Extras::hyperArmor)
        ).apply(i, Extras::new));

        public <M extends AbstractMove<?, ?>> M applyTo(M move) {
            if (hyperArmor) move.withHyperArmor();
            return move;
        }
    }

    public abstract static class Type<M extends AbstractMove<?, ?>> implements MoveType<M> {
        private Codec<M> codec;

        protected abstract App<RecordCodecBuilder.Mu<M>, M> buildCodec(RecordCodecBuilder.Instance<M> instance);

        @Override
        public Codec<M> getCodec() {
            if (codec == null) codec = RecordCodecBuilder.create(this::buildCodec);
            return codec;
        }

        protected RecordCodecBuilder<M, Extras> extras() {
            return Extras.CODEC.forGetter(AbstractMove::extras);
        }

        protected RecordCodecBuilder<M, Integer> cooldown() {
            return Codec.INT.fieldOf("cooldown").forGetter(AbstractMove::getCooldown);
        }

        protected RecordCodecBuilder<M, Integer> windup() {
            return Codec.INT.fieldOf("windup").forGetter(AbstractMove::getWindup);
        }

        protected RecordCodecBuilder<M, Integer> duration() {
            return Codec.INT.fieldOf("duration").forGetter(AbstractMove::getDuration);
        }

        protected RecordCodecBuilder<M, Float> moveDistance() {
            return Codec.FLOAT.fieldOf("move_distance").forGetter(AbstractMove::getMoveDistance);
        }

        protected <T1, T2, T3, T4, T5> Function6<Extras, T1, T2, T3, T4, T5, M> applyExtras(
                Function5<T1, T2, T3, T4, T5, ? extends M> constructor) {
            return (e, t1, t2, t3, t4, t5) -> e.applyTo(constructor.apply(t1, t2, t3, t4, t5));
        }

        protected <T1, T2, T3, T4, T5, T6> Function7<Extras, T1, T2, T3, T4, T5, T6, M> applyExtras(
                Function6<T1, T2, T3, T4, T5, T6, ? extends M> constructor) {
            return (e, t1, t2, t3, t4, t5, t6) -> e.applyTo(constructor.apply(t1, t2, t3, t4, t5, t6));
        }

        protected <T1, T2, T3, T4, T5, T6, T7> Function8<Extras, T1, T2, T3, T4, T5, T6, T7, M> applyExtras(
                Function7<T1, T2, T3, T4, T5, T6, T7, ? extends M> constructor) {
            return (e, t1, t2, t3, t4, t5, t6, t7) -> e.applyTo(constructor.apply(t1, t2, t3, t4, t5, t6, t7));
        }

        protected <T1, T2, T3, T4, T5, T6, T7, T8> Function9<Extras, T1, T2, T3, T4, T5, T6, T7, T8, M> applyExtras(
                Function8<T1, T2, T3, T4, T5, T6, T7, T8, ? extends M> constructor) {
            return (e, t1, t2, t3, t4, t5, t6, t7, t8) -> e.applyTo(constructor.apply(t1, t2, t3, t4, t5, t6, t7, t8));
        }
    }
}
