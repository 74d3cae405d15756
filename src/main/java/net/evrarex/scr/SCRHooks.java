package net.evrarex.scr;

import net.arna.jcraft.api.stand.StandEntity;
import net.arna.jcraft.api.stand.StandTypeUtil;
import net.arna.jcraft.common.entity.stand.KingCrimsonEntity;
import net.arna.jcraft.common.util.JUtils;
import net.arna.jcraft.platform.JComponentPlatformUtils;
import net.evrarex.scr.ability.PlayersOnly;
import net.evrarex.scr.ability.RequiemBodies;
import net.evrarex.scr.ability.RequiemReflection;
import net.evrarex.scr.ability.RequiemSleepEffect;
import net.evrarex.scr.ability.RequiemSouls;
import net.evrarex.scr.ability.RequiemUltimate;
import net.evrarex.scr.ability.SoulSwap;
import net.evrarex.scr.ability.StandRebellionEffect;
import net.evrarex.scr.ability.TurtleSwap;
import net.evrarex.scr.boss.CocoJumboEntity;
import net.evrarex.scr.boss.DiavoloEntity;
import net.evrarex.scr.boss.PolnareffHints;
import net.evrarex.scr.boss.RequiemBossEntity;
import net.evrarex.scr.item.ComputerScan;
import net.evrarex.scr.item.RequiemArrowItem;
import net.evrarex.scr.mixin.TotemInvoker;
import net.evrarex.scr.registry.SCREffects;
import net.evrarex.scr.registry.SCRItems;
import net.evrarex.scr.shelter.TurtleShelter;
import net.evrarex.scr.world.RomeCleanup;
import net.evrarex.scr.world.RomeLife;
import net.evrarex.scr.world.RomeZones;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * Ganchos de evento: conectan los mixins y los manejadores con la lógica.
 */
public final class SCRHooks {
    private SCRHooks() {}

    /* ───────────────────────── Diavolo ───────────────────────── */

    /**
     * ¿Se ignora el daño a {@code e} mientras Diavolo le hace saltar? El daño que atraviesa la
     * invulnerabilidad sí pasa.
     */
    public static boolean skipBlocksDamage(LivingEntity e, DamageSource source) {
        // The level flag checked here is the one livingTick returns early on, so that side never
        // skips damage. Outside a Diavolo skip, no damage is ever ignored here.
        if (e.m_9236_().f_46443_ || !DiavoloEntity.skipping(e)) return false;
        return !source.m_269533_(DamageTypeTags.f_268738_);
    }

    /**
     * Reflexión requiem al recibir daño. Devuelve true si el golpe se anula: el atacante dormido
     * por el Requiem no alcanza, y si no decide {@link RequiemReflection}.
     */
    public static boolean reflects(LivingEntity e, DamageSource source, float amount) {
        if (e.m_9236_().f_46443_) return false;
        // This damage type is tested before the sleep check, so it is never cancelled or
        // reflected.
        if (source.m_276093_(DamageTypes.f_268440_)) return false;
        // A sleeping attacker cancels the hit without consulting RequiemReflection, so that hit is
        // never reflected.
        if (RequiemSleepEffect.isAsleep(source.m_7639_(), SCREffects.REQUIEM_SLEEP.get())) return true;
        return RequiemReflection.onAttacked(e, source, amount);
    }

    /* ───────────────────────── Tótem ───────────────────────── */

    /**
     * Deja actuar al tótem ante un golpe letal de Diavolo o de un jefe Requiem (también a través
     * de su Stand). Devuelve true si el tótem salvó a {@code e}.
     */
    public static boolean totemSaves(LivingEntity e, DamageSource source) {
        Entity src = source.m_7639_();
        // Damage from a Stand counts as coming from its user, so a boss's Stand triggers the totem
        // too. A Stand with no user stays the attacker itself.
        Entity attacker = src instanceof StandEntity<?, ?> s && s.getUser() != null ? s.getUser() : src;
        // The hit must already have brought health to zero or below. Because of short-circuiting,
        // checkTotem runs only when every other condition holds, so other attackers never trigger
        // it.
        if (!e.m_9236_().f_46443_ && e.m_21223_() <= 0.0F
                && (attacker instanceof RequiemBossEntity || attacker instanceof DiavoloEntity)
                && ((TotemInvoker) e).jcraft_scr$checkTotem(source)) {
            SCRMod.ability("Tótem: salva a {} de {}", e.m_7755_().getString(), attacker.m_7755_().getString());
            return true;
        }
        return false;
    }

    /* ───────────────────────── Requiem: eventos del jugador ───────────────────────── */

    /** Al morir se le devuelve su cuerpo Requiem y se le saca de la tortuga. */
    public static void playerDied(ServerPlayer player) {
        RequiemBodies.restore(player);
        // Only death passes true to playerLeft. Logout and dimension change pass false.
        TurtleSwap.playerLeft(player, true);
    }

    /** Al desconectarse se le devuelve su cuerpo Requiem y se le saca de la tortuga. */
    public static void playerLoggedOut(ServerPlayer player) {
        RequiemBodies.restore(player);
        TurtleSwap.playerLeft(player, false);
    }

    /** Al conectarse. */
    public static void playerLoggedIn(ServerPlayer player) {
        RequiemBodies.onLogin(player);
        TurtleSwap.onLogin(player);
    }

    /** Al cambiar de dimensión: el jefe Requiem le olvida y recupera su propio cuerpo. */
    public static void playerChangedDimension(ServerPlayer player) {
        // The boss drops the player before the body is restored, matching the order used on death
        // and logout.
        RequiemBossEntity.forgetPlayer(player);
        RequiemBodies.restore(player);
        TurtleSwap.playerLeft(player, false);
    }

    /* ───────────────────────── Tick de entidades ───────────────────────── */

    /** Tick de servidor de cada entidad viva. */
    public static void livingTick(LivingEntity e) {
        if (e.m_9236_().f_46443_) return;
        restoreCollision(e);
        SoulSwap.tick(e);
        PlayersOnly.tick(e);
        RequiemSouls.tick(e);
        RequiemUltimate.tickMutated(e);
        RequiemArrowItem.tickHit(e);
        // Vida ambiental de Roma: sólo mobs, una vez por segundo
        if (e instanceof Mob mob && !mob.m_213877_() && mob.f_19797_ % 20 == 0) {
            RomeLife.tickMob(mob);
        }
    }

    /**
     * Devuelve la colisión a los mobs con King Crimson que quedaron sin física tras el
     * Time Erase.
     */
    private static void restoreCollision(LivingEntity e) {
        // Applies only to mobs whose Stand is King Crimson. Players and other mobs keep the flag.
        // The check runs every tick, so a flag set again is cleared again on the next tick.
        if (e.f_19794_ && e instanceof Mob && JUtils.getStand(e) instanceof KingCrimsonEntity) {
            e.f_19794_ = false;
            e.m_6034_(e.m_20185_(), e.m_20186_(), e.m_20189_()); // re-evalúa el AABB de colisión
            // The flag is cleared at once, so a restore is logged only when it happens on a tick
            // count divisible by 20.
            if (e.f_19797_ % 20 == 0) {
                SCRMod.ability("King Crimson: {} recupera la colisión tras el Time Erase (y={})",
                        e.m_7755_().getString(), String.format("%.1f", e.m_20186_()));
            }
        }
    }

    /**
     * Returns true when the spawn must be cancelled. Natural spawns are refused anywhere in the
     * Rome plan. Natural, spawner, patrol and reinforcement spawns are refused underground. Every
     * other spawn type always passes.
     */
    public static boolean blocksSpawn(ServerLevel level, double x, double y, double z, MobSpawnType type) {
        if (!level.m_7654_().m_18695_()) return false;
        BlockPos pos = BlockPos.m_274561_(x, y, z);
        // Spawn natural dentro del plano de Roma: fuera
        if (type == MobSpawnType.NATURAL && RomeZones.isRomePlan(level, pos)) return true;
        // Subterráneo: se bloquean los spawns naturales, de spawner, de patrulla y de refuerzo
        if (type == MobSpawnType.NATURAL || type == MobSpawnType.SPAWNER
                || type == MobSpawnType.PATROL || type == MobSpawnType.REINFORCEMENT) {
            return RomeZones.isUnderground(level, pos);
        }
        return false;
    }

    /** Al parar el servidor: se restauran los cuerpos y se limpia el estado de las habilidades. */
    public static void serverStopping(MinecraftServer server) {
        // Runs while the server and its players still exist. Clearing the remaining in-memory
        // state waits for serverStopped.
        RequiemBodies.restoreAll();
        TurtleSwap.restoreAll(server);
        ComputerScan.onServerStopping();
        StandRebellionEffect.clearTeam(server);
    }

    /** Tras cerrar el servidor: el estado en memoria no debe pasar a otro mundo. */
    public static void serverStopped() {
        // This state is static, so it must be emptied here, or a world opened next in the same
        // process would inherit it.
        RomeZones.clear();
        RomeCleanup.forget();
        RequiemUltimate.forget();
        DiavoloEntity.forget();
        TurtleShelter.forget();
    }

    /* ───────────────────────── Server tick ───────────────────────── */

    public static void serverTick(MinecraftServer server) {
        RequiemUltimate.tick(server);
        RequiemBodies.tick(server);
        TurtleSwap.tick(server);
        // Cleanup runs on every level, every tick.
        for (ServerLevel level : server.m_129785_()) RomeCleanup.tick(level);
        // Vida ambiental de Roma alrededor de cada jugador, una vez por segundo
        if (server.m_129921_() % 20 == 0) {
            for (ServerPlayer player : server.m_6846_().m_11314_()) {
                RomeLife.tickPlayer(player.m_284548_(), player);
            }
        }
    }

    /* ───────────────────────── Tortuga Coco Jumbo ───────────────────────── */

    /**
     * Maneja el agacharse-clic derecho con la mano vacía y la tortuga cargada. Devuelve true si
     * la depositó.
     */
    public static boolean putDownTurtle(Player p, InteractionHand hand, BlockPos pos,
                                        @Nullable Direction face) {
        // Returning false for any player that is not a ServerPlayer leaves the click unhandled, so
        // it proceeds as normal.
        if (!(p instanceof ServerPlayer player)) return false;
        if (!player.m_6144_() || hand != InteractionHand.MAIN_HAND
                || !player.m_21205_().m_41619_()) return false;
        CocoJumboEntity turtle = CocoJumboEntity.carriedBy(player);
        if (turtle == null) return false;
        // With no clicked face, the turtle goes to the block above pos. Otherwise it goes to the
        // neighbour on the clicked face.
        turtle.putDown(Vec3.m_82539_(face == null ? pos.m_7494_() : pos.m_121945_(face)));
        PolnareffHints.say(player, false, "message.jcraft_scr.coco.dropped");
        return true;
    }

    /* ───────────────────────── Compartido (RequiemSouls ↔ TurtleSwap) ───────────────────────── */

    /** Cuerpo con el que se redimensiona la entidad: mobs por {@link RequiemSouls}, jugadores por {@link TurtleSwap}. */
    public static RequiemSouls.@Nullable Body resize(Entity e, Pose pose) {
        // Anything that is neither a Mob nor a Player gets null, meaning no body override.
        if (e instanceof Mob mob) return RequiemSouls.resize(mob, pose);
        if (e instanceof Player p) return TurtleSwap.resize(p);
        return null;
    }

    /** Al empezar un jugador a ver una entidad. */
    public static void startTracking(ServerPlayer player, Entity target) {
        RequiemSouls.onStartTracking(player, target);
        TurtleSwap.onStartTracking(player, target);
    }

    /* ───────────────────────── Computadora de Passione ───────────────────────── */

    /**
     * Un mob con Stand muerto tras un golpe reciente suelta a veces la computadora de Passione
     * (más probable con botín). Devuelve el ítem a soltar, o null.
     */
    @Nullable
    public static ItemEntity computerDrop(LivingEntity e, boolean recentlyHit, int looting) {
        // Requires a Mob that was recently hit and has a Stand type other than none.
        if (!(e instanceof Mob)
                || !recentlyHit || StandTypeUtil.isNone(JComponentPlatformUtils.getStandComponent(e).getType())) return null;
        // The chance is 3% plus 1% per looting level. For example, looting 3 gives 0.06. The item
        // appears half a block above the mob's position.
        if (e.m_217043_().m_188501_() < 0.03f + 0.01f * looting) {
            return new ItemEntity(e.m_9236_(), e.m_20185_(), e.m_20186_() + 0.5, e.m_20189_(),
                    new ItemStack(SCRItems.PASSIONE_COMPUTER.get()));
        }
        return null;
    }
}
