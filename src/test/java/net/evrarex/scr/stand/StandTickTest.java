package net.evrarex.scr.stand;

import static net.evrarex.scr.stand.SilverChariotRequiemEntity.*;
import static net.evrarex.scr.stand.StandTestKit.*;
import static org.junit.jupiter.api.Assertions.*;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.Test;

/** The stand's own tick: lava, the follow states seen by the client, the ground placement (arrow flag: RequiemArrowTest). */
class StandTickTest {
    @Test
    void lavaTouchingTheStandHurtsItsUser() {
        ServerPlayer p = join("Tick2", 650.5, 0.5);
        var stand = requiem(p);
        // Two ticks let the stand take its place beside the user before its block position is
        // read.
        GAME.tick(2);
        BlockPos at = BlockPos.m_274561_(stand.m_20185_(), stand.m_20186_(), stand.m_20189_());
        // Flag 3 is Minecraft's usual block update that also notifies neighbours and clients, so
        // the stand sees the lava on its next tick.
        p.m_9236_().m_7731_(at, Blocks.f_49991_.m_49966_(), 3);
        try {
            // The user is not in lava himself, so any damage after the next tick can only come
            // from the stand's block.
            assertFalse(p.m_20077_());
            GAME.tick(1);
            // A freshly joined player has full health, 20.0, so any value below it means one tick
            // of burning reached the user.
            assertTrue(p.m_21223_() < 20.0F, "the user burns for the stand's lava");
        } finally {
            p.m_9236_().m_7731_(at, Blocks.f_50016_.m_49966_(), 3);
        }
        leave(p);
    }

    @Test
    void restingStandFollowsTheUsersPaceWithHysteresis() {
        ServerPlayer p = join("Tick3", 700.5, 0.5);
        var stand = requiem(p);
        GAME.tick(5);
        assertEquals(State.IDLE, stand.getState());
        // Eight ticks of 0.2 blocks each move the user 1.6 blocks, a pace fast enough to switch
        // the stand from IDLE to FOLLOW_WALK.
        for (int i = 0; i < 8; i++) {
            p.m_6034_(p.m_20185_(), p.m_20186_(), p.m_20189_() + 0.2);
            GAME.tick(1);
        }
        assertEquals(State.FOLLOW_WALK, stand.getState());
        // The client's copy is looked up by the server entity's id, so this only passes once state
        // and user are synced to the client.
        var copy = (SilverChariotRequiemEntity) GAME.client().f_91073_.m_6815_(stand.m_19879_());
        assertEquals(State.FOLLOW_WALK, copy.getState(), "the client's copy animates the same state");
        assertEquals(p.m_19879_(), copy.getUser().m_19879_());
        // At 0.02 blocks a tick the pace is far below the one that started walking, yet the state
        // holds: leaving FOLLOW_WALK needs a lower pace than entering it.
        for (int i = 0; i < 3; i++) {
            p.m_6034_(p.m_20185_(), p.m_20186_(), p.m_20189_() + 0.02);
            GAME.tick(1);
        }
        assertEquals(State.FOLLOW_WALK, stand.getState(), "a slow pace keeps walking");
        // Fifteen ticks with no movement at all bring the stand back to IDLE.
        GAME.tick(15);
        assertEquals(State.IDLE, stand.getState());
        leave(p);
    }

    @Test
    void restingStandStandsOnTheGroundBesideTheUser() {
        ServerPlayer p = join("Tick4", 750.5, 0.5);
        var stand = requiem(p);
        assertEquals(-45.0F, stand.getStandData().getIdleRotation(), "its type carries the shipped stand data");
        GAME.tick(2);
        // The step goes at the stand's x and z but at the user's feet height, so it is the block
        // the resting stand would stand in.
        BlockPos step = BlockPos.m_274561_(stand.m_20185_(), p.m_20186_(), stand.m_20189_());
        p.m_9236_().m_7731_(step, Blocks.f_50069_.m_49966_(), 3);
        try {
            GAME.tick(8);
            // After 8 ticks the stand stands exactly one block higher than its user, on top of the
            // step.
            assertEquals(p.m_20186_() + 1.0, stand.m_20186_(), 0.01, "up on the step");
        } finally {
            p.m_9236_().m_7731_(step, Blocks.f_50016_.m_49966_(), 3);
        }
        GAME.tick(8);
        // With the step gone, the stand drops back to the user's height within 8 ticks.
        assertEquals(p.m_20186_(), stand.m_20186_(), 0.01);
        leave(p);
    }
}
