/*
 * Each test summons a stand, sends a move input through the kit as a client packet would, and
 * ticks the game by the move's windup or duration constants. It then checks the hit, the effects,
 * the stand's state and the cooldowns. Targets are placed at chosen distances from the user, so
 * range and direction matter. Cooldowns are zeroed by hand wherever a test needs a second input at
 * once.
 */
package net.evrarex.scr.stand;

import static net.evrarex.scr.stand.SilverChariotRequiemEntity.*;
import static net.evrarex.scr.stand.StandTestKit.*;
import static org.junit.jupiter.api.Assertions.*;

import net.arna.jcraft.JCraft;
import net.arna.jcraft.api.attack.enums.MoveInputType;
import net.arna.jcraft.api.registry.JStandTypeRegistry;
import net.arna.jcraft.api.registry.JStatusRegistry;
import net.arna.jcraft.common.util.CooldownType;
import net.arna.jcraft.platform.JComponentPlatformUtils;
import net.evrarex.scr.entity.LightOrbEntity;
import net.evrarex.scr.move.SCRSmokeAction;
import net.evrarex.scr.registry.SCREffects;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import org.junit.jupiter.api.Test;

/** The moves from their input, run by the stand mod's move runner (special1: SoulSwapTest, special3: ReflectionTest). */
class StandMovesTest {
    @Test
    void lightShadowStrikeHitsInFrontWithSmokeOnStrikeAndHit() {
        ServerPlayer p = join("Moves1", 100, 0);
        ServerPlayer t = join("Moves1T", 100, 2);
        var stand = requiem(p);
        // particlesSent counts purple smoke for the whole level, so the count before the input is
        // kept and only the difference is checked.
        int smoke = p.m_284548_().particlesSent(SCRSmokeAction.PURPLE);
        assertTrue(input(p, MoveInputType.LIGHT));
        assertEquals(State.SHADOW_STRIKE, stand.getState());
        // Ticking the windup minus one, then one more, shows that the hit lands exactly on the
        // windup's last tick: 20 falls to 16.5, a hit of 3.5.
        GAME.tick(SHADOW_STRIKE.getWindup() - 1);
        assertEquals(20.0F, t.m_21223_(), "nothing before the windup ends");
        GAME.tick(1);
        assertEquals(16.5F, t.m_21223_(), 0.001F);
        assertTrue(JCraft.isStunned(t));
        assertEquals(14 + 10, p.m_284548_().particlesSent(SCRSmokeAction.PURPLE) - smoke, "smoke(14) on strike, smoke(10) on hit");
        // After the full duration the stand is back to IDLE.
        GAME.tick(SHADOW_STRIKE.getDuration());
        assertEquals(State.IDLE, stand.getState());
        leave(p, t);
    }

    @Test
    void heavyLimbLaunchGrabsDragsAndStuns() {
        ServerPlayer p = join("Moves2", 150, 0);
        // A target 9 blocks away along z is still reached, and it ends below z 4.
        ServerPlayer t = join("Moves2T", 150, 9);
        requiem(p);
        assertTrue(input(p, MoveInputType.HEAVY));
        GAME.tick(LIMB_WINDUP);
        // 17.0 means a hit of 3 after LIMB_WINDUP ticks.
        assertEquals(17.0F, t.m_21223_(), 0.001F);
        GAME.tick(LIMB_END);
        assertTrue(t.m_20189_() < 4.0, "dragged in front of the stand, at z " + t.m_20189_());
        assertTrue(JCraft.isStunned(t));
        // The heavy cooldown is 80 at input and falls one per tick, so after LIMB_WINDUP plus
        // LIMB_END it is 80 minus both.
        assertEquals(80 - LIMB_WINDUP - LIMB_END, cooldown(p, CooldownType.HEAVY));
        assertFalse(input(p, MoveInputType.HEAVY), "on cooldown");
        leave(p, t);
    }

    @Test
    void barragePoisonsWithTheArrowAndHitsWeakerWithoutIt() {
        ServerPlayer p = join("Moves3", 200, 0);
        ServerPlayer t = join("Moves3T", 200, 1.5);
        var stand = requiem(p);
        // One tick lets the stand's arrow flag follow the user before the barrage starts.
        GAME.tick(1);
        assertTrue(input(p, MoveInputType.BARRAGE));
        GAME.tick(POISON_BARRAGE.getWindup());
        // With the arrow each hit takes 0.8, leaving 19.2, and adds f_19614_.
        assertEquals(19.2F, t.m_21223_(), 0.001F);
        assertTrue(t.m_21023_(MobEffects.f_19614_), "venom on hit");
        GAME.tick(POISON_BARRAGE.getDuration());
        // After the barrage, the effect is removed, health is refilled, the arrow is taken and the
        // cooldown is zeroed, so the second barrage starts from the same state.
        t.m_21195_(MobEffects.f_19614_);
        t.m_21153_(20.0F);
        setUserHasArrow(p, false);
        JComponentPlatformUtils.getCooldowns(p).setCooldown(CooldownType.BARRAGE, 0);
        GAME.tick(1);
        assertTrue(input(p, MoveInputType.BARRAGE));
        GAME.tick(POISON_BARRAGE.getWindup());
        // Without the arrow the hit is 0.8 times 0.8 = 0.64, leaving 19.36, and no f_19614_ is
        // added.
        assertEquals(20.0F - 0.8F * 0.8F, t.m_21223_(), 0.001F);
        assertFalse(t.m_21023_(MobEffects.f_19614_) || stand.hasArrow());
        leave(p, t);
    }

    @Test
    void crouchBarrageLullabyBlindsSlowsAndSleeps() {
        ServerPlayer p = join("Moves4", 250, 0);
        ServerPlayer t = join("Moves4T", 253, 0);
        var stand = requiem(p);
        // With m_20260_(true) set, BARRAGE starts REQUIEM_LULLABY instead of POISON_BARRAGE; the
        // target at x 253 is 3 blocks to the side.
        p.m_20260_(true);
        assertTrue(input(p, MoveInputType.BARRAGE));
        assertEquals(State.REQUIEM_LULLABY, stand.getState());
        GAME.tick(REQUIEM_LULLABY.getWindup());
        assertTrue(t.m_21023_(MobEffects.f_19610_));
        // Amplifiers 2 and 1 are read from the effect instances on the target.
        assertEquals(2, t.m_21124_(MobEffects.f_19597_).m_19564_());
        assertEquals(1, t.m_21124_(SCREffects.REQUIEM_SLEEP.get()).m_19564_());
        // The lullaby has its own cooldown of 200, already run down by the windup ticks.
        assertEquals(200 - REQUIEM_LULLABY.getWindup(), cooldown(p, CooldownType.BARRAGE), "the variant's cooldown");
        leave(p, t);
    }

    @Test
    void special2StandRebellionHitsTheTargetStandsUser() {
        ServerPlayer p = join("Moves6", 350, 0);
        ServerPlayer t = join("Moves6T", 350, 8);
        requiem(p);
        var other = summon(t, JStandTypeRegistry.SILVER_CHARIOT);
        GAME.tick(1);
        assertTrue(input(p, MoveInputType.SPECIAL2));
        GAME.tick(STAND_REBELLION.getWindup());
        // The effect goes to the stand's user t and not to the stand entity other.
        assertTrue(has(t, SCREffects.STAND_REBELLION));
        assertFalse(has(other, SCREffects.STAND_REBELLION));
        leave(p, t);
    }

    @Test
    void crouchSpecial2RequiemBoostBoostsTeammatesWithAStand() {
        ServerPlayer p = join("Moves7", 400, 0);
        ServerPlayer ally = join("Moves7A", 402, 0);
        ServerPlayer standless = join("Moves7B", 398, 0);
        ServerPlayer enemy = join("Moves7C", 400, 2);
        requiem(p);
        summon(ally, JStandTypeRegistry.KING_CRIMSON);
        summon(enemy, JStandTypeRegistry.KING_CRIMSON);
        var scoreboard = p.m_284548_().m_6188_();
        // The team lives on the level's shared scoreboard, so the finally block removes it even if
        // an assert fails, keeping it out of later tests.
        var team = scoreboard.m_83492_("boost_allies");
        for (ServerPlayer member : new ServerPlayer[] {p, ally, standless}) scoreboard.m_6546_(member.m_6302_(), team);
        try {
            p.m_20260_(true);
            assertTrue(input(p, MoveInputType.SPECIAL2));
            GAME.tick(REQUIEM_BOOST.getWindup());
            assertTrue(has(p, SCREffects.STAND_BOOST) && has(ally, SCREffects.STAND_BOOST));
            // standless is on the team but never summoned a stand, and enemy has a stand but is
            // off the team; neither one is boosted.
            assertFalse(has(standless, SCREffects.STAND_BOOST), "only players with a stand");
            assertFalse(has(enemy, SCREffects.STAND_BOOST), "no boost outside the team");
        } finally {
            scoreboard.m_83475_(team);
        }
        leave(p, ally, standless, enemy);
    }

    @Test
    void ultimateRequiemSleepsTheAreaAndIsRefusedWithoutTheArrow() {
        ServerPlayer p = join("Moves9", 500, 0);
        ServerPlayer t = join("Moves9T", 500, 20);
        var stand = requiem(p);
        setUserHasArrow(p, false);
        GAME.tick(1);
        // Without the arrow ULTIMATE is refused and no cooldown is spent; the arrow is then given
        // back, with a tick to sync, before the second input.
        assertFalse(input(p, MoveInputType.ULTIMATE), "refused without the arrow");
        assertEquals(0, cooldown(p, CooldownType.ULTIMATE));
        setUserHasArrow(p, true);
        GAME.tick(1);
        assertTrue(input(p, MoveInputType.ULTIMATE));
        assertEquals(State.REQUIEM, stand.getState());
        GAME.tick(REQUIEM.getWindup());
        // The target 20 blocks away gets REQUIEM_SLEEP; the user does not, though f_216964_
        // reaches the user.
        assertTrue(has(t, SCREffects.REQUIEM_SLEEP));
        assertFalse(has(p, SCREffects.REQUIEM_SLEEP));
        assertTrue(p.m_21023_(MobEffects.f_216964_), "darkness reaches the user too");
        leave(p, t);
    }

    @Test
    void utilityArrowGuardianOrbitsStrikesGivesOrbsAndEndsOnTheSecondUse() {
        ServerPlayer p = join("Moves10", 550, 0);
        ServerPlayer rival = join("Moves10R", 553, 3);
        var stand = requiem(p);
        assertTrue(input(p, MoveInputType.UTILITY));
        GAME.tick(ARROW_GUARDIAN.getWindup());
        assertTrue(stand.isGuardian() && stand.isReflecting());
        GAME.tick(40);
        // After 40 ticks the horizontal distance from stand to user is 4, within 1.
        assertEquals(4.0, Math.hypot(stand.m_20185_() - p.m_20185_(), stand.m_20189_() - p.m_20189_()), 1.0, "orbits the user");
        assertTrue(rival.m_21223_() < 20.0F, "strikes the rival in reach");
        // Orbs are searched for within 3 blocks of the rival and are owned by the rival.
        var orbs = p.m_284548_().m_45976_(LightOrbEntity.class, rival.m_20191_().m_82400_(3));
        assertEquals(rival, orbs.get(0).getOwner());
        // Zeroing the utility cooldown lets a second input end the guardian after another windup,
        // which also removes the orb.
        JComponentPlatformUtils.getCooldowns(p).setCooldown(CooldownType.UTILITY, 0);
        assertTrue(input(p, MoveInputType.UTILITY));
        GAME.tick(ARROW_GUARDIAN.getWindup());
        assertFalse(stand.isGuardian());
        assertTrue(orbs.get(0).m_213877_());
        leave(p, rival);
    }

    @Test
    void aBrokenLightOrbEndsTheGuardianAndLeavesTheUserStandless() {
        ServerPlayer p = join("Run3", 1500, 0);
        ServerPlayer rival = join("Run3R", 1503, 3);
        var stand = requiem(p);
        assertTrue(input(p, MoveInputType.UTILITY));
        GAME.tick(20);
        LightOrbEntity orb = p.m_284548_().m_45976_(LightOrbEntity.class, rival.m_20191_().m_82400_(3)).get(0);
        // m_5706_ from the user leaves the orb; the same call from the rival removes it and the
        // stand with it.
        p.m_5706_(orb);
        assertFalse(orb.m_213877_(), "only its owner breaks it");
        rival.m_5706_(orb);
        assertTrue(orb.m_213877_() && stand.m_213877_());
        assertTrue(has(p, JStatusRegistry.STANDLESS));
        // STANDLESS makes JCraft.summon return null.
        assertNull(JCraft.summon(p.m_9236_(), p), "no stand while Standless");
        leave(p, rival);
    }
}
