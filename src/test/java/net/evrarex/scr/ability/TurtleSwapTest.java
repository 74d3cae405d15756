/*
 * Tests TurtleSwap, run when the boss's Requiem fires in a zone: a player carrying the
 * CocoJumboEntity becomes the turtle while a PolnareffBodyEntity takes their place and stand.
 * setUp forces the swap chance to 1, makes the turtle appear, joins a carrier and a friend beside
 * it and has the carrier pick the turtle up. tearDown sets the chance back to 0.35 and clears the
 * zone. The tests cover the turtle's limits, each way the swap ends, repair at login after a
 * crash, and the cases with no swap.
 */
package net.evrarex.scr.ability;

import java.io.IOException;
import java.nio.file.Files;
import java.util.List;

import net.arna.jcraft.api.registry.JStandTypeRegistry;
import net.arna.jcraft.api.stand.StandType;
import net.arna.jcraft.platform.JComponentPlatformUtils;
import net.evrarex.scr.SCRConfig;
import net.evrarex.scr.TestGame;
import net.evrarex.scr.boss.CocoJumboEntity;
import net.evrarex.scr.boss.PolnareffBodyEntity;
import net.evrarex.scr.client.SCRClientHooks;
import net.evrarex.scr.registry.SCREntityTypes;
import net.evrarex.scr.world.RomeBossState;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.StandInGame;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Tag;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** At the boss's Requiem the turtle's carrier becomes the turtle while Polnareff fights in their body. */
class TurtleSwapTest {
    private final StandInGame game = TestGame.game();
    private final StandType kc = JStandTypeRegistry.KING_CRIMSON.get();
    private final ServerLevel overworld = game.server().m_129783_();
    /**
     * A 208 by 208 zone (30000 to 30207 inclusive on x and z), by which appear, vanish and
     * RomeBossState find the turtle.
     */
    private final BoundingBox zone = new BoundingBox(30000, -64, 9000, 30207, 0, 9207);
    private ServerPlayer carrier;
    private ServerPlayer friend;
    private CocoJumboEntity turtle;

    @BeforeEach
    void setUp() {
        SCRConfig.TURTLE_SWAP_CHANCE.set(1.0);
        CocoJumboEntity.appear(overworld, zone);
        turtle = (CocoJumboEntity) overworld.m_8791_(RomeBossState.get(overworld).turtle(zone));
        carrier = game.join("Carrier");
        friend = game.join("Friend");
        carrier.m_6034_(turtle.m_20185_(), turtle.m_20186_(), turtle.m_20189_());
        friend.m_6034_(turtle.m_20185_() + 3, turtle.m_20186_(), turtle.m_20189_());
        carrier.m_36157_(turtle, InteractionHand.MAIN_HAND);
        // The carrier gets kc with skin 2, so the stand's move to the body and back can be traced.
        JComponentPlatformUtils.getStandComponent(carrier).setTypeAndSkin(kc, 2, false);
    }

    @AfterEach
    void tearDown() {
        SCRConfig.TURTLE_SWAP_CHANCE.set(0.35);
        for (ServerPlayer p : List.of(carrier, friend)) {
            // Only players still online are logged out, since some tests already made them leave.
            if (game.server().m_6846_().m_11314_().contains(p)) game.leave(p);
        }
        CocoJumboEntity.vanish(overworld, zone);
        // Bodies are looked for in the zone grown by 64 blocks in each direction.
        overworld.m_45976_(PolnareffBodyEntity.class, AABB.m_82321_(zone).m_82400_(64))
                .forEach(b -> b.m_146870_());
    }

    /**
     * Picks the turtle up again if it is no longer carried, checks that onRequiem chose the
     * carrier, and returns the first body within 4 blocks of the carrier that isBody accepts.
     */
    private PolnareffBodyEntity swap() {
        if (!turtle.isCarried()) carrier.m_36157_(turtle, InteractionHand.MAIN_HAND);
        assertSame(carrier, TurtleSwap.onRequiem(overworld, zone, List.of(carrier, friend)));
        return overworld.m_6443_(PolnareffBodyEntity.class, carrier.m_20191_().m_82400_(4), TurtleSwap::isBody).get(0);
    }

    private StandType stand(LivingEntity e) {
        return JComponentPlatformUtils.getStandComponent(e).getType();
    }

    @Test
    void carrierBecomesTheTurtleUntilTheyTouchTheirBody() {
        Vec3 at = carrier.m_20182_();
        double speed = carrier.m_21133_(Attributes.f_22279_);
        PolnareffBodyEntity body = swap();
        assertTrue(TurtleSwap.isTurtle(carrier));
        assertEquals(carrier.m_20148_(), body.owner());
        assertSame(kc, stand(body));
        assertNull(stand(carrier));
        // The body stands where the carrier stood and has their max health, and the carrier's
        // speed falls to 0.45 of what it was, e.g. 0.1 to 0.045.
        assertTrue(body.m_20182_().m_82554_(at) < 0.01);
        assertEquals(carrier.m_21233_(), body.m_21233_());
        assertEquals(0.45 * speed, carrier.m_21133_(Attributes.f_22279_), 1e-6);
        assertTrue(turtle.m_20145_(), "the turtle hides in the body");
        // A fresh turtle loaded from the turtle's saved tag must also be invisible.
        CocoJumboEntity reloaded = SCREntityTypes.COCO_JUMBO.get().m_20615_(overworld);
        reloaded.m_20258_(turtle.m_20240_(new CompoundTag()));
        assertTrue(reloaded.m_20145_(), "still hidden when its chunk loads again");

        // The turtle takes no damage, can't use blocks nor touch anyone but its own body.
        assertFalse(carrier.m_6469_(overworld.m_269111_().m_269425_(), 5));
        assertEquals(InteractionResult.FAIL, carrier.m_36157_(friend, InteractionHand.MAIN_HAND));
        BlockPos below = carrier.m_20183_().m_7495_();
        assertEquals(InteractionResult.FAIL, carrier.f_8941_.m_7179_(carrier, overworld, carrier.m_21205_(),
                InteractionHand.MAIN_HAND, new BlockHitResult(Vec3.m_82512_(below), Direction.UP, below, false)));

        float turtleHeight = SCREntityTypes.COCO_JUMBO.get().m_20680_().f_20378_;
        assertEquals(turtleHeight, carrier.m_20206_(), 1e-4);
        game.tick(20);
        assertTrue(TurtleSwap.isTurtle(carrier));
        assertSame(SCREntityTypes.COCO_JUMBO.get(), SCRClientHooks.lookOf(carrier.m_19879_()), "clients see a turtle");
        // Interacting with their own body ends the swap at once: the body is removed, stand, skin
        // and speed return, and the carrier moves to the body's spot.
        carrier.m_36157_(body, InteractionHand.MAIN_HAND);
        assertFalse(TurtleSwap.isTurtle(carrier));
        assertTrue(body.m_213877_());
        assertSame(kc, stand(carrier));
        assertEquals(2, JComponentPlatformUtils.getStandComponent(carrier).getSkin());
        assertEquals(speed, carrier.m_21133_(Attributes.f_22279_), 1e-6);
        assertTrue(carrier.m_20182_().m_82554_(body.m_20182_()) < 0.01);
        assertFalse(turtle.m_20145_());
        assertTrue(carrier.m_20206_() > turtleHeight);
        // The client loses the turtle look one tick after the server does.
        game.tick(1);
        assertNull(SCRClientHooks.lookOf(carrier.m_19879_()));
    }

    /** Ends the game: run alone in its own JVM (the "stop" tests). */
    @Test
    @Tag("stop")
    void endsByTimeBodyDeathLeavingAndServerStop() {
        swap();
        // TurtleSwap.TICKS - 1 ticks leave the carrier a turtle; the next tick ends the swap.
        game.tick(TurtleSwap.TICKS - 1);
        assertTrue(TurtleSwap.isTurtle(carrier));
        game.tick(1);
        assertFalse(TurtleSwap.isTurtle(carrier));
        assertSame(kc, stand(carrier));

        PolnareffBodyEntity body = swap();
        // Killing the body ends the swap, and the carrier is left with 4 health.
        body.m_6469_(overworld.m_269111_().m_269333_(friend), 10000);
        assertFalse(TurtleSwap.isTurtle(carrier));
        assertEquals(4, carrier.m_21223_());
        assertSame(kc, stand(carrier));

        body = swap();
        game.leave(carrier);
        assertFalse(TurtleSwap.isTurtle(carrier));
        assertTrue(body.m_213877_());
        assertSame(kc, stand(carrier));

        // The server stops with the turtle and two players in each other's bodies online.
        carrier = game.join("Carrier");
        // The rejoined carrier is a new player object, which the field now holds before this swap.
        body = swap();
        ServerPlayer a = game.join("StopA"), b = game.join("StopB");
        a.m_150109_().m_6836_(0, new ItemStack(Items.f_42415_));
        RequiemBodies.pair(overworld, List.of(a, b), 1200);
        assertTrue(a.m_150109_().m_8020_(0).m_41619_());
        // Stopping the game must end the turtle swap and undo the RequiemBodies pair, putting a's
        // stack back in slot 0.
        game.stop();
        assertFalse(TurtleSwap.isTurtle(carrier));
        assertTrue(body.m_213877_());
        assertSame(kc, stand(carrier));
        assertFalse(RequiemBodies.isSwapped(a));
        assertSame(Items.f_42415_, a.m_150109_().m_8020_(0).m_41720_());
    }

    @Test
    void aSwapCutShortByACrashIsUndoneAtLogin() throws IOException {
        double speed = carrier.m_21133_(Attributes.f_22279_);
        // Ticks 5999 minus m_129921_ modulo 6000, e.g. 4765 when it reads 1234, so that with the
        // tick after the swap it reaches a multiple of 6000, the point the test treats as the
        // periodic save.
        game.tick(5999 - game.server().m_129921_() % 6000);
        PolnareffBodyEntity body = swap();
        game.tick(1);
        // The player file as that save left it, with the carrier still the turtle.
        byte[] autosave = Files.readAllBytes(game.playerData(carrier.m_20148_()));
        carrier.m_36157_(body, InteractionHand.MAIN_HAND);
        game.leave(carrier);
        // The server died after the periodic save: the player file still says they are the turtle.
        Files.write(game.playerData(carrier.m_20148_()), autosave);
        // Rejoining with that old file must restore stand and speed and drop the saved turtle
        // state, so the repair runs only once.
        carrier = game.join("Carrier");
        assertSame(kc, stand(carrier));
        assertEquals(speed, carrier.m_21133_(Attributes.f_22279_), 1e-6);
        assertFalse(SoulSwap.data(carrier).m_128441_("jcraft_scr_turtle_soul"), "repaired once: the saved turtle state is gone");
    }

    @Test
    void noSwapWithoutASecondPlayerACarrierOrLuck() {
        // Three refusals: no second player, no carrier among the players, and a chance of 0; none
        // of them touches the carrier's state.
        assertNull(TurtleSwap.onRequiem(overworld, zone, List.of(carrier)));
        ServerPlayer onlooker = game.join("Onlooker2");
        assertNull(TurtleSwap.onRequiem(overworld, zone, List.of(friend, onlooker)));
        game.leave(onlooker);
        SCRConfig.TURTLE_SWAP_CHANCE.set(0.0);
        assertNull(TurtleSwap.onRequiem(overworld, zone, List.of(carrier, friend)));
        assertFalse(TurtleSwap.isTurtle(carrier));
        assertSame(kc, stand(carrier));
    }
}
