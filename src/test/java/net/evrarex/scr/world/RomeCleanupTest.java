/*
 * Checks RomeCleanup, which clears tree remnants and loose plants from Rome one chunk at a time. A
 * small tree-like pile is built in the chunk that is last in the cleanup queue around the player.
 * The test ticks until that chunk is done, checks what was removed and what was kept, then checks
 * that a finished chunk is not scanned again. Last, the count of cleaned chunks must read the same
 * from a freshly loaded level after saveAll.
 */
package net.evrarex.scr.world;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.evrarex.scr.TestGame;
import net.minecraft.core.BlockPos;
import net.minecraft.server.StandInGame;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.Test;

class RomeCleanupTest {
    private final StandInGame game = TestGame.game();
    private final ServerLevel level = game.server().m_129783_();

    private void put(BlockPos pos, Block block) {
        // Flag 3 updates neighbours and clients, as a normal block placement does.
        level.m_7731_(pos, block.m_49966_(), 3);
    }

    private boolean has(BlockPos pos, Block block) {
        return level.m_8055_(pos).m_60713_(block);
    }

    @Test
    void treeRemnantsAndLoosePlantsAreClearedChunkByChunkAndRemembered() {
        ServerPlayer p = game.join("RomeClean");
        RomeSite.enter(game, p, -1, 0);
        // The chunk loaded last around the player waits at the end of the cleanup queue.
        BlockPos floor = new BlockPos((p.m_20183_().m_123341_() >> 4) + ServerLevel.VIEW_CHUNKS << 4, StandInGame.FLAT_SURFACE,
                (p.m_20183_().m_123343_() >> 4) + ServerLevel.VIEW_CHUNKS << 4).m_7918_(5, 0, 5);
        // The same tree block goes one under the floor and two above it; both must go, while the
        // plain block beside them must stay.
        put(floor.m_7495_(), Blocks.f_50000_);
        put(floor.m_7918_(0, 2, 0), Blocks.f_50000_);
        put(floor.m_7918_(0, 3, 0), Blocks.f_50050_);
        put(floor.m_7918_(0, 6, 0), Blocks.f_50034_);
        put(floor.m_7918_(1, 0, 0), Blocks.f_50034_);
        put(floor.m_7918_(2, 0, 0), Blocks.f_50069_);
        assertTrue(has(floor.m_7918_(0, 2, 0), Blocks.f_50000_), "not cleaned yet");
        // Other chunks are being cleaned too, so only the growth of this count is checked, not an
        // exact value.
        int before = RomeCleanup.cleanedChunks(level);
        // Two chunks a tick, after whatever other chunks the game loaded before.
        for (int i = 0; i < 20000 && has(floor.m_7918_(0, 2, 0), Blocks.f_50000_); i++) game.tick(1);
        assertTrue(level.m_8055_(floor.m_7495_()).m_60795_() && level.m_8055_(floor.m_7918_(0, 2, 0)).m_60795_());
        assertTrue(level.m_8055_(floor.m_7918_(0, 3, 0)).m_60795_(), "leaves");
        assertTrue(level.m_8055_(floor.m_7918_(0, 6, 0)).m_60795_(), "a plant with nothing under it");
        assertTrue(has(floor.m_7918_(1, 0, 0), Blocks.f_50034_), "a plant on the ground stays");
        assertTrue(has(floor.m_7918_(2, 0, 0), Blocks.f_50069_), "not a tree");
        // At least the target chunk has been added to the cleaned count.
        assertTrue(RomeCleanup.cleanedChunks(level) >= before + 1);
        // A chunk done is not scanned again, and the done chunks are saved with the world.
        put(floor.m_7918_(0, 2, 0), Blocks.f_50000_);
        game.tick(5);
        assertTrue(has(floor.m_7918_(0, 2, 0), Blocks.f_50000_));
        game.server().saveAll();
        // The new level reads the cleaned chunks from storage, so equal counts mean the set was
        // saved with the world.
        ServerLevel reloaded = new ServerLevel(game.server(), level.m_46472_(), level.m_7726_().m_8481_());
        assertEquals(RomeCleanup.cleanedChunks(level), RomeCleanup.cleanedChunks(reloaded));
        game.leave(p);
    }
}
