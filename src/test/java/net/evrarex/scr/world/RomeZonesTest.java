/*
 * Checks the spawn rules RomeZones applies in a Rome zone and its cache of found zones. The first
 * test spawns zombies at chosen points near region (0, 0)'s centre. Natural spawns are refused
 * inside the plan, and spawner, patrol and reinforcement spawns are refused underground outside
 * the central area, while event spawns always pass. The second test shows a zone, once found, is
 * still known where its chunks are not loaded.
 */
package net.evrarex.scr.world;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.evrarex.scr.TestGame;
import net.minecraft.core.BlockPos;
import net.minecraft.server.StandInGame;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import org.junit.jupiter.api.Test;

class RomeZonesTest {
    private final StandInGame game = TestGame.game();
    private final ServerLevel level = game.server().m_129783_();

    /** A zombie spawned at pos for a spawn type, as the game spawns; true when it joined the level (then it is removed). */
    private boolean spawns(BlockPos pos, MobSpawnType type) {
        Mob mob = EntityType.f_20501_.m_20615_(level);
        mob.m_6034_(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5);
        // level.spawn runs the game's spawn checks for this spawn type and reports whether the mob
        // joined.
        boolean joined = level.spawn(mob, type);
        // The mob is removed either way, so calls do not pile up zombies.
        mob.m_146870_();
        return joined;
    }

    @Test
    void naturalSpawnsAreRefusedInThePlanAndUndergroundOnesBelowTheStreet() {
        ServerPlayer p = game.join("RomeZones");
        BoundingBox zone = RomeSite.enter(game, p, 0, 0);
        BlockPos c = RomeSite.center(0, 0);
        // Ten blocks from the centre only natural spawns are refused; event and spawner spawns
        // still join.
        assertFalse(spawns(c.m_7918_(10, 0, 0), MobSpawnType.NATURAL));
        assertTrue(spawns(c.m_7918_(10, 0, 0), MobSpawnType.EVENT));
        assertTrue(spawns(c.m_7918_(10, 0, 0), MobSpawnType.SPAWNER));
        // Below the street (floor - 2), outside the central ellipse.
        BlockPos under = c.m_7918_(40, -2, 0);
        for (MobSpawnType t : new MobSpawnType[]{MobSpawnType.SPAWNER, MobSpawnType.PATROL, MobSpawnType.REINFORCEMENT}) {
            assertFalse(spawns(under, t), t.name());
        }
        // Underground, an event spawn still joins.
        assertTrue(spawns(under, MobSpawnType.EVENT));
        assertTrue(spawns(c.m_7918_(40, -1, 0), MobSpawnType.SPAWNER), "one block below the floor is still the street");
        assertTrue(spawns(c.m_7918_(10, -2, 0), MobSpawnType.SPAWNER), "the central footprint is not underground");
        // Two blocks past the zone's east edge natural spawns are allowed again.
        assertTrue(spawns(new BlockPos(zone.m_162399_() + 2, c.m_123342_(), c.m_123343_()), MobSpawnType.NATURAL));
        game.leave(p);
    }

    @Test
    void aFoundZoneIsCachedAndAnswersWhereChunksAreNotLoaded() {
        ServerPlayer p = game.join("RomeZones2");
        BoundingBox zone = RomeSite.enter(game, p, 0, 0);
        game.leave(p);
        // The zone's far corner at y 0 is not loaded once the player has left.
        BlockPos corner = new BlockPos(zone.m_162399_(), 0, zone.m_162401_());
        assertFalse(level.m_46749_(corner));
        // The zone comes from the cache, and one block past its east edge there is none.
        assertEquals(zone, RomeZones.zoneAt(level, corner));
        assertNull(RomeZones.zoneAt(level, corner.m_7918_(1, 0, 0)));
        assertTrue(RomeZones.isRome(zone));
    }
}
