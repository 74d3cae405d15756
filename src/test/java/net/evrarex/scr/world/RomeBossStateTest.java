/*
 * Checks that RomeBossState keeps its boss record per zone and that the record survives saveAll.
 * The state is written through RomeBossState.get on the running level, then read through a new
 * ServerLevel over the same dimension and storage, so the values must come from the saved data. A
 * second box, made from the zone by m_191961_(1), must read as empty (false, null, 0), which shows
 * the keys are the zone boxes themselves. A second save then checks that clearing values is saved
 * too.
 */
package net.evrarex.scr.world;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.UUID;

import net.evrarex.scr.TestGame;
import net.minecraft.core.BlockPos;
import net.minecraft.server.StandInGame;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import org.junit.jupiter.api.Test;

class RomeBossStateTest {
    private final StandInGame game = TestGame.game();
    private final ServerLevel level = game.server().m_129783_();

    @Test
    void eachZonesBossStateSurvivesASaveAndReload() {
        ServerPlayer p = game.join("RomeState");
        // Entering region (0, 0) generates the Rome there and returns its zone box; the player
        // leaves at once because only the saved state is under test.
        BoundingBox zone = RomeSite.enter(game, p, 0, 0);
        game.leave(p);
        BoundingBox other = zone.m_191961_(1);
        UUID turtle = UUID.randomUUID();
        BlockPos at = zone.m_162394_();
        RomeBossState state = RomeBossState.get(level);
        state.setDead(zone, true);
        state.setTurtle(zone, turtle);
        state.setBossPos(zone, at);
        state.newArrowGen(zone);
        // arrowGen counts these calls from 0, which the other zone reading 0 confirms, so two
        // calls read back as 2.
        state.newArrowGen(zone);
        state.setDiavoloAway(zone, true);
        game.server().saveAll();

        // A fresh ServerLevel has no in-memory state, so everything asserted below had to be
        // written by saveAll and read back.
        RomeBossState read = RomeBossState.get(new ServerLevel(game.server(), level.m_46472_(), level.m_7726_().m_8481_()));
        assertTrue(read.isDead(zone));
        assertEquals(turtle, read.turtle(zone));
        assertEquals(at, read.bossPos(zone));
        assertEquals(2, read.arrowGen(zone));
        assertTrue(read.diavoloAway(zone));
        assertFalse(read.isDead(other) || read.diavoloAway(other));
        assertNull(read.turtle(other));
        assertNull(read.bossPos(other));
        assertEquals(0, read.arrowGen(other));

        // Setting false and a null turtle must overwrite the saved values; bossPos and arrowGen
        // are left as they were.
        state.setDead(zone, false);
        state.setTurtle(zone, null);
        state.setDiavoloAway(zone, false);
        game.server().saveAll();
        read = RomeBossState.get(new ServerLevel(game.server(), level.m_46472_(), level.m_7726_().m_8481_()));
        assertFalse(read.isDead(zone) || read.diavoloAway(zone));
        assertNull(read.turtle(zone));
    }
}
