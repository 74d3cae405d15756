/*
 * Decides which block changes in Rome zones are refused. A position counts as protected when
 * RomeZones.zoneAt finds a zone there, and refusing block breaks also needs the ROME_PROTECTION
 * setting. isPlayerCause follows stands to their user and projectiles to their owner, so harm
 * traced back to a player passes. onExplosion, deniesGriefing and blocksJoin apply these rules to
 * explosions, griefing entities and creepers joining the level.
 */
package net.evrarex.scr.world;

import java.util.List;

import net.arna.jcraft.api.stand.StandEntity;
import net.evrarex.scr.SCRConfig;
import net.evrarex.scr.SCRMod;
import net.evrarex.scr.mixin.ExplosionAccessor;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

public final class RomeProtection {
    private RomeProtection() {
    }

    /** Verdadero si la posición cae dentro de una zona de Roma. */
    public static boolean protects(ServerLevel level, BlockPos pos) {
        // Does not read the config, so blocksJoin, which calls this directly, stops creepers even
        // when ROME_PROTECTION is off.
        return RomeZones.zoneAt(level, pos) != null;
    }

    public static boolean blocksBreak(ServerLevel level, BlockPos pos) {
        return SCRConfig.get(SCRConfig.ROME_PROTECTION) && protects(level, pos);
    }

    public static boolean isPlayerCause(@Nullable Entity e) {
        if (e instanceof Player) return true;
        if (e instanceof StandEntity<?, ?> stand) return stand.getUser() instanceof Player;
        // Follows owner links recursively; the self-owner test stops one projectile that owns
        // itself from recursing forever, and a null owner gives false.
        if (e instanceof Projectile projectile) return projectile.m_19749_() != e && isPlayerCause(projectile.m_19749_());
        return false;
    }

    /** Las explosiones sin un jugador detrás no rompen bloques protegidos. */
    public static void onExplosion(Level eventLevel, Explosion explosion, List<BlockPos> affected) {
        if (!(eventLevel instanceof ServerLevel level)) return;
        // If either the stored source or the other cause traces to a player, the explosion keeps
        // all its blocks.
        if (isPlayerCause(((ExplosionAccessor) explosion).jcraft_scr$source())
                || isPlayerCause(explosion.m_252906_())) return;
        int before = affected.size();
        // Edits the caller's list in place; the sizes before and after give the count for the log.
        affected.removeIf(pos -> blocksBreak(level, pos));
        if (affected.size() < before) {
            SCRMod.ability("Roma: explosión sin dueño jugador, {} bloques protegidos", before - affected.size());
        }
    }

    public static boolean deniesGriefing(@Nullable Entity e) {
        if (e == null || !(e.m_9236_() instanceof ServerLevel level)) return false;
        // Tests the entity's own position, not the block it is acting on.
        return !isPlayerCause(e) && blocksBreak(level, e.m_20183_());
    }

    public static boolean blocksJoin(Entity entity, Level eventLevel) {
        // Only creepers on a server level are checked; any other entity is allowed to join.
        if (!(entity instanceof Creeper) || !(eventLevel instanceof ServerLevel level)) return false;
        if (!protects(level, entity.m_20183_())) return false;
        SCRMod.ability("Roma: creeper bloqueado en {}", entity.m_20183_().m_123344_());
        return true;
    }
}
