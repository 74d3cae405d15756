/*
 * Exercises the Requiem stand's reflecting state through real game ticks. A helper summons the
 * stand, starts SPECIAL3 and waits out its windup, and each test then checks that the user keeps
 * full health while the other side takes the damage. Players stand a few blocks apart on flat
 * ground and leave at the end.
 */
package net.evrarex.scr.stand;

import static net.evrarex.scr.stand.SilverChariotRequiemEntity.*;
import static net.evrarex.scr.stand.StandTestKit.*;
import static org.junit.jupiter.api.Assertions.*;

import net.arna.jcraft.api.attack.enums.MoveInputType;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

/** Reflection (special3): while reflecting, melee hits go back to the attacker and projectiles back to their shooter. */
class ReflectionTest {
    /**
     * Reflecting is false right after the input and true only after REQUIEM_REFLECTION's windup,
     * so the state begins when the windup ends, not when the input arrives.
     */
    private static SilverChariotRequiemEntity reflecting(ServerPlayer p) {
        var stand = requiem(p);
        assertTrue(input(p, MoveInputType.SPECIAL3));
        assertFalse(stand.isReflecting());
        GAME.tick(REQUIEM_REFLECTION.getWindup());
        assertTrue(stand.isReflecting());
        return stand;
    }

    @Test
    void meleeHitGoesBackToTheAttackerWhileReflecting() {
        ServerPlayer user = join("Refl1", 1000, 0);
        ServerPlayer attacker = join("Refl1A", 1000, 2);
        var stand = reflecting(user);
        attacker.m_5706_(user);
        assertEquals(20.0F, user.m_21223_());
        // The attacker is at z 2 and the user at z 0, so a positive z velocity means the attacker
        // was pushed away from the user.
        assertTrue(attacker.m_21223_() < 20.0F && attacker.m_20184_().f_82481_ > 0, "hurt and pushed away");
        // Thirty more ticks are enough for the reflection to run out.
        GAME.tick(30);
        assertFalse(stand.isReflecting());
        leave(user, attacker);
    }

    @Test
    void projectileGoesBackToItsShooter() {
        ServerPlayer user = join("Refl2", 1050, 0);
        ServerPlayer shooter = join("Refl2S", 1050, 8);
        reflecting(user);
        Arrow arrow = EntityType.f_20548_.m_20615_(user.m_9236_());
        arrow.m_6034_(1050, Y + 1, 6);
        arrow.m_20256_(new Vec3(0, 0, -1.5));
        arrow.m_5602_(shooter);
        user.m_9236_().m_7967_(arrow);
        GAME.tick(10);
        assertEquals(20.0F, user.m_21223_());
        assertTrue(shooter.m_21223_() < 20.0F && arrow.m_213877_(), "the arrow came back to its shooter");
        leave(user, shooter);
    }

    @Test
    void aReflectedHitDoesNotBounceTwice() {
        ServerPlayer a = join("Refl3A", 1100, 0);
        ServerPlayer b = join("Refl3B", 1100, 2);
        reflecting(a);
        // Both players reflect, so a bounced hit could bounce again; the asserts show that it
        // stops at the first attacker.
        reflecting(b);
        a.m_5706_(b);
        assertEquals(20.0F, b.m_21223_());
        assertTrue(a.m_21223_() < 20.0F, "the bounced damage stays with the first attacker");
        leave(a, b);
    }
}
