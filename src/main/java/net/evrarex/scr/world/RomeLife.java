/*
 * Keeps Rome zones populated and ages the mobs in them, on the server only. tickPlayer finds a
 * zone at the player or 32 blocks to one side and sends it to that client while the zone's boss
 * lives. When the player stands inside the plan, it tops up mobs around them through spawnSpot,
 * pick and giveStand, and marks each new mob with a resident flag in its platform data. tickMob is
 * the per-mob side: it removes creepers and mobs that may despawn and are underground or far from
 * players, and it counts each remaining mob toward one mutation attempt. copyResident and
 * forgetTicks let other code carry the flag over or clear the counter in saved data.
 */
package net.evrarex.scr.world;

import java.util.List;

import net.arna.jcraft.api.component.living.CommonStandComponent;
import net.arna.jcraft.api.registry.JTagRegistry;
import net.arna.jcraft.api.stand.StandEntity;
import net.arna.jcraft.api.stand.StandTypeUtil;
import net.arna.jcraft.common.events.JServerEvents;
import net.arna.jcraft.platform.JComponentPlatformUtils;
import net.evrarex.scr.SCRConfig;
import net.evrarex.scr.SCRMod;
import net.evrarex.scr.ability.RequiemUltimate;
import net.evrarex.scr.boss.RequiemBossEntity;
import net.evrarex.scr.boss.RomeNpc;
import net.evrarex.scr.entity.WanderingRequiemEntity;
import net.evrarex.scr.net.SCRNet;
import net.evrarex.scr.platform.SCRPlatform;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Difficulty;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.horse.AbstractHorse;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.structure.BoundingBox;

import org.jetbrains.annotations.Nullable;

public final class RomeLife {

    /**
     * Platform-data key for the mutation counter: tickMob raises it by 20 per call, sets it to -1
     * once the attempt has been made, and removes it when the mob is outside a zone.
     */
    private static final String TICKS_KEY = "jcraft_scr_rome_ticks";
    /**
     * Set to true on every mob that populate spawns; mayDespawn treats flagged mobs as removable,
     * and copyResident passes the flag on.
     */
    private static final String RESIDENT_KEY = "jcraft_scr_rome_resident";
    /**
     * With steps of 20 the counter reads 580 after 29 calls, and on the 30th call 580 + 20 = 600
     * is not below this, so that call makes the attempt.
     */
    public static final int MUTATE_AFTER = 600;
    public static final int REVERT_AFTER = 200;
    /**
     * Radius for the nearest-player lookup in tickMob; a mob that may despawn is discarded when no
     * player is found within it.
     */
    private static final double DESPAWN_DISTANCE = 64.0;

    private record Spawn(EntityType<? extends Mob> type, int weight) {
    }

    /**
     * Weights are relative to their sum, 88, so the first entry is picked 18 times in 88 and the
     * last 2 times in 88. Order matters because pick walks the list front to back.
     */
    private static final List<Spawn> SPAWNS = List.of(
            new Spawn(EntityType.f_20492_, 18),
            new Spawn(EntityType.f_20553_, 6),
            new Spawn(EntityType.f_20499_, 4),
            new Spawn(EntityType.f_20508_, 4),
            new Spawn(EntityType.f_20457_, 3),
            new Spawn(EntityType.f_20510_, 3),
            new Spawn(EntityType.f_20555_, 4),
            new Spawn(EntityType.f_20517_, 2),
            new Spawn(EntityType.f_20501_, 14),
            new Spawn(EntityType.f_20524_, 10),
            new Spawn(EntityType.f_20479_, 5),
            new Spawn(EntityType.f_20458_, 4),
            new Spawn(EntityType.f_20495_, 3),
            new Spawn(EntityType.f_20530_, 3),
            new Spawn(EntityType.f_20513_, 3),
            new Spawn(EntityType.f_20493_, 2));
    private static final int TOTAL = SPAWNS.stream().mapToInt(Spawn::weight).sum();

    private RomeLife() {
    }

    // ----------------------------------------------------------------------
    // Población
    // ----------------------------------------------------------------------

    public static void tickPlayer(ServerLevel level, ServerPlayer player) {
        BoundingBox zone = nearbyZone(level, player.m_20183_());
        if (zone == null) return;
        int floor = zone.m_162396_() + RomeLayout.get().floorY;
        // Mientras el jefe siga vivo, el cliente recibe la zona.
        if (!RomeBossState.get(level).isDead(zone)) {
            // Runs before the plan and spectator checks, so players in the 32-block border band
            // and spectators still receive the zone.
            SCRNet.sendRomeZone(player, zone, floor, 40);
        }
        // Los espectadores no generan población.
        if (!RomeZones.inPlan(zone, player.m_20185_(), player.m_20189_()) || player.m_5833_()) return;
        populate(level, player, zone);
    }

    @Nullable
    private static BoundingBox nearbyZone(ServerLevel level, BlockPos pos) {
        BoundingBox zone = RomeZones.zoneAt(level, pos);
        // Cerca de la frontera también cuenta una zona a 32 bloques en X o en Z.
        for (int i = 0; zone == null && i < 4; i++) {
            zone = RomeZones.zoneAt(level, pos.m_7918_(
                    i == 0 ? 32 : i == 1 ? -32 : 0, 0, i == 2 ? 32 : i == 3 ? -32 : 0));
        }
        return zone;
    }

    private static void populate(ServerLevel level, ServerPlayer player, BoundingBox zone) {
        if (!level.m_46469_().m_46207_(GameRules.f_46134_)) return;
        // Counts only living, non-excluded mobs that stand in the plan within 48 horizontal and 24
        // vertical blocks of the player. A mob does not need the resident flag to count.
        List<Mob> near = level.m_6443_(Mob.class,
                player.m_20191_().m_82377_(48, 24, 48),
                m -> isResident(m) && RomeZones.inPlan(zone, m.m_20185_(), m.m_20189_()));
        int count = near.size();
        // Counts nearby mobs that already have a stand type, so that giveStand is only allowed
        // while this number stays under ROME_MAX_STANDS.
        int stands = (int) near.stream()
                .filter(m -> !StandTypeUtil.isNone(JComponentPlatformUtils.getStandComponent(m).getType()))
                .count();
        RandomSource random = level.f_46441_;
        // At most two attempts per call, and none once the count reaches the cap. With a cap of 20
        // and 19 mobs, one attempt is made. Every skipped attempt still uses up its turn.
        for (int i = 0; i < Math.min(2, SCRConfig.get(SCRConfig.ROME_MOB_CAP) - count); i++) {
            BlockPos at = spawnSpot(level, player, zone, random);
            if (at == null) continue;
            EntityType<? extends Mob> type = pick(random);
            if (type.m_20674_() == MobCategory.MONSTER && level.m_46791_() == Difficulty.PEACEFUL) continue;
            // Creates the mob only if the level check passes for the type's box at the block
            // centre.
            if (!level.m_45772_(type.m_20585_(at.m_123341_() + 0.5, at.m_123342_(), at.m_123343_() + 0.5))) continue;
            Mob mob = type.m_20615_(level);
            if (mob == null) continue;
            mob.m_7678_(at.m_123341_() + 0.5, at.m_123342_(), at.m_123343_() + 0.5,
                    random.m_188501_() * 360F, 0F);
            // The mob is set up as an EVENT spawn at this spot before it is flagged, given a stand
            // and added to the level.
            mob.m_6518_(level, level.m_6436_(at), MobSpawnType.EVENT, null, null);
            SCRPlatform.data(mob).m_128379_(RESIDENT_KEY, true);
            // giveStand returns true only when it assigns a stand. Raising stands here keeps the
            // second attempt of the same call within the cap.
            if (giveStand(level, mob, random, stands < SCRConfig.get(SCRConfig.ROME_MAX_STANDS))) {
                stands++;
            }
            level.m_47205_(mob);
        }
    }

    // Residentes: mobs vivos de la zona, salvo el jefe, los NPC, los stands y los Requiem errantes.
    private static boolean isResident(Mob mob) {
        // Does not read RESIDENT_KEY, so tickMob also handles mobs that entered the zone on their
        // own.
        return mob.m_6084_()
                && !(mob instanceof RequiemBossEntity)
                && !(mob instanceof RomeNpc)
                && !(mob instanceof StandEntity<?, ?>)
                && !(mob instanceof WanderingRequiemEntity);
    }

    @Nullable
    private static BlockPos spawnSpot(ServerLevel level, ServerPlayer player, BoundingBox zone, RandomSource random) {
        RomeLayout layout = RomeLayout.get();
        // Up to six candidate spots. If none is between 14 and 40 blocks from the player and
        // passes the level check, the attempt is skipped.
        for (int tries = 0; tries < 6; tries++) {
            BlockPos pos;
            // Waypoints are offsets from the zone's minimum corner and are used only when the
            // zone's X span equals the full layout width. Any other zone falls back to a random
            // surface column at least 2 blocks inside its edges.
            if (!layout.waypoints.isEmpty() && zone.m_71056_() == layout.sizeX) {
                // Zona entera: se aparece en los puntos de paso de la calle.
                pos = layout.waypoints.get(random.m_188503_(layout.waypoints.size()))
                        .m_7918_(zone.m_162395_(), zone.m_162396_(), zone.m_162398_());
            } else {
                int x = Mth.m_216287_(random, zone.m_162395_() + 2, zone.m_162399_() - 2);
                int z = Mth.m_216287_(random, zone.m_162398_() + 2, zone.m_162401_() - 2);
                pos = level.m_5452_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                        new BlockPos(x, 0, z));
            }
            // The distance is compared squared against 196 and 1600. A spot 10 blocks away gives
            // 100 and is rejected.
            double distSqr = pos.m_203193_(player.m_20182_());
            if (distSqr < 14 * 14 || distSqr > 40 * 40) continue; // entre 14 y 40 bloques del jugador
            if (!level.m_46749_(pos)) continue;
            return pos;
        }
        return null;
    }

    private static EntityType<? extends Mob> pick(RandomSource random) {
        // Rolls a number from 0 to 87 and subtracts each weight in turn. A roll of 17 gives -1 on
        // the first entry; a roll of 20 leaves 2 after the first entry and -4 after the second, so
        // the second entry is chosen.
        int remaining = random.m_188503_(TOTAL);
        for (Spawn entry : SPAWNS) {
            remaining -= entry.weight();
            if (remaining < 0) return entry.type();
        }
        return EntityType.f_20492_;
    }

    // ----------------------------------------------------------------------
    // Stands
    // ----------------------------------------------------------------------

    private static boolean giveStand(ServerLevel level, Mob mob, RandomSource random, boolean allowed) {
        CommonStandComponent stand = JComponentPlatformUtils.getStandComponent(mob);
        // Every spawned mob is tagged, even when one of the checks below refuses it a stand.
        stand.setTagged(true);
        if (!allowed) return false;
        if (!mob.m_6095_().m_204039_(JTagRegistry.CAN_HAVE_STAND)) return false;
        // A float roll below ROME_STAND_CHANCE grants the stand, so a chance of 0 never grants one
        // and a chance of 1 always does.
        if (random.m_188501_() >= SCRConfig.get(SCRConfig.ROME_STAND_CHANCE)) return false;
        stand.setTypeAndSkin(StandTypeUtil.generateStandTypeForMob(level.m_46469_()), 0, false);
        // El alcance de seguimiento crece con la dificultad.
        AttributeInstance follow = mob.m_21051_(Attributes.f_22277_);
        if (follow != null) {
            // With difficulty id d this gives 32 times (1 + d), clamped to 10 to 128: d = 0 gives
            // 32, d = 2 gives 96 and d = 3 gives 128.
            follow.m_22100_(Mth.m_14008_(128 * (1 + level.m_46791_().m_19028_()) / 4.0, 10, 128));
        }
        AttributeInstance speed = mob.m_21051_(Attributes.f_22279_);
        // Only raises the base to 0.3; a faster mob is left as it is.
        if (speed != null && speed.m_22115_() < 0.3) speed.m_22100_(0.3);
        JServerEvents.armorMob(mob);
        return true;
    }

    // ----------------------------------------------------------------------
    // Mortalidad y mutación
    // ----------------------------------------------------------------------

    public static void tickMob(Mob mob) {
        if (!(mob.m_9236_() instanceof ServerLevel level)) return;
        // Mutated mobs and mobs the boss ignores are skipped without their counter being touched.
        if (!isResident(mob) || RequiemUltimate.isMutated(mob) || RequiemBossEntity.ignores(mob)) return;
        CompoundTag data = SCRPlatform.data(mob);
        if (!RomeZones.inZone(mob)) {
            // Removing the counter means a mob that comes back into the zone starts counting
            // again.
            data.m_128473_(TICKS_KEY);
            return;
        }
        // Los creepers no se quedan en Roma.
        if (mob instanceof Creeper) {
            // Creepers are discarded without the mayDespawn test, so this also applies to creepers
            // that would otherwise be kept.
            mob.m_146870_();
            return;
        }
        // Bajo tierra desaparece.
        if (mayDespawn(mob) && RomeZones.isUnderground(level, mob.m_20183_())) {
            mob.m_146870_();
            return;
        }
        // Sin ningún jugador cerca, desaparece.
        if (mayDespawn(mob) && level.m_45930_(mob, DESPAWN_DISTANCE) == null) {
            mob.m_146870_();
            return;
        }
        // El contador sube de 20 en 20 hasta MUTATE_AFTER; -1 indica que ya se intentó la mutación.
        int ticks = data.m_128451_(TICKS_KEY);
        // -1 marks that the attempt has been made, so each mob gets at most one.
        if (ticks < 0) return;
        if (ticks + 20 < MUTATE_AFTER) {
            data.m_128405_(TICKS_KEY, ticks + 20);
            return;
        }
        // The counter is set before the attempt, so a null result is not retried on later calls.
        data.m_128405_(TICKS_KEY, -1);
        if (RequiemUltimate.mutateForZone(level, mob) != null) {
            SCRMod.LOGGER.debug("[SCR] Roma: {} mutó", mob.m_7755_().getString());
        }
    }

    private static boolean mayDespawn(Mob mob) {
        // Only flagged residents or Enemy mobs can despawn. Any of the listed states on the mob, a
        // TamableAnimal passing its check or an AbstractHorse passing its check keeps it.
        return (SCRPlatform.data(mob).m_128471_(RESIDENT_KEY) || mob instanceof Enemy)
                && !mob.m_21532_()
                && !mob.m_8077_()
                && !mob.m_21523_() && !mob.m_20159_() && !mob.m_20160_()
                && !(mob instanceof TamableAnimal tamable && tamable.m_21824_())
                && !(mob instanceof AbstractHorse horse && horse.m_30614_());
    }

    /** Pasa la marca de residente de un mob a otro. */
    public static void copyResident(Mob from, Mob to) {
        // Copies only a true flag and never clears it on the target.
        if (SCRPlatform.data(from).m_128471_(RESIDENT_KEY)) {
            SCRPlatform.data(to).m_128379_(RESIDENT_KEY, true);
        }
    }

    /** Borra el contador de mutación de un mob guardado. */
    public static void forgetTicks(CompoundTag savedMob) {
        // Works on the "ForgeData" compound inside the saved mob tag, where this code expects the
        // platform data to be stored.
        savedMob.m_128469_("ForgeData").m_128473_(TICKS_KEY);
    }
}
