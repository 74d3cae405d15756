// Stand-in for JCraft (net.arna.jcraft.api.attack.moves.AbstractSimpleAttack): a move that hits what is in front of the stand, kept plain.
package net.arna.jcraft.api.attack.moves;

import java.util.LinkedHashSet;
import java.util.Set;

import com.mojang.datafixers.util.Function10;
import com.mojang.datafixers.util.Function8;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.arna.jcraft.api.AttackData;
import net.arna.jcraft.api.Attacks;
import net.arna.jcraft.api.attack.IAttacker;
import net.arna.jcraft.api.component.living.CommonHitPropertyComponent;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public abstract class AbstractSimpleAttack<T extends AbstractSimpleAttack<T, A>, A extends IAttacker<? extends A, ?>> extends AbstractMove<T, A> {
    private final float damage;
    private final int stun;
    private final float knockback;
    private float hitboxSize;
    private float offset;
    private Vec3 extraHitBox;

    protected AbstractSimpleAttack(int cooldown, int windup, int duration, float moveDistance, float damage, int stun,
                                   float hitboxSize, float knockback, float offset) {
        super(cooldown, windup, duration, moveDistance);
        this.damage = damage;
        this.stun = stun;
        this.hitboxSize = hitboxSize;
        this.knockback = knockback;
        this.offset = offset;
    }

    public float getDamage() {
        return damage;
    }

    public int getStun() {
        return stun;
    }

    public float getKnockback() {
        return knockback;
    }

    public float getHitboxSize() {
        return hitboxSize;
    }

    public float getOffset() {
        return offset;
    }

    public T withHitboxSize(float hitboxSize) {
        this.hitboxSize = hitboxSize;
        return getThis();
    }

    public T withExtraHitBox(double width, double height, double depth) {
        this.extraHitBox = new Vec3(width, height, depth);
        return getThis();
    }

    // Every living entity in the hitbox in front of the user, the stand and the user excepted, takes the hit.
    protected Set<LivingEntity> strike(A attacker, LivingEntity user) {
        LivingEntity base = attacker.getBaseEntity();
        Vec3 center = base.m_20182_().m_82549_(user.m_20154_().m_82490_(getMoveDistance())).m_82520_(0, base.m_20206_() / 2 + offset, 0);
        AABB box = new AABB(center, center).m_82400_(hitboxSize);
        if (extraHitBox != null) box = box.m_82377_(extraHitBox.f_82479_, extraHitBox.f_82480_, extraHitBox.f_82481_);
        Set<LivingEntity> hit = new LinkedHashSet<>(attacker.getEntityWorld().m_6443_(LivingEntity.class, box,
                e -> e != base && e != user && e.m_6084_()));
        Vec3 kb = user.m_20154_().m_82490_(knockback);
        for (LivingEntity target : hit) processTarget(attacker, target, kb, attacker.getDamageSource());
        return hit;
    }

    public void processTarget(A attacker, LivingEntity target, Vec3 kb, DamageSource source) {
        Attacks.damageLogic(attacker.getEntityWorld(), target, new AttackData(kb, stun, 1, false, damage, false, 0, source,
                attacker.getBaseEntity(), CommonHitPropertyComponent.HitAnimation.MID, null, false, false));
    }

    AttackExtras attackExtras() {
        return new AttackExtras(hitboxSize, offset);
    }

    public record AttackExtras(float hitboxSize, float offset) {
        static final MapCodec<AttackExtras> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
                Codec.FLOAT.optionalFieldOf("hitbox_size", 1.0F).forGetter(AttackExtras::hitboxSize),
                Codec.FLOAT.optionalFieldOf("offset", 0.0F).forGetter(AttackExtras::offset)
        ).apply(i, AttackExtras::new));

        public <M extends AbstractSimpleAttack<?, ?>> M applyTo(M attack) {
            AbstractSimpleAttack<?, ?> a = attack;
            a.hitboxSize = hitboxSize;
            a.offset = offset;
            return attack;
        }
    }

    public abstract static class Type<M extends AbstractSimpleAttack<?, ?>> extends AbstractMove.Type<M> {
        protected RecordCodecBuilder<M, AttackExtras> attackExtras() {
            return AttackExtras.CODEC.forGetter(AbstractSimpleAttack::attackExtras);
        }

        protected RecordCodecBuilder<M, Float> damage() {
            return Codec.FLOAT.fieldOf("damage").forGetter(AbstractSimpleAttack::getDamage);
        }

        protected RecordCodecBuilder<M, Integer> stun() {
            return Codec.INT.fieldOf("stun").forGetter(AbstractSimpleAttack::getStun);
        }

        protected RecordCodecBuilder<M, Float> knockback() {
            return Codec.FLOAT.fieldOf("knockback").forGetter(AbstractSimpleAttack::getKnockback);
        }

        protected <T1, T2, T3, T4, T5, T6, T7, T8> Function10<Extras, AttackExtras, T1, T2, T3, T4, T5, T6, T7, T8, M> applyAttackExtras(
                Function8<T1, T2, T3, T4, T5, T6, T7, T8, ? extends M> constructor) {
            return (e, a, t1, t2, t3, t4, t5, t6, t7, t8) -> a.applyTo(e.applyTo(constructor.apply(t1, t2, t3, t4, t5, t6, t7, t8)));
        }
    }
}
