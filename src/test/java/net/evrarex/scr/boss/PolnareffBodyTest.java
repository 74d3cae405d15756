/*
 * Tests the body that the Requiem's turtle swap leaves behind. The shared swap helper builds a
 * zone with a turtle, a boss and two players. It forces the swap to happen and checks that the
 * carrier was picked and that exactly one body is owned by it. Each test then ticks the game and
 * checks three cases: the body hunting the boss, the body being touched by its owner or by a
 * stranger, and the body being killed. cleanUp restores the swap chance and removes the players
 * and the zone's entities, so the shared game stays usable for later tests.
 */
package net.evrarex.scr.boss;

import java.util.List;

import net.evrarex.scr.SCRConfig;
import net.evrarex.scr.TestGame;
import net.evrarex.scr.ability.TurtleSwap;
import net.minecraft.server.StandInGame;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class PolnareffBodyTest {
    private final StandInGame game = TestGame.game();
    private final ServerLevel level = game.server().m_129783_();
    /**
     * Read when the test instance is built, before swap overrides it with 1.0, so cleanUp can put
     * the configured value back.
     */
    private final double chance = SCRConfig.get(SCRConfig.TURTLE_SWAP_CHANCE);
    private BoundingBox zone;
    private ServerPlayer carrier, other;
    private RequiemBossEntity boss;

    @AfterEach
    void cleanUp() {
        // Restored before anything else, because later tests in the same shared game rely on the
        // configured chance.
        SCRConfig.TURTLE_SWAP_CHANCE.set(chance);
        game.leave(carrier);
        game.leave(other);
        Talk.clear(level, zone);
    }

    /** The Requiem's turtle swap: the carrier of the zone's turtle becomes the turtle, Polnareff takes the body. */
    private PolnareffBodyEntity swap(int at, String name) {
        // Each test passes its own offset (33000, 34000, 35000) so the zones never overlap in the
        // shared level; Talk.zone(33000) spans 33000 to 33199 on both horizontal axes.
        zone = Talk.zone(at);
        carrier = Talk.tough(game.join(name + "Carrier"));
        other = Talk.tough(game.join(name + "Other"));
        CocoJumboEntity.appear(level, zone);
        CocoJumboEntity coco = Talk.in(level, CocoJumboEntity.class, zone).get(0);
        carrier.m_6021_(coco.m_20185_() + 1, coco.m_20186_(), coco.m_20189_());
        other.m_6021_(coco.m_20185_() - 3, coco.m_20186_(), coco.m_20189_());
        // The carrier touches the turtle and the other player only stands near it, which is why
        // the swap must pick the carrier.
        carrier.m_36157_(coco, InteractionHand.MAIN_HAND);
        boss = RequiemBossEntity.summon(level, carrier.m_20182_().m_82520_(0, 0, 6), zone);
        // A chance of 1.0 removes randomness: onRequiem has to swap.
        SCRConfig.TURTLE_SWAP_CHANCE.set(1.0);
        assertSame(carrier, TurtleSwap.onRequiem(level, zone, List.of(carrier, other)));
        List<PolnareffBodyEntity> bodies = Talk.in(level, PolnareffBodyEntity.class, zone);
        assertEquals(1, bodies.size());
        assertEquals(carrier.m_20148_(), bodies.get(0).owner());
        return bodies.get(0);
    }

    @Test
    void theBodyFightsTheBossUntilItsOwnerTouchesIt() {
        PolnareffBodyEntity body = swap(33000, "Touch");
        Vec3 from = body.m_20182_();
        game.tick(10);
        assertSame(boss, body.m_5448_(), "hunts the zone's boss");
        game.tick(60);
        assertTrue(body.m_20182_().m_82554_(from) > 1, "goes after it");
        assertTrue(body.f_20911_ && body.m_20270_(boss) < 2, "and strikes at it");
        carrier.m_6021_(body.m_20185_(), body.m_20186_(), body.m_20189_());
        carrier.m_36157_(body, InteractionHand.MAIN_HAND);
        // Only the owner's touch ends the swap, and the key sent to the carrier names how it ended
        // ("back_touch").
        assertFalse(TurtleSwap.isTurtle(carrier));
        assertTrue(Talk.keys(carrier).contains("message.jcraft_scr.turtle_swap.back_touch"));
        // The body is not removed by the touch itself but one tick later.
        game.tick(1);
        assertTrue(body.m_213877_(), "the body leaves with the swap");
    }

    @Test
    void theBodysDeathEndsTheSwap() {
        PolnareffBodyEntity body = swap(34000, "Died");
        float health = body.m_21223_();
        // A 100 hit leaves a loss of 20: Resistance IV cuts damage by 80 percent, and 100 × 0.2 =
        // 20.
        body.m_6469_(level.m_269111_().m_269075_(other), 100);
        assertEquals(health - 20, body.m_21223_(), 1e-3, "its Resistance IV takes four fifths off");
        other.m_5706_(body);
        // Even after the four-fifths cut this still deals 20000, far beyond the body's health, so
        // the body dies and the carrier gets the "back_died" key.
        body.m_6469_(level.m_269111_().m_269075_(other), 100000);
        assertFalse(TurtleSwap.isTurtle(carrier));
        assertTrue(Talk.keys(carrier).contains("message.jcraft_scr.turtle_swap.back_died"));
    }

    @Test
    void aStrangersTouchDoesNothing() {
        PolnareffBodyEntity body = swap(35000, "Stranger");
        // A player who doesn't own the body touches it: the carrier must still be a turtle, and
        // one tick later the body must still be there.
        other.m_36157_(body, InteractionHand.MAIN_HAND);
        assertTrue(TurtleSwap.isTurtle(carrier));
        game.tick(1);
        assertFalse(body.m_213877_());
    }
}
