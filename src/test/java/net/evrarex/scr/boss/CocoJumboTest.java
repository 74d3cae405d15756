/*
 * Tests the turtle that appears in a boss zone. It covers her appearance recorded in
 * RomeBossState, being picked up and riding on the carrier's shoulder while hint messages arrive,
 * and being put down by a sneaking empty-hand click on a block. It also covers her calling players
 * after lying on the ground, dropping off a carrier who turns spectator, and one turtle per zone.
 * She vanishes either when asked or when the boss dies. The first two tests use Talk.zone and
 * clean up with Talk.clear; the last uses a BossArena.
 */
package net.evrarex.scr.boss;

import java.util.List;

import net.evrarex.scr.TestGame;
import net.evrarex.scr.world.RomeBossState;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.StandInGame;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class CocoJumboTest {
    private final StandInGame game = TestGame.game();
    private final ServerLevel level = game.server().m_129783_();

    /**
     * Fails unless exactly one turtle is in the zone after appear, then returns her.
     */
    private CocoJumboEntity appear(BoundingBox zone) {
        CocoJumboEntity.appear(level, zone);
        List<CocoJumboEntity> all = Talk.in(level, CocoJumboEntity.class, zone);
        assertEquals(1, all.size());
        return all.get(0);
    }

    /**
     * Simulates a click on the top face at the centre of the block, using whatever the player
     * holds.
     */
    private InteractionResult useOnBlock(ServerPlayer p, BlockPos pos) {
        return p.f_8941_.m_7179_(p, level, p.m_21205_(), InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.m_82512_(pos), Direction.UP, pos, false));
    }

    @Test
    void carriedWithHintsPutDownOnABlockCallingAndVanishing() {
        BoundingBox zone = Talk.zone(31000);
        ServerPlayer a = Talk.tough(game.join("CocoCarrier"));
        a.m_6021_(31100, -60, 31100);
        CocoJumboEntity coco = appear(zone);
        assertTrue(Talk.keys(a).contains("message.jcraft_scr.coco.appear"));
        // The zone's state records the turtle by UUID.
        assertEquals(RomeBossState.get(level).turtle(zone), coco.m_20148_());
        a.m_6021_(coco.m_20185_() + 1, coco.m_20186_(), coco.m_20189_());
        a.m_36157_(coco, InteractionHand.MAIN_HAND);
        assertTrue(coco.isCarried() && coco.carrier() == a);
        assertTrue(Talk.keys(a).contains("message.jcraft_scr.coco.picked"));
        // The carrier walks 5 blocks away. After 40 ticks she must sit exactly on the shoulder
        // point computed from the carrier's position and f_20883_.
        a.m_6021_(a.m_20185_() + 5, a.m_20186_(), a.m_20189_());
        game.tick(40);
        Vec3 shoulder = CocoJumboEntity.shoulder(a.m_20185_(), a.m_20186_(), a.m_20189_(), a.f_20883_, false);
        assertEquals(0, coco.m_20182_().m_82554_(shoulder), 1e-6, "rides on the shoulder");
        assertTrue(Talk.keys(a).contains("message.jcraft_scr.coco.unknown"), "the first hint: no boss known");

        BlockPos ground = a.m_20183_().m_7495_().m_7918_(2, 0, 0);
        // Without sneaking the click returns PASS, so other handlers still see it and she stays
        // carried.
        assertEquals(InteractionResult.PASS, useOnBlock(a, ground), "not sneaking: the click goes on");
        assertTrue(coco.isCarried());
        a.m_20260_(true);
        assertEquals(InteractionResult.SUCCESS, useOnBlock(a, ground));
        assertFalse(coco.isCarried());
        // She is placed just above the clicked block.
        assertEquals(Vec3.m_82539_(ground.m_7494_()), coco.m_20182_());
        assertTrue(Talk.keys(a).contains("message.jcraft_scr.coco.dropped"));
        a.m_20260_(false);
        // After 100 ticks on the ground she calls the players nearby.
        game.tick(100);
        assertTrue(Talk.keys(a).contains("message.jcraft_scr.coco.call"), "calls the players nearby");

        // Vanishing removes her, clears the zone's record and tells the player she is back.
        CocoJumboEntity.vanish(level, zone);
        assertTrue(coco.m_213877_());
        assertNull(RomeBossState.get(level).turtle(zone));
        assertTrue(Talk.keys(a).contains("message.jcraft_scr.coco.back"));
        game.leave(a);
        // Talk.clear removes whatever else is left in the zone, since no BossArena cleans up here.
        Talk.clear(level, zone);
    }

    @Test
    void aBadCarrierDropsHerAndAFullHandCannotPutHerDown() {
        BoundingBox zone = Talk.zone(32000);
        ServerPlayer a = Talk.tough(game.join("CocoBadCarrier"));
        CocoJumboEntity coco = appear(zone);
        a.m_6021_(coco.m_20185_() + 1, coco.m_20186_(), coco.m_20189_());
        a.m_36157_(coco, InteractionHand.MAIN_HAND);
        ServerPlayer b = game.join("CocoThief");
        b.m_6021_(coco.m_20185_(), coco.m_20186_(), coco.m_20189_() + 1);
        // A second player trying to pick her up while she is carried leaves the carrier unchanged.
        b.m_36157_(coco, InteractionHand.MAIN_HAND);
        assertSame(a, coco.carrier(), "a carried turtle cannot be taken");
        // A held item blocks putting her down even while sneaking.
        a.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(Items.f_42747_));
        a.m_20260_(true);
        useOnBlock(a, a.m_20183_().m_7495_());
        assertTrue(coco.isCarried(), "only an empty hand puts her down");
        a.m_20260_(false);
        game.tick(1);
        // One tick after the carrier becomes a spectator she is no longer carried.
        a.m_143403_(GameType.SPECTATOR);
        game.tick(1);
        assertFalse(coco.isCarried(), "a spectator cannot carry her");
        a.m_143403_(GameType.SURVIVAL);
        // A second appear in the same zone adds no second turtle.
        CocoJumboEntity.appear(level, zone);
        assertEquals(1, Talk.in(level, CocoJumboEntity.class, zone).size(), "one turtle a zone");
        CocoJumboEntity.vanish(level, zone);
        game.leave(a);
        game.leave(b);
        Talk.clear(level, zone);
    }

    @Test
    void vanishesAtTheBossesDeath() {
        try (BossArena a = new BossArena("CocoWitness")) {
            CocoJumboEntity.appear(level, a.zone);
            CocoJumboEntity coco = a.near(CocoJumboEntity.class).get(0);
            // The player's orb is broken first to make the boss vulnerable, so the 1000 damage can
            // kill it.
            a.breakLight(a.player(0));
            a.boss.m_6469_(level.m_269111_().m_269075_(a.player(0)), 1000f);
            assertTrue(coco.m_213877_());
            assertNull(RomeBossState.get(level).turtle(a.zone));
            assertTrue(Talk.keys(a.player(0)).contains("message.jcraft_scr.coco.back"));
        }
    }
}
