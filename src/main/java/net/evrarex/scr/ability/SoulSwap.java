package net.evrarex.scr.ability;

import net.arna.jcraft.JCraft;
import net.arna.jcraft.api.JRegistries;
import net.arna.jcraft.api.component.living.CommonStandComponent;
import net.arna.jcraft.api.stand.StandEntity;
import net.arna.jcraft.api.stand.StandType;
import net.arna.jcraft.api.stand.StandTypeUtil;
import net.arna.jcraft.platform.JComponentPlatformUtils;
import net.evrarex.scr.SCRMod;
import net.evrarex.scr.entity.WanderingRequiemEntity;
import net.evrarex.scr.platform.SCRPlatform;
import net.evrarex.scr.registry.SCRStandTypes;
import net.evrarex.scr.registry.SCRTriggers;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;
import org.joml.Vector3f;

/**
 * Soul Swap exchanges positions and health fractions between two entities. When both carry a
 * Stand, it also swaps the Stands for a set number of ticks. The original Stand is stored under
 * KEY until tick() puts it back.
 */
public final class SoulSwap {

    private static final DustParticleOptions USER_SOUL =
            new DustParticleOptions(new Vector3f(0.55f, 0.9f, 1.0f), 1.4f);
    private static final DustParticleOptions TARGET_SOUL =
            new DustParticleOptions(new Vector3f(0.6f, 0.15f, 0.85f), 1.4f);
    /**
     * isSwapped() and tick() test for this key, so it must be removed only after the original
     * Stand is back.
     */
    private static final String KEY = "jcraft_scr_soul_swap";
    public static final String PERSISTED = "PlayerPersisted";

    private SoulSwap() {}

    /** Partículas de las almas volando entre ambos participantes.
     *  {@code progress} 0→1 desde que comienza la ejecución. */
    public static void orbs(ServerLevel level, LivingEntity user, LivingEntity target, float progress) {
        Vec3 userChest = chest(user);
        Vec3 targetChest = chest(target);
        // The arc is zero at both ends and peaks at progress 0.5: sin(0.5π)·1.5 = 1.5 blocks up.
        // So the orbs leave and land exactly on the chests.
        double arc = Math.sin(progress * Math.PI) * 1.5; // arquito hacia arriba a media trayectoria
        Vec3 fromUser = userChest.m_165921_(targetChest, progress).m_82520_(0, arc, 0); // alma viajando de user → target (azul)
        // The target's soul rises only 60% as high (0.9 blocks at the peak), so the two paths stay
        // apart.
        Vec3 fromTarget = targetChest.m_165921_(userChest, progress).m_82520_(0, arc * 0.6, 0); // de target → user (morado)
        // el alma del usuario empieza con pocas partículas y se densifica pasado el primer tramo
        int n = progress < 0.2f ? 2 : 5;
        level.m_8767_(USER_SOUL, fromUser.f_82479_, fromUser.f_82480_, fromUser.f_82481_, n, 0.07, 0.07, 0.07, 0.0);
        level.m_8767_(ParticleTypes.f_123810_, fromUser.f_82479_, fromUser.f_82480_, fromUser.f_82481_, 1, 0.03, 0.03, 0.03, 0.005);
        level.m_8767_(TARGET_SOUL, fromTarget.f_82479_, fromTarget.f_82480_, fromTarget.f_82481_, 5, 0.07, 0.07, 0.07, 0.0);
        level.m_8767_(ParticleTypes.f_123745_, fromTarget.f_82479_, fromTarget.f_82480_, fromTarget.f_82481_, 1, 0.03, 0.03, 0.03, 0.005);
    }

    private static Vec3 chest(LivingEntity e) {
        // Chest height is 60% of the entity's height. An entity 1.8 tall gives 1.08 above the
        // feet.
        return e.m_20182_().m_82520_(0, e.m_20206_() * 0.6, 0);
    }

    public static void swap(ServerLevel level, LivingEntity user, LivingEntity target, int standTicks) {
        // Both positions are read before either entity moves. Otherwise the second move would use
        // the already moved user's position.
        Vec3 userPos = user.m_20182_();
        Vec3 targetPos = target.m_20182_();
        // se intercambian también los corazones proporcionalmente: cada cuerpo queda con la vida que tenía el otro
        float userPct = user.m_21223_() / user.m_21233_();
        float targetPct = target.m_21223_() / target.m_21233_();
        SCRMod.ability("Soul Swap: {} ({}%) <-> {} ({}%)", user.m_7755_().getString(), Math.round(userPct * 100f),
                target.m_7755_().getString(), Math.round(targetPct * 100f));
        SCRTriggers.fireIfPlayers("soul_swap", user, target); // advancement por la técnica

        user.m_6021_(targetPos.f_82479_, targetPos.f_82480_, targetPos.f_82481_);
        target.m_6021_(userPos.f_82479_, userPos.f_82480_, userPos.f_82481_);
        // The floor of 1 means the swap never kills either side, even when the other side was
        // nearly dead.
        user.m_21153_(Math.max(1f, targetPct * user.m_21233_()));
        target.m_21153_(Math.max(1f, userPct * target.m_21233_()));
        // sin distancia de caída acumulada tras el teletransporte
        user.f_19789_ = 0f;
        target.f_19789_ = 0f;

        // náusea breve a ambos; si el objetivo es un mob, pierde su blanco y queda aturdido
        user.m_7292_(new MobEffectInstance(MobEffects.f_19604_, 80, 0, false, false, true));
        // Only a Mob target loses its target, stops navigating and is stunned for 40 ticks. A
        // player just gets the nausea.
        if (target instanceof Mob mob) {
            mob.m_6710_(null);
            mob.m_21573_().m_26573_();
            JCraft.stun(mob, 40, 1);
        }
        target.m_7292_(new MobEffectInstance(MobEffects.f_19604_, 80, 0, false, false, true));

        // Stands change hands only when both sides carry one.
        if (hasStand(user) && hasStand(target)) {
            swapStands(user, target, standTicks);
        }

        // Explosión de almas en origen y destino (eso es el intercambio: las almas entre ellos)
        level.m_8767_(USER_SOUL, targetPos.f_82479_, targetPos.f_82480_ + 1.0, targetPos.f_82481_, 12, 0.3, 0.6, 0.3, 0.0);
        level.m_8767_(TARGET_SOUL, userPos.f_82479_, userPos.f_82480_ + 1.0, userPos.f_82481_, 12, 0.3, 0.6, 0.3, 0.0);
        for (Vec3 p : new Vec3[]{userPos, targetPos}) {
            level.m_8767_(ParticleTypes.f_123810_, p.f_82479_, p.f_82480_ + 1.0, p.f_82481_, 6, 0.25, 0.5, 0.25, 0.02);
        }
        level.m_6263_(null, userPos.f_82479_, userPos.f_82480_, userPos.f_82481_,
                SoundEvents.f_12404_, SoundSource.PLAYERS, 1.5f, 0.7f);
        level.m_6263_(null, targetPos.f_82479_, targetPos.f_82480_, targetPos.f_82481_,
                SoundEvents.f_12404_, SoundSource.PLAYERS, 1.5f, 0.7f);
    }

    private static boolean hasStand(LivingEntity e) {
        return !StandTypeUtil.isNone(JComponentPlatformUtils.getStandComponent(e).getType());
    }

    /** Intercambia los Stands (tipo + skin). El Requiem NO se entrega al intercambio: su portador toma el Stand
     *  del otro y el Requiem aparece como {@link net.evrarex.scr.entity.WanderingRequiemEntity} mientras dura la técnica. */
    private static void swapStands(LivingEntity a, LivingEntity b, int ticks) {
        SCRMod.ability("Soul Swap: también se cambian los Stands por {} s", ticks / 20);
        CommonStandComponent ca = JComponentPlatformUtils.getStandComponent(a);
        CommonStandComponent cb = JComponentPlatformUtils.getStandComponent(b);
        StandType typeA = ca.getType(), typeB = cb.getType();
        int skinA = ca.getSkin(), skinB = cb.getSkin();
        // Summon state is read before setStand clears the Stands, so each borrowed Stand comes out
        // in the same state the given one was in.
        boolean outA = ca.getStand() != null, outB = cb.getStand() != null;
        // guardar el estado original ANTES de tocar nada (no se sobrescribe si ya había un intercambio activo)
        if (!data(a).m_128441_(KEY)) data(a).m_128365_(KEY, entry(typeA, skinA, ticks));
        if (!data(b).m_128441_(KEY)) data(b).m_128365_(KEY, entry(typeB, skinB, ticks));

        StandType requiem = SCRStandTypes.SILVER_CHARIOT_REQUIEM.get();
        // la entidad del Requiem, si estaba invocado
        StandEntity<?, ?> requiemOut = typeA == requiem ? ca.getStand() : typeB == requiem ? cb.getStand() : null;
        // quitar los Stands actuales antes de nada (también el del Requiem: su dueño lo pierde a favor del vagabundo)
        setStand(a, null, 0, false);
        setStand(b, null, 0, false);

        if (typeA != requiem && typeB != requiem) {
            setStand(a, typeB, skinB, outA);
            setStand(b, typeA, skinA, outB);
        } else {
            // uno de los dos era Silver Chariot Requiem: su portador toma el Stand del otro; el Requiem no se entrega
            LivingEntity holder = typeA == requiem ? a : b, other = holder == a ? b : a;
            SCRMod.ability("Soul Swap: Requiem no se entrega; {} usa el Stand de {} y Requiem vaga {} s",
                    holder.m_7755_().getString(), other.m_7755_().getString(), ticks / 20);
            setStand(holder, holder == a ? typeB : typeA, holder == a ? skinB : skinA, holder == a ? outA : outB);
            // el Requiem aparece donde estaba invocado o junto a quien lo portaba
            Vec3 at = requiemOut != null ? requiemOut.m_20182_() : holder.m_20182_().m_82520_(1, 0, 0);
            // The holder's UUID is passed as owner. tick() matches on it to dismiss the wanderer
            // when the Stand returns.
            WanderingRequiemEntity.spawn((ServerLevel) holder.m_9236_(), at, holder.m_146908_(), holder.m_20148_(), ticks);
        }
    }

    private static CompoundTag entry(StandType type, int skin, int ticks) {
        CompoundTag c = new CompoundTag();
        // The type is stored as its registry id string so it survives saving. tick() resolves it
        // back through the same registry.
        c.m_128359_("type", JRegistries.STAND_TYPE_REGISTRY.getId(type).toString());
        c.m_128405_("skin", skin);
        c.m_128405_("ticks", ticks);
        return c;
    }

    /** Retira el Stand invocado, asigna tipo y skin y, si {@code summon}, lo invoca.
     *  Devuelve si el tipo quedó aplicado ({@code null} = sin Stand). */
    private static boolean setStand(LivingEntity e, @Nullable StandType type, int skin, boolean summon) {
        CommonStandComponent comp = JComponentPlatformUtils.getStandComponent(e);
        StandEntity<?, ?> current = comp.getStand();
        if (current != null) {
            current.m_146870_();
            comp.setStand(null);
        }
        comp.setTypeAndSkin(type, skin, false);
        // Success means the component actually holds the requested type, or none for null.
        // Summoning happens only on success.
        boolean ok = type == null ? StandTypeUtil.isNone(comp.getType()) : comp.getType() == type;
        if (ok && summon && type != null) JCraft.summon(e.m_9236_(), e);
        return ok;
    }

    /** Revierte los Stands intercambiados cuando vence el contador (llamar cada tick). Si no se puede devolver,
     *  reintenta el siguiente tick sin perder el estado. */
    public static void tick(LivingEntity e) {
        CompoundTag data = data(e);
        if (!data.m_128441_(KEY)) return;
        CompoundTag c = data.m_128469_(KEY);
        // With ticks = 200, the revert runs on the 200th call.
        int remaining = c.m_128451_("ticks") - 1;
        if (remaining > 0) {
            c.m_128405_("ticks", remaining);
            return;
        }
        StandType original = JRegistries.STAND_TYPE_REGISTRY.get(ResourceLocation.m_135820_(c.m_128461_("type")));
        // Summon state is read before clearing, so the original comes back summoned if the
        // borrowed one was out.
        boolean out = JComponentPlatformUtils.getStandComponent(e).getStand() != null;
        setStand(e, null, 0, false); // limpiar antes de devolver (el tipo ya no es el propio)
        if (setStand(e, original, c.m_128451_("skin"), out)) {
            data.m_128473_(KEY);
            // el Requiem vagabundo de este dueño se disuelve: ya recuperó su Stand
            if (e.m_9236_() instanceof ServerLevel sl) {
                // Only wanderers within 96 blocks of the owner are dismissed here.
                sl.m_6443_(WanderingRequiemEntity.class, e.m_20191_().m_82400_(96),
                        w -> e.m_20148_().equals(w.getOwner())).forEach(WanderingRequiemEntity::vanish);
            }
            SCRMod.ability("Soul Swap: {} recupera su Stand", e.m_7755_().getString());
            SCRMod.LOGGER.debug("Soul Swap: {} recuperó {}", e.m_7755_().getString(), c.m_128461_("type"));
        } else {
            // Zero makes the next call compute -1 and enter the revert branch again. The key is
            // kept so the original is not lost.
            c.m_128405_("ticks", 0); // reintentar el revert el próximo tick
        }
    }

    public static boolean isSwapped(LivingEntity e) {
        return data(e).m_128441_(KEY);
    }

    /** Datos persistentes de la entidad; en los jugadores, el subtag {@code PlayerPersisted}. */
    public static CompoundTag data(LivingEntity e) {
        // Non-players use the root tag. Players use a subtag named like PERSISTED, created on
        // first access so callers can write to it directly.
        CompoundTag root = SCRPlatform.data(e);
        if (!(e instanceof Player)) return root;
        if (!root.m_128441_("PlayerPersisted")) root.m_128365_("PlayerPersisted", new CompoundTag());
        return root.m_128469_("PlayerPersisted");
    }
}
