/*
 * Plays visits to the shelter reached through the turtle. Each test spawns the turtle in its own
 * overworld zone and joins a player one block east of it. The player enters with a sneaking
 * interaction, and the test then checks the room, its timer, its exits and its furniture. Room
 * positions are offsets from ShelterRoom.origin of the slot the player lands in, so one offset
 * means the same furniture in every slot. cleanUp removes the player if still online and the
 * turtle's zone, and resets the two shelter settings some tests shorten.
 */
package net.evrarex.scr.shelter;

import java.util.UUID;

import net.evrarex.scr.SCRConfig;
import net.evrarex.scr.TestGame;
import net.evrarex.scr.boss.CocoJumboEntity;
import net.evrarex.scr.boss.RequiemBossEntity;
import net.evrarex.scr.world.RomeBossState;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.StandInGame;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.decoration.Painting;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** The Coco Jumbo shelter, entered by sneak right-click on the turtle. */
class ShelterTest {
    private final StandInGame game = TestGame.game();
    /**
     * Taken from the game's server once per test instance.
     */
    private final ServerLevel overworld = game.server().m_129783_();
    private ServerPlayer player;
    private BoundingBox zone;

    @AfterEach
    void cleanUp() {
        // Leaves only if the player is still listed, since a test may already have made the player
        // leave.
        if (player != null && game.server().m_6846_().m_11314_().contains(player)) game.leave(player);
        if (zone != null) CocoJumboEntity.vanish(overworld, zone);
        // Puts visit length and cooldown back to 30 and 60 after tests that change them.
        SCRConfig.TURTLE_SHELTER_SECONDS.set(30);
        SCRConfig.TURTLE_SHELTER_COOLDOWN.set(60);
    }

    /** A turtle appears in a zone of its own, the player joins beside it. */
    private CocoJumboEntity turtle(String name, int zoneX) {
        // The zone spans 208 blocks on x and z (zoneX to zoneX + 207, 5000 to 5207) and y -64 to
        // 0; each test passes its own zoneX from 20000 to 24000, so zones never overlap.
        zone = new BoundingBox(zoneX, -64, 5000, zoneX + 207, 0, 5207);
        CocoJumboEntity.appear(overworld, zone);
        // The turtle is looked up by the id RomeBossState keeps for the zone, not by searching the
        // world.
        CocoJumboEntity turtle = (CocoJumboEntity) overworld.m_8791_(RomeBossState.get(overworld).turtle(zone));
        player = game.join(name);
        player.m_6034_(turtle.m_20185_() + 1, turtle.m_20186_(), turtle.m_20189_());
        return turtle;
    }

    private InteractionResult sneakClick(CocoJumboEntity turtle) {
        // Sneaking is set for this one interaction only and cleared right after, so later clicks
        // are plain.
        player.m_20260_(true);
        InteractionResult r = player.m_36157_(turtle, InteractionHand.MAIN_HAND);
        player.m_20260_(false);
        return r;
    }

    private InteractionResult use(BlockPos pos) {
        return player.f_8941_.m_7179_(player, player.m_9236_(), player.m_21205_(), InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.m_82512_(pos), Direction.UP, pos, false));
    }

    private int food() {
        // Totals the counts of every stack in the main inventory list; a rise means the fridge
        // handed something over.
        return player.m_150109_().f_35974_.stream().mapToInt(s -> s.m_41613_()).sum();
    }

    private boolean inRoom() {
        return player.m_9236_().m_46472_() == ShelterRoom.DIM;
    }

    @Test
    void sneakClickEntersTheBuiltRoomAndTheJewelLeadsOut() {
        CocoJumboEntity turtle = turtle("Shelly", 20000);
        assertEquals(InteractionResult.SUCCESS, sneakClick(turtle));
        assertTrue(inRoom());
        ServerLevel room = player.m_284548_();
        // The slot is worked back from where the player arrived, and every check below uses
        // offsets from its origin.
        int slot = ShelterRoom.slotOf(player.m_20183_());
        BlockPos o = ShelterRoom.origin(slot);
        assertEquals(ShelterRoom.arrival(slot), player.m_20182_());
        // Offset (7, 0, 4) is the block under the arrival point, which must not be empty.
        assertNotEquals(Blocks.f_50016_, room.m_8055_(o.m_7918_(7, 0, 4)).m_60734_(), "floor under the arrival point");
        // Checks (7, 3, 1) used for the TV, (13, 1, 1) one below the fridge click at (13, 2, 1),
        // the bed, and (7, 7, 6) used for the jewel; each must be a known spot holding a template
        // block.
        for (BlockPos spot : new BlockPos[]{o.m_7918_(7, 3, 1), o.m_7918_(13, 1, 1), ShelterRoom.bed(slot), o.m_7918_(7, 7, 6)}) {
            assertNotEquals(ShelterRoom.Spot.NONE, ShelterRoom.spot(spot));
            assertNotEquals(Blocks.f_50016_, room.m_8055_(spot).m_60734_(), "template block at " + spot);
        }
        // The box reaches 16 blocks out on x and z and 8 on y from the origin, and must hold
        // exactly six paintings.
        assertEquals(6, room.m_45976_(Painting.class, new AABB(o).m_82377_(16, 8, 16)).size());

        // One second in, the visitor is still inside and carries the room's effect.
        game.tick(20);
        assertTrue(inRoom());
        assertTrue(player.m_21023_(MobEffects.f_19605_));
        // Damage is refused inside, except what bypasses invulnerability.
        float health = player.m_21223_();
        // 4 damage from a common source is refused and health is unchanged, while an out_of_world
        // source still goes through.
        assertFalse(player.m_6469_(overworld.m_269111_().m_269425_(), 4));
        assertEquals(health, player.m_21223_());
        assertTrue(player.m_6469_(new DamageSource(DamageTypes.create("out_of_world")), 1));
        // Interactions are blocked: the turtle in the overworld is not reachable, but any entity is refused.
        assertEquals(InteractionResult.FAIL, player.m_36157_(room.m_45976_(Painting.class, new AABB(o).m_82377_(16, 8, 16)).get(0), InteractionHand.MAIN_HAND));

        // The fridge holds four rations, then makes the visitor wait for the refill.
        for (int i = 0; i < 5; i++) {
            // All five fridge uses return SUCCESS, but only the first four (i = 0 to 3) raise the
            // total.
            int before = food();
            assertEquals(InteractionResult.SUCCESS, use(o.m_7918_(13, 2, 1)));
            assertEquals(i < 4, food() > before, "ration " + (i + 1));
        }

        // The jewel at (7, 7, 6) sends the player back within 0.5 blocks of the turtle, removes
        // the effect and leaves more than 50 of the 60 cooldown seconds.
        assertEquals(InteractionResult.SUCCESS, use(o.m_7918_(7, 7, 6)));
        assertSame(overworld, player.m_9236_());
        assertTrue(player.m_20182_().m_82554_(turtle.m_20182_()) < 0.5);
        assertFalse(player.m_21023_(MobEffects.f_19605_));
        assertTrue(TurtleShelter.cooldownLeft(player) > 50);

        // Cooldown: the next sneak-click is handled but does not enter.
        assertEquals(InteractionResult.SUCCESS, sneakClick(turtle));
        assertSame(overworld, player.m_9236_());
        // -1 shows no visit is running after the refused entry.
        assertEquals(-1, TurtleShelter.secondsLeft(player));
    }

    @Test
    void timeLimitFallAndSecondVisitReuseTheRoom() {
        // 5 seconds is 100 ticks; cooldown 0 lets the second visit start at once.
        SCRConfig.TURTLE_SHELTER_SECONDS.set(5);
        SCRConfig.TURTLE_SHELTER_COOLDOWN.set(0);
        CocoJumboEntity turtle = turtle("Timmy", 21000);
        sneakClick(turtle);
        int slot = ShelterRoom.slotOf(player.m_20183_());
        ServerLevel room = player.m_284548_();
        // Dropping the player to y 40 inside the room must be undone within one tick, back at the
        // arrival point.
        player.m_6021_(player.m_20185_(), 40, player.m_20189_());
        game.tick(1);
        assertEquals(ShelterRoom.arrival(slot), player.m_20182_());
        // After 1 + 98 = 99 ticks the visit is still on; the 100th tick sends the player out
        // beside the turtle.
        game.tick(98);
        assertTrue(inRoom());
        game.tick(1);
        assertSame(overworld, player.m_9236_());
        assertTrue(player.m_20182_().m_82554_(turtle.m_20182_()) < 0.5);

        sneakClick(turtle);
        assertTrue(inRoom());
        // The second visit lands in the same slot, and the paintings are not added again: still
        // six.
        assertEquals(slot, ShelterRoom.slotOf(player.m_20183_()));
        assertEquals(6, room.m_45976_(Painting.class, new AABB(ShelterRoom.origin(slot)).m_82377_(16, 8, 16)).size());
    }

    @Test
    void turtleGoneWhileInsideSendsToItsLastPlace() {
        CocoJumboEntity turtle = turtle("Gina", 22000);
        Vec3 last = turtle.m_20182_();
        sneakClick(turtle);
        assertTrue(inRoom());
        // Vanish sends the player out at once, with no tick, to the turtle's last position.
        CocoJumboEntity.vanish(overworld, zone);
        assertTrue(turtle.m_213877_());
        assertSame(overworld, player.m_9236_());
        assertTrue(player.m_20182_().m_82554_(last) < 0.5);
        // Back in the room by other means (a command), without a visit: sent out once a second.
        player.m_8999_(game.server().m_129880_(ShelterRoom.DIM), 7.5, 70, 4.5, 0, 0);
        game.tick(20);
        assertSame(overworld, player.m_9236_());
    }

    @Test
    void tvFollowsTheBossThroughAnArmorStandCamera() {
        CocoJumboEntity turtle = turtle("Vicky", 23000);
        BlockPos bossAt = turtle.m_20183_().m_7918_(10, 0, 10);
        // Boss placed 10 blocks east and south of the turtle, with its position recorded for the
        // zone.
        RequiemBossEntity boss = RequiemBossEntity.summon(overworld, Vec3.m_82539_(bossAt), zone);
        RomeBossState.get(overworld).setBossPos(zone, bossAt);
        try {
            sneakClick(turtle);
            int slot = ShelterRoom.slotOf(player.m_20183_());
            // The TV at (7, 3, 1) takes the player to the overworld as a spectator. One tick later
            // the camera must be an invisible armour stand tagged jcraft_scr_tv_camera within 6
            // blocks of the boss's eyes.
            assertEquals(InteractionResult.SUCCESS, use(ShelterRoom.origin(slot).m_7918_(7, 3, 1)));
            assertSame(overworld, player.m_9236_());
            assertTrue(player.m_5833_());
            game.tick(1);
            ArmorStand cam = (ArmorStand) player.m_8954_();
            assertTrue(cam.m_19880_().contains("jcraft_scr_tv_camera"));
            assertTrue(cam.m_20145_());
            assertTrue(cam.m_20182_().m_82554_(boss.m_146892_()) < 6);
            game.tick(1);
            assertTrue(player.m_20182_().m_82554_(cam.m_20182_()) < 1, "the spectator's place follows the camera");
            // Still shielded while watching.
            assertFalse(player.m_6469_(overworld.m_269111_().m_269425_(), 4));
            // A tagged camera nobody watches through is refused on loading.
            ArmorStand orphan = EntityType.f_20529_.m_20615_(overworld);
            orphan.m_20049_("jcraft_scr_tv_camera");
            // A tagged stand added without anyone watching through it is refused.
            assertFalse(overworld.m_7967_(orphan));

            // After 1 + 1 + 119 = 121 ticks of watching, the player is back in survival at the TV
            // seat, viewing from their own body, and the camera is gone.
            game.tick(119);
            assertTrue(inRoom());
            assertEquals(GameType.SURVIVAL, player.f_8941_.m_9290_());
            assertEquals(ShelterRoom.tvSeat(slot), player.m_20182_());
            assertSame(player, player.m_8954_());
            assertTrue(cam.m_213877_());

            // A second watch, then leaving the game, must remove the second camera too.
            use(ShelterRoom.origin(slot).m_7918_(7, 3, 1));
            game.tick(1);
            ArmorStand second = (ArmorStand) player.m_8954_();
            game.leave(player);
            assertTrue(second.m_213877_(), "logging out drops the camera");
        } finally {
            // Discarded in finally so the boss never outlives a failing test.
            boss.m_146870_();
        }
    }

    @Test
    void bedSkipsTheNightWhenEnoughPlayersSleep() {
        CocoJumboEntity turtle = turtle("Betty", 24000);
        ServerPlayer friend = game.join("BettysFriend");
        GameRules rules = overworld.m_46469_();
        // Times are set from the current day's start: with time 50000, time - time % 24000 is
        // 48000, giving day 49000 and night 61000.
        long time = overworld.m_46468_();
        try {
            overworld.m_8615_(time - time % 24000 + 1000);
            sneakClick(turtle);
            BlockPos bed = ShelterRoom.bed(ShelterRoom.slotOf(player.m_20183_()));
            use(bed);
            assertFalse(player.m_5803_(), "no sleeping by day");

            overworld.m_8615_(time - time % 24000 + 13000);
            use(bed);
            assertTrue(player.m_5803_());
            game.tick(120);
            // The awake friend leaves the percentage rule's 100 unmet; at 0 the night passes
            // within 20 ticks and the time of day falls below 100.
            assertFalse(overworld.m_46461_(), "the awake friend keeps the night at 100%");
            rules.set(GameRules.f_151486_, 0);
            game.tick(20);
            assertTrue(overworld.m_46461_());
            assertEquals(0, overworld.m_46468_() % 24000 / 100);
            assertFalse(player.m_5803_());

            // The friend now carries the turtle: the jewel puts the visitor at the carrier's side.
            friend.m_6034_(turtle.m_20185_(), turtle.m_20186_(), turtle.m_20189_());
            // The friend interacts with the turtle and becomes its carrier; the jewel then puts
            // the visitor 0.9 blocks from the friend.
            friend.m_36157_(turtle, InteractionHand.MAIN_HAND);
            assertSame(friend, turtle.carrier());
            use(ShelterRoom.origin(ShelterRoom.slotOf(player.m_20183_())).m_7918_(7, 7, 6));
            assertEquals(0.9, player.m_20182_().m_82554_(friend.m_20182_()), 1e-3);
        } finally {
            // The rule goes back to 100 and the friend leaves whatever the outcome.
            rules.set(GameRules.f_151486_, 100);
            game.leave(friend);
        }
    }
}
