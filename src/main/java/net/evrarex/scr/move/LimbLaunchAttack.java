/*
 * A ranged grab attack that runs only on a server level. It starts at the stand's shoulder and
 * looks along the user's look direction for up to range blocks, using SCRTargets.raycast for an
 * entity and a block clip for walls. It then tells the stand how far to extend its limb. A living
 * target takes damage and stun through processTarget and is grabbed unless it was already
 * blocking. The range field passes through the constructor, copy() and the Type codec, where it is
 * required, and two of the base-class float arguments are fixed at zero.
 */
package net.evrarex.scr.move;

import com.mojang.datafixers.kinds.App;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Locale;
import java.util.Set;

import net.arna.jcraft.api.attack.IAttacker;
import net.arna.jcraft.api.attack.MoveType;
import net.arna.jcraft.api.attack.moves.AbstractSimpleAttack;
import net.arna.jcraft.common.util.JUtils;
import net.evrarex.scr.SCRMod;
import net.evrarex.scr.stand.SilverChariotRequiemEntity;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.NotNull;

/**
 * <b>Limb Launch</b>: lanza un brazo del stand desde el hombro en la direccion
 * de la mirada. Si alcanza a un ser vivo, le aplica el golpe y, si no estaba
 * bloqueando, lo agarra; si no, el brazo llega hasta el primer bloque o hasta
 * {@code range}.
 */
public final class LimbLaunchAttack<A extends IAttacker<? extends A, ?>> extends AbstractSimpleAttack<LimbLaunchAttack<A>, A> {
    private final float range;

    public LimbLaunchAttack(int cooldown, int windup, int duration, float moveDistance, float damage, int stun, float knockback, float range) {
        super(cooldown, windup, duration, moveDistance, damage, stun, 0.0F, knockback, 0.0F);
        this.range = range;
    }

    public float getRange() { return range; }

    @Override
    public @NotNull Set<LivingEntity> perform(A attacker, LivingEntity user) {
        LivingEntity base = attacker.getBaseEntity();
        // On a client level the attack does nothing and returns an empty set.
        if (!(base.m_9236_() instanceof ServerLevel level)) return Set.of();

        Vec3 look = user.m_20154_();
        Vec3 origin = SilverChariotRequiemEntity.limbShoulder(base);
        // Busca una entidad en la linea de la mirada y el primer bloque en el camino.
        EntityHitResult hit = SCRTargets.raycast(level, user, base, origin, look, range, 0.0, true);
        // The block trace covers the same segment as the entity raycast, from origin to origin
        // plus look scaled by range, and it ignores fluids.
        HitResult wall = level.m_45547_(new ClipContext(origin, origin.m_82549_(look.m_82490_(range)), ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, base));
        // If the block trace misses, the limb stops at the full-range end point; otherwise it
        // stops at the block hit location.
        Vec3 stop = wall.m_6662_() != HitResult.Type.MISS ? wall.m_82450_() : origin.m_82549_(look.m_82490_(range));
        float reach = (float) origin.m_82554_(stop);
        LivingEntity victim = null;
        if (hit != null && hit.m_82443_() instanceof LivingEntity living) {
            // A living target replaces the block-based reach with the distance to the entity hit
            // point minus FOREARM_LENGTH.
            reach = (float) origin.m_82554_(hit.m_82450_()) - SilverChariotRequiemEntity.FOREARM_LENGTH;
            victim = living;
        }
        // The reach is clamped to at least 1 block. For example, a target hit 0.5 blocks away
        // gives 0.5 minus FOREARM_LENGTH, which is negative and is raised to 1.
        if (attacker instanceof SilverChariotRequiemEntity stand) stand.launchLimb(origin, look, Math.max(1.0F, reach));
        if (victim != null) {
            Vec3 hp = hit.m_82450_();
            level.m_8767_(ParticleTypes.f_123771_, hp.f_82479_, hp.f_82480_, hp.f_82481_, 8, 0.15, 0.15, 0.15, 0.02);
        }
        // Reach is formatted with one decimal under Locale.ROOT, so the log always uses a dot as
        // the separator.
        SCRMod.ability("Limb Launch: {} a {} bloques", victim == null ? "sin objetivo" : "agarra a " + victim.m_7755_().getString(), String.format(Locale.ROOT, "%.1f", reach));
        // processTarget aplica daño y stun; solo se agarra al objetivo si no
        // estaba bloqueando antes del golpe.
        if (victim != null) {
            boolean blocking = JUtils.isBlocking(victim);
            processTarget(attacker, victim, Vec3.f_82478_, attacker.getDamageSource());
            if (!blocking && attacker instanceof SilverChariotRequiemEntity stand) stand.startGrab(victim);
            // The victim is returned as the hit set whether or not the stand managed to grab it.
            return Set.of(victim);
        }
        return Set.of();
    }

    @Override
    public @NotNull MoveType<LimbLaunchAttack<A>> getMoveType() {
        return Type.INSTANCE.cast();
    }

    @Override
    protected @NotNull LimbLaunchAttack<A> getThis() {
        return this;
    }

    @Override
    public @NotNull LimbLaunchAttack<A> copy() {
        return this.copyExtras(new LimbLaunchAttack<>(this.getCooldown(), this.getWindup(), this.getDuration(), this.getMoveDistance(), this.getDamage(), this.getStun(), this.getKnockback(), this.range));
    }

    public static final class Type extends AbstractSimpleAttack.Type<LimbLaunchAttack<?>> {
        public static final Type INSTANCE = new Type();

        private Type() {}

        @Override
        protected @NotNull App<RecordCodecBuilder.Mu<LimbLaunchAttack<?>>, LimbLaunchAttack<?>> buildCodec(RecordCodecBuilder.Instance<LimbLaunchAttack<?>> instance) {
            return instance.group(extras(), attackExtras(), cooldown(), windup(), duration(), moveDistance(), damage(), stun(), knockback(),
                    Codec.FLOAT.fieldOf("range").forGetter(LimbLaunchAttack::getRange))
                    .apply(instance, applyAttackExtras(LimbLaunchAttack::new));
        }
    }

    public static MoveType<?> type() {
        return Type.INSTANCE;
    }
}
