package net.evrarex.scr.ability;

import java.util.Locale;

import net.arna.jcraft.platform.JComponentPlatformUtils;
import net.evrarex.scr.SCRMod;
import net.evrarex.scr.move.SCRSmokeAction;
import net.evrarex.scr.stand.SilverChariotRequiemEntity;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * Reflexión de Requiem: mientras el Silver Chariot Requiem está reflejando, un
 * golpe cuerpo a cuerpo le devuelve el daño al atacante y un proyectil vuelve
 * hacia su tirador.
 */
public final class RequiemReflection {

    private RequiemReflection() {}

    /** El Requiem que está defendiendo a {@code victim}, o {@code null}. */
    @Nullable
    public static SilverChariotRequiemEntity guard(Entity victim) {
        // El usuario de un SCR guardián no refleja.
        if (victim instanceof SilverChariotRequiemEntity scr) {
            return scr.isReflecting() ? scr : null;
        }
        if (victim instanceof LivingEntity living
                && JComponentPlatformUtils.getStandComponent(living).getStand()
                        instanceof SilverChariotRequiemEntity guardStand) {
            // A user is covered only while its stand is reflecting and is not a guardian.
            return guardStand.isReflecting() && !guardStand.isGuardian() ? guardStand : null;
        }
        return null;
    }

    /**
     * Rebota un golpe cuerpo a cuerpo. Devuelve true si el daño se devuelve.
     */
    public static boolean onAttacked(LivingEntity victim, DamageSource source, float amount) {
        SilverChariotRequiemEntity scr = guard(victim);
        if (scr == null || !(victim.m_9236_() instanceof ServerLevel level)) return false;
        if (source.m_7640_() instanceof Projectile) return false; // lo cubre onProjectile
        Entity attacker = source.m_7639_();
        // Skips attackers that are not living, self-inflicted damage, and hits from the stand's
        // own user.
        if (!(attacker instanceof LivingEntity a) || attacker == victim || attacker == scr.getUser()) return false;

        // The bounced damage is credited to the user, or to the stand when it has none.
        LivingEntity user = scr.getUser() != null ? scr.getUser() : scr;
        SCRMod.ability("Requiem Reflection: rebota {} de daño a {}",
                String.format(Locale.ROOT, "%.1f", amount), a.m_7755_().getString());
        // El atacante recibe el daño y sale empujado.
        a.m_6469_(level.m_269111_().m_269374_(user), amount);
        // The offset is flattened to the horizontal plane and normalised, so a height difference
        // does not tilt the push.
        Vec3 away = a.m_20182_().m_82546_(victim.m_20182_()).m_82542_(1.0, 0.0, 1.0).m_82541_();
        // Knockback grows with the damage: 10 damage gives 0.4 + 1.2 = 1.6.
        a.m_147240_(0.4f + amount * 0.12f, -away.f_82479_, -away.f_82481_);
        flash(level, a.m_20182_().m_82520_(0.0, a.m_20206_() * 0.6, 0.0));
        return true;
    }

    /**
     * Devuelve un proyectil a su tirador (conjuro, flecha, lo que sea) en vez de
     * dejarle acertar. Devuelve true si se redirige.
     */
    public static boolean onProjectile(Projectile projectile, Entity hit) {
        SilverChariotRequiemEntity scr = guard(hit);
        if (scr == null || !(projectile.m_9236_() instanceof ServerLevel level)) return false;
        Entity shooter = projectile.m_19749_();

        SCRMod.ability("Requiem Reflection: devuelve un proyectil a {}",
                shooter == null ? "?" : shooter.m_7755_().getString());
        // Lo manda hacia su tirador (o de vuelta si no lo hay), al menos a 0.8.
        double speed = Math.max(0.8, projectile.m_20184_().m_82553_());
        // Aims at 60% of the shooter's height. With no shooter, the current direction is reversed.
        Vec3 back = shooter != null
                ? shooter.m_20182_().m_82520_(0.0, shooter.m_20206_() * 0.6, 0.0).m_82546_(projectile.m_20182_()).m_82541_()
                : projectile.m_20184_().m_82541_().m_82548_();
        projectile.m_20256_(back.m_82490_(speed));
        // Acredita a la persona detrás del stand.
        projectile.m_5602_(scr.getUser() != null ? scr.getUser() : scr);
        if (projectile instanceof AbstractArrow arrow) {
            arrow.m_36767_((byte) 0);
        }
        projectile.f_19864_ = true;
        flash(level, projectile.m_20182_());
        return true;
    }

    private static void flash(ServerLevel level, Vec3 p) {
        level.m_8767_(SCRSmokeAction.PURPLE, p.f_82479_, p.f_82480_, p.f_82481_, 12, 0.25, 0.25, 0.25, 0.0);
        level.m_8767_(ParticleTypes.f_123808_, p.f_82479_, p.f_82480_, p.f_82481_, 10, 0.2, 0.2, 0.2, 0.3);
        level.m_6263_(null, p.f_82479_, p.f_82480_, p.f_82481_, SoundEvents.f_144245_, SoundSource.PLAYERS, 1.2f, 0.7f);
    }
}
