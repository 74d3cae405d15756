package net.evrarex.scr.ability;

import java.util.Comparator;

import net.arna.jcraft.api.AttackData;
import net.arna.jcraft.api.Attacks;
import net.arna.jcraft.api.component.living.CommonHitPropertyComponent;
import net.arna.jcraft.api.stand.StandEntity;
import net.arna.jcraft.common.entity.damage.JDamageSources;
import net.arna.jcraft.platform.JComponentPlatformUtils;
import net.evrarex.scr.SCRFx;
import net.evrarex.scr.move.SCRSmokeAction;
import net.minecraft.ChatFormatting;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.scores.PlayerTeam;
import net.minecraft.world.scores.Scoreboard;

import org.jetbrains.annotations.Nullable;
import org.joml.Vector3f;

/** Rebelión del Stand: el Stand se tiñe de púrpura y muestra ojos rojos.
 *
 *  Con amplificador 1 o más, el Stand golpea a su jugador cada 30 ticks. Los mobs reciben daño de su
 *  propio Stand cada 20 ticks o, sin Stand, atacan a sus aliados. */
public final class StandRebellionEffect extends MobEffect {

    private static final DustParticleOptions RED_EYE =
            new DustParticleOptions(new Vector3f(1.0f, 0.05f, 0.05f), 0.8f);
    /** Equipo del scoreboard con el que se tiñen los Stands rebeldes. */
    private static final String TEAM = "jcraft_scr_rebellion";

    public StandRebellionEffect() { super(MobEffectCategory.HARMFUL, 0x7A1FB8); }

    @Override
    public boolean m_6584_(int remaining, int amplifier) { return true; }

    @Override
    public void m_6742_(LivingEntity entity, int amplifier) {
        if (!(entity.m_9236_() instanceof ServerLevel level)) return;
        StandEntity<?, ?> stand = JComponentPlatformUtils.getStandComponent(entity).getStand();
        // Eyes and smoke appear on the summoned Stand, or on the owner when none is out.
        LivingEntity shown = stand != null ? stand : entity;
        if (stand != null) tint(level, stand);
        eyes(level, shown);
        if (entity.f_19797_ % 4 == 0) {
            Vec3 p = shown.m_20182_();
            level.m_8767_(SCRSmokeAction.PURPLE, p.f_82479_, p.f_82480_ + shown.m_20206_() * 0.5, p.f_82481_,
                    2, 0.3, 0.5, 0.3, 0.0);
        }
        // Self-hits apply only to players at amplifier 1 or more, once every 30 ticks.
        if (amplifier >= 1 && entity instanceof Player player && entity.f_19797_ % 30 == 0) {
            DamageSource ds = stand != null ? JDamageSources.stand(stand) : JDamageSources.create(level, JDamageSources.STAND, player);
            // Knockback runs horizontally from the Stand toward the player, since Y is zeroed
            // before normalising, and is scaled to 0.3. Without a Stand it is zero.
            Vec3 kb = stand != null
                    ? player.m_20182_().m_82546_(stand.m_20182_()).m_82542_(1, 0, 1).m_82541_().m_82490_(0.3)
                    : Vec3.f_82478_;
            Attacks.damageLogic(level, player, new AttackData(kb, 6, 1, false, 3.0f, false, 0, ds,
                    stand != null ? stand : player, CommonHitPropertyComponent.HitAnimation.MID, null, false, true));
            level.m_8767_(ParticleTypes.f_123797_, player.m_20185_(), player.m_20186_() + 1.0, player.m_20189_(),
                    6, 0.3, 0.4, 0.3, 0.2);
            level.m_8767_(SCRFx.BLOOD, player.m_20185_(), player.m_20186_() + 1.0, player.m_20189_(),
                    10, 0.3, 0.4, 0.3, 0.0);
        }
        // mobs: su propio Stand los golpea
        if (entity instanceof Mob m && entity.f_19797_ % 20 == 0) {
            if (stand != null) {
                entity.m_6469_(level.m_269111_().m_269333_(stand), 2.0f);
                level.m_8767_(ParticleTypes.f_123797_, entity.m_20185_(), entity.m_20186_() + 1.0, entity.m_20189_(), 4, 0.3, 0.4, 0.3, 0.2);
                level.m_8767_(SCRFx.BLOOD, entity.m_20185_(), entity.m_20186_() + 1.0, entity.m_20189_(), 14, 0.3, 0.4, 0.3, 0.0);
            } else {
                attackAlly(level, m); // sin Stand: la rebelión se manifiesta sobre los aliados
            }
        }
    }

    private static void eyes(ServerLevel level, LivingEntity shown) {
        // Only yaw is used, so the eyes stay level. The side offset is perpendicular to it, 0.12
        // each way, 0.3 ahead of the eye position.
        Vec3 look = Vec3.m_82498_(0.0f, shown.m_6080_());
        Vec3 side = new Vec3(-look.f_82481_, 0.0, look.f_82479_).m_82490_(0.12);
        Vec3 center = shown.m_146892_().m_82549_(look.m_82490_(0.3));
        for (Vec3 p : new Vec3[] {center.m_82549_(side), center.m_82546_(side)}) {
            level.m_8767_(RED_EYE, p.f_82479_, p.f_82480_, p.f_82481_, 1, 0.0, 0.0, 0.0, 0.0);
        }
    }

    /** Borra el equipo de tinte del scoreboard del servidor. */
    public static void clearTeam(MinecraftServer server) {
        Scoreboard sb = server.m_129896_();
        PlayerTeam team = sb.m_83489_(TEAM);
        if (team != null) sb.m_83475_(team);
    }

    private static void tint(ServerLevel level, StandEntity<?, ?> stand) {
        Scoreboard sb = level.m_6188_();
        PlayerTeam team = sb.m_83489_(TEAM);
        if (team == null) {
            team = sb.m_83492_(TEAM);
            team.m_83351_(ChatFormatting.DARK_PURPLE);
        }
        // A Stand is added to the team only if it is on none, so an existing team is not replaced.
        if (stand.m_5647_() == null) sb.m_6546_(stand.m_20149_(), team);
        // Set again every tick and cleared in the removal hook below.
        stand.m_146915_(true);
    }

    /** El mob apunta al aliado más cercano (mismo tipo, aliado o misma clase) en 12 bloques,
     *  salvo que ya tenga un blanco vivo que no sea un jugador. */
    private static void attackAlly(ServerLevel level, Mob mob) {
        // A live, non-player target is kept. A player target is replaced by an ally.
        if (mob.m_5448_() != null && mob.m_5448_().m_6084_()
                && !(mob.m_5448_() instanceof Player)) return; // ya tiene blanco
        // Candidates are chosen by same type, allied status or identical class. The nearest wins
        // by squared distance.
        level.m_6443_(LivingEntity.class, mob.m_20191_().m_82400_(12),
                        o -> o != mob && o.m_6084_()
                                && (o.m_6095_() == mob.m_6095_() || mob.m_7307_(o)
                                || (o instanceof Mob m2 && m2.getClass() == mob.getClass())))
                .stream().min(Comparator.comparingDouble(o -> o.m_20280_(mob)))
                .ifPresent(mob::m_6710_);
    }

    @Override
    public void m_6386_(LivingEntity entity, AttributeMap attributes, int amplifier) {
        super.m_6386_(entity, attributes, amplifier);
        StandEntity<?, ?> stand = JComponentPlatformUtils.getStandComponent(entity).getStand();
        if (stand != null && entity.m_9236_() instanceof ServerLevel level) {
            PlayerTeam team = level.m_6188_().m_83489_(TEAM);
            // The Stand is removed only from this team, leaving any other team it joined
            // untouched.
            if (team != null && stand.m_5647_() == team) level.m_6188_().m_6519_(stand.m_20149_(), team);
            stand.m_146915_(false);
        }
        // al cesar la rebelión, el mob olvida al aliado que atacaba
        if (entity instanceof Mob m && !(m.m_5448_() instanceof Player)) m.m_6710_(null);
    }

    /** Si el daño lo causa un rebelde (o el Stand de uno), este recibe de vuelta el 50%
     *  de lo infligido. Lo invoca el hook de daño real. */
    public static void reflect(LivingEntity victim, DamageSource source, float appliedDamage, MobEffect effect) {
        // The attacker is checked first, then the direct source, so a rebel's projectile or Stand
        // still counts. 10 damage applied sends 5 back.
        LivingEntity rebellious = rebelOf(source.m_7639_(), effect);
        if (rebellious == null) rebellious = rebelOf(source.m_7640_(), effect);
        // Self-inflicted and zero damage are not reflected.
        if (rebellious == null || rebellious == victim || appliedDamage <= 0) return;
        rebellious.m_6469_(victim.m_9236_().m_269111_().m_269425_(), appliedDamage * 0.5f);
    }

    @Nullable
    private static LivingEntity rebelOf(@Nullable Entity e, MobEffect effect) {
        // Damage dealt by a Stand is charged to its user when the user has the effect.
        if (e instanceof StandEntity<?, ?> s && s.getUser() != null && s.getUser().m_21023_(effect)) return s.getUser();
        return e instanceof LivingEntity l && l.m_21023_(effect) ? l : null;
    }
}
