/*
 * Tests RequiemSouls on mobs. Pairing swaps their places, sizes and eye heights on the server,
 * SCRDisguises on the client learns each mob's look, and everything reverts when the duration runs
 * out. Mobs stand near z 3000, and each test's mobs are discarded in cleanUp.
 */
package net.evrarex.scr.ability;

import java.util.List;

import net.evrarex.scr.TestGame;
import net.evrarex.scr.client.SCRDisguises;
import net.minecraft.client.Minecraft;
import net.minecraft.server.StandInGame;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

/** Paired mobs wear each other's look, hitbox and eye height on both sides until it expires. */
class RequiemSoulsTest {
    private final StandInGame game = TestGame.game();
    private final ServerLevel level = game.server().m_129783_();
    /**
     * Assigned by each test and discarded in cleanUp, which expects both to be set.
     */
    private Mob zombie, spider;

    @AfterEach
    void cleanUp() {
        zombie.m_146870_();
        spider.m_146870_();
        for (ServerPlayer p : List.copyOf(game.server().m_6846_().m_11314_())) game.leave(p);
        game.tick(1);
    }

    private Mob spawn(EntityType<Mob> type, double x) {
        Mob m = type.m_20615_(level);
        m.m_7678_(x, StandInGame.FLAT_SURFACE, 3000, 0, 0);
        level.m_7967_(m);
        return m;
    }

    private static Entity onClient(Entity e) {
        return Minecraft.m_91087_().f_91073_.m_6815_(e.m_19879_());
    }

    @Test
    void pairedMobsWearEachOthersLookAndSizeOnBothSidesUntilItExpires() {
        ServerPlayer p = game.join("Souls1");
        p.m_7678_(3000, StandInGame.FLAT_SURFACE, 3000, 0, 0);
        zombie = spawn(EntityType.f_20501_, 3004);
        spider = spawn(EntityType.f_20479_, 3010);
        game.tick(2);
        // The zombie takes the spider's spot at x 3010 and its 1.4 by 0.9 size, with eye height
        // 0.9 × 0.85 ≈ 0.765 and a hitbox 1.4 wide; the spider gets the zombie's 1.95 height.
        RequiemSouls.pair(level, List.of(zombie, spider), 40);
        assertEquals(3010, zombie.m_20185_());
        assertEquals(1.4f, zombie.m_20205_());
        assertEquals(0.9f, zombie.m_20206_());
        assertEquals(0.9f * 0.85f, zombie.m_20192_(), 1e-6);
        assertEquals(1.95f, spider.m_20206_());
        assertEquals(1.4f, zombie.m_20191_().f_82291_ - zombie.m_20191_().f_82288_, 1e-6, "the hitbox follows");
        // Two ticks bring the swapped looks and sizes to the client.
        game.tick(2);
        assertEquals(EntityType.f_20479_, SCRDisguises.lookOf(zombie.m_19879_()));
        assertEquals(EntityType.f_20501_, SCRDisguises.lookOf(spider.m_19879_()));
        assertEquals(0.9f, onClient(zombie).m_20206_());
        assertEquals(0.6f, onClient(spider).m_20205_());

        // Past the 40-tick duration, both sides show the original types and heights again.
        game.tick(40);
        assertTrue(RequiemSouls.lookOf(zombie).isEmpty());
        assertEquals(1.95f, zombie.m_20206_());
        assertEquals(0.9f, spider.m_20206_());
        assertNull(SCRDisguises.lookOf(zombie.m_19879_()));
        assertEquals(1.95f, onClient(zombie).m_20206_());
    }

    @Test
    void aWatcherArrivingLaterGetsTheLookAndMobsOfOneKindKeepTheirOwn() {
        zombie = spawn(EntityType.f_20501_, 3104);
        spider = spawn(EntityType.f_20479_, 3110);
        Mob twin = spawn(EntityType.f_20501_, 3120), twin2 = spawn(EntityType.f_20501_, 3125);
        // The mobs are paired while no player is near, so the client can only get the look once it
        // starts tracking the mob.
        RequiemSouls.pair(level, List.of(zombie, spider), 200);
        RequiemSouls.pair(level, List.of(twin, twin2), 200);
        // Two mobs of one type get no look but still trade places, so twin ends at twin2's x of
        // 3125.
        assertTrue(RequiemSouls.lookOf(twin).isEmpty() && RequiemSouls.lookOf(twin2).isEmpty());
        assertEquals(3125, twin.m_20185_());

        ServerPlayer p = game.join("Souls2");
        p.m_7678_(3100, StandInGame.FLAT_SURFACE, 3000, 0, 0);
        game.tick(2);
        assertEquals(EntityType.f_20479_, SCRDisguises.lookOf(zombie.m_19879_()), "sent when the player starts tracking it");
        assertEquals(0.9f, onClient(zombie).m_20206_());
        twin.m_146870_();
        twin2.m_146870_();
    }
}
