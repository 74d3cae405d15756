/*
 * Tests the light orbs the boss gives each player in its arena. It checks where an orb sits
 * relative to its owner and how slowly it follows a turn. Only the owner's hit breaks it, and
 * breaking it makes the boss vulnerable. An orb disappears when its owner leaves range or the boss
 * is removed.
 */
package net.evrarex.scr.boss;

import static org.junit.jupiter.api.Assertions.*;

import net.evrarex.scr.entity.LightOrbEntity;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

/** The light orbs the boss gives the players around it. */
class LightOrbTest {
    private static final net.minecraft.server.StandInGame GAME = BossArena.GAME;

    /**
     * Horizontal bearing of the orb from the owner's eyes, as atan2(x, -z) in degrees. An offset
     * straight toward -z gives 0, and (0.9, 0, 0) gives 90.
     */
    private static double yawOf(LightOrbEntity orb, ServerPlayer owner) {
        Vec3 off = orb.m_20182_().m_82546_(owner.m_146892_());
        return Math.toDegrees(Math.atan2(off.f_82479_, -off.f_82481_));
    }

    @Test
    void anOrbFollowsItsOwnerTurnsSlowlyAndOnlyItsOwnerBreaksIt() {
        try (BossArena a = new BossArena("D8Owner", "D8Other")) {
            ServerPlayer owner = a.player(0), other = a.player(1);
            GAME.tick(10);
            LightOrbEntity orb = a.orbOf(owner);
            assertEquals(0.0, yawOf(orb, owner), 1.0, "behind the eyes");
            owner.m_6021_(a.cx + 5, BossArena.Y, a.cz + 5);
            // After the owner turns to 90, one tick later the orb is 0.9 blocks away horizontally.
            // Its bearing has only reached about 6 degrees, so it turns slowly.
            owner.m_5616_(90f);
            GAME.tick(1);
            assertEquals(0.9, Math.hypot(orb.m_20185_() - owner.m_20185_(), orb.m_20189_() - owner.m_20189_()), 1e-3);
            assertEquals(6.0, yawOf(orb, owner), 1.0);
            // Another player's hit leaves the orb in place and the boss not vulnerable.
            other.m_5706_(orb);
            assertFalse(orb.m_213877_());
            assertFalse(a.boss.isVulnerable());
            owner.m_5706_(orb);
            assertTrue(orb.m_213877_());
            assertTrue(a.boss.isVulnerable());
        }
    }

    @Test
    void anOrbGoesOutOfRangeOrWithItsBoss() {
        try (BossArena a = new BossArena("D8Runner", "D8Stays")) {
            ServerPlayer runner = a.player(0), stays = a.player(1);
            GAME.tick(10);
            LightOrbEntity far = a.orbOf(runner), near = a.orbOf(stays);
            // Moving 50 blocks along x from the boss removes that player's orb within one tick.
            // The other orb lasts until the boss itself is removed.
            runner.m_6021_(a.boss.m_20185_() + 50, BossArena.Y, a.boss.m_20189_());
            GAME.tick(1);
            assertTrue(far.m_213877_());
            assertFalse(near.m_213877_());
            a.boss.m_146870_();
            GAME.tick(1);
            assertTrue(near.m_213877_());
        }
    }
}
