/*
 * Checks RomeLife, which fills Rome with resident mobs and handles the other mobs in a zone every
 * 20 ticks. Residents are the mobs whose data holds the rome_resident flag. The tests check where
 * they spawn and how many may live at once, that some carry a stand, and that the zone fog reaches
 * the client. The last test checks which intruders are removed and how the per-mob tick counter in
 * TICKS grows, resets and finally marks one mutation try. Each test removes the mobs it made or
 * met, so the next one starts with an empty zone.
 */
package net.evrarex.scr.world;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.util.List;

import net.arna.jcraft.api.stand.StandTypeUtil;
import net.arna.jcraft.platform.JComponentPlatformUtils;
import net.evrarex.scr.SCRConfig;
import net.evrarex.scr.TestGame;
import net.evrarex.scr.client.RequiemFogClient;
import net.evrarex.scr.platform.SCRPlatform;
import net.minecraft.core.BlockPos;
import net.minecraft.server.StandInGame;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import org.junit.jupiter.api.Test;

class RomeLifeTest {
    /**
     * Key of the count of ticks a mob has spent in a zone, kept in the mob's SCRPlatform data.
     */
    private static final String TICKS = "jcraft_scr_rome_ticks";
    private final StandInGame game = TestGame.game();
    private final ServerLevel level = game.server().m_129783_();

    private List<Mob> residents(BoundingBox zone) {
        return RomeSite.all(level, Mob.class, zone).stream().filter(m -> SCRPlatform.data(m).m_128471_("jcraft_scr_rome_resident")).toList();
    }

    private Mob zombie(BlockPos pos) {
        // The mob is added to the level at once, unlike the unspawned mobs in RomeProtectionTest.
        Mob mob = EntityType.f_20501_.m_20615_(level);
        mob.m_6034_(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5);
        level.m_7967_(mob);
        return mob;
    }

    @Test
    void residentsPopulateTheStreetsAroundAPlayerUpToTheCap() {
        ServerPlayer p = game.join("RomeLife");
        BoundingBox zone = RomeSite.enter(game, p, 0, 0);
        // Residents left by an earlier visit are removed so that only new spawns are measured.
        residents(zone).forEach(Entity::m_146870_);
        game.tick(40);
        List<Mob> first = residents(zone);
        assertFalse(first.isEmpty());
        for (Mob m : first) {
            double d = Math.sqrt(m.m_20183_().m_203193_(p.m_20182_()));
            // New residents appear between 14 and 40 blocks from the player, never next to them
            // and never beyond that ring.
            assertTrue(d >= 14 && d <= 40, "spawned " + d + " blocks away");
        }
        game.tick(400);
        // After 400 more ticks the count is exactly the configured cap, so spawning stops there.
        assertEquals(SCRConfig.get(SCRConfig.ROME_MOB_CAP), residents(zone).size());
        // At least one resident has a stand type other than none.
        assertTrue(residents(zone).stream().anyMatch(m -> !StandTypeUtil.isNone(JComponentPlatformUtils.getStandComponent(m).getType())), "some with stands");
        residents(zone).forEach(Entity::m_146870_);
        game.leave(p);
    }

    @Test
    void theZoneFogReachesThePlayersClient() {
        ServerPlayer p = game.join("RomeFog");
        try {
            // The client shows one player only; when it belongs to another test's player the test
            // is skipped, not failed.
            assumeTrue(game.client().f_91074_ != null && game.client().f_91074_.m_20148_().equals(p.m_20148_()), "another test's player holds the client");
            BoundingBox zone = RomeSite.enter(game, p, 0, 0);
            game.tick(25);
            assertTrue(RequiemFogClient.romeIntensity() > 0);
            residents(zone).forEach(Entity::m_146870_);
        } finally {
            game.leave(p);
        }
    }

    @Test
    void creepersFarMobsAndUndergroundMobsGoLongStaysMutate() {
        ServerPlayer p = game.join("RomeLife2");
        BoundingBox zone = RomeSite.enter(game, p, 0, 0);
        BlockPos c = RomeSite.center(0, 0);
        // The creeper joins just outside the zone's west edge, where it may spawn, and is then
        // moved 5 blocks from the centre, inside.
        Creeper creeper = new EntityType<>(Creeper::new, MobCategory.MONSTER, EntityDimensions.m_20398_(0.6f, 1.7f), false, true, 8).m_20615_(level);
        creeper.m_6034_(zone.m_162395_() - 5, c.m_123342_(), c.m_123343_());
        level.m_7967_(creeper);
        creeper.m_6034_(c.m_123341_() + 5, c.m_123342_(), c.m_123343_());
        // Two zombies 80 blocks from the centre on each axis; only farKept is marked by m_21530_,
        // and that is the one spared below.
        Mob far = zombie(c.m_7918_(80, 0, 80));
        Mob farKept = zombie(c.m_7918_(80, 0, 80));
        farKept.m_21530_();
        // Two blocks under the street and 40 blocks out is underground, as RomeZonesTest shows.
        Mob under = zombie(c.m_7918_(40, -2, 0));
        Mob stays = zombie(c.m_7918_(5, 0, 5));
        // Twenty-one ticks cover at least one 20-tick pass.
        game.tick(21);
        assertTrue(creeper.m_213877_() && far.m_213877_() && under.m_213877_());
        assertFalse(farKept.m_213877_() || stays.m_213877_());
        int ticks = SCRPlatform.data(stays).m_128451_(TICKS);
        // The counter grows by 20 at each pass, so it is a positive multiple of 20.
        assertTrue(ticks >= 20 && ticks % 20 == 0);
        // farKept has no rome_resident flag, yet its counter runs like any other mob's.
        assertTrue(SCRPlatform.data(farKept).m_128451_(TICKS) >= 20);
        farKept.m_6034_(zone.m_162395_() - 20, c.m_123342_(), c.m_123343_());
        // Setting the counter 20 short of MUTATE_AFTER makes the next pass reach the limit.
        SCRPlatform.data(stays).m_128405_(TICKS, RomeLife.MUTATE_AFTER - 20);
        game.tick(20);
        assertFalse(SCRPlatform.data(farKept).m_128441_(TICKS), "out of the zone the count starts over");
        // A count of -1 marks the mutation as already tried, so it is not tried again.
        assertEquals(-1, SCRPlatform.data(stays).m_128451_(TICKS), "the mutation was tried once");
        for (Entity e : List.of(farKept, stays)) e.m_146870_();
        residents(zone).forEach(Entity::m_146870_);
        game.leave(p);
    }
}
