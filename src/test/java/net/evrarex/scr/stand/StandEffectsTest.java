/*
 * Applies the mod's three effects directly with MobEffectInstance, then ticks the shared game and
 * measures attributes, cooldowns and health. Each test records a baseline first, such as the speed
 * attribute or full health of 20. The effect's change is then read as a difference from the
 * baseline, and its end as a return to it.
 */
package net.evrarex.scr.stand;

import static net.evrarex.scr.stand.StandTestKit.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.UUID;

import net.arna.jcraft.api.registry.JStandTypeRegistry;
import net.arna.jcraft.common.util.CooldownType;
import net.arna.jcraft.platform.JComponentPlatformUtils;
import net.evrarex.scr.entity.WanderingRequiemEntity;
import net.evrarex.scr.registry.SCREffects;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

/** Requiem Sleep, Stand Boost and Stand Rebellion as the game ticks and hurts with them. */
class StandEffectsTest {
    @Test
    void requiemSleepStopsMovementAndTargetingAndASleepingAttackerDealsNothing() {
        ServerPlayer sleeper = join("Eff1", 800, 0);
        ServerPlayer victim = join("Eff1V", 801, 0);
        var mob = WanderingRequiemEntity.spawn(sleeper.m_284548_(), new Vec3(803, Y, 0), 0, UUID.randomUUID(), 200);
        mob.m_6710_(victim);
        // This baseline speed is compared again once the 40-tick effect has ended.
        double speed = sleeper.m_21133_(Attributes.f_22279_);
        sleeper.m_7292_(new MobEffectInstance(SCREffects.REQUIEM_SLEEP.get(), 40, 0));
        mob.m_7292_(new MobEffectInstance(SCREffects.REQUIEM_SLEEP.get(), 40, 0));
        // Velocity is set before the tick, so the zero afterwards comes from the effect on that
        // tick.
        sleeper.m_20256_(new Vec3(0.5, 0.3, 0.5));
        GAME.tick(1);
        assertEquals(0.0, sleeper.m_21133_(Attributes.f_22279_));
        assertEquals(0.0, sleeper.m_20184_().m_165924_(), 1e-9);
        // The mob was given victim as its target before the effect; one tick later it has no
        // target.
        assertNull(mob.m_5448_(), "a sleeping mob loses its target");
        sleeper.m_5706_(victim);
        assertEquals(20.0F, victim.m_21223_(), "a sleeping attacker deals 0");
        // One tick plus 40 passes the 40-tick duration, so speed returns to the baseline and the
        // next exchange hurts the victim again.
        GAME.tick(40);
        assertEquals(speed, sleeper.m_21133_(Attributes.f_22279_), 1e-9);
        sleeper.m_5706_(victim);
        assertTrue(victim.m_21223_() < 20.0F);
        mob.m_146870_();
        leave(sleeper, victim);
    }

    @Test
    void standBoostSpeedsUpFasterCooldownsAndHitsHarder() {
        ServerPlayer p = join("Eff2", 850, 0);
        ServerPlayer victim = join("Eff2V", 851, 0);
        double speed = p.m_21133_(Attributes.f_22279_);
        // The cooldown starts at 100 and reads 80 after 10 ticks under the boost, so two are
        // removed each tick.
        JComponentPlatformUtils.getCooldowns(p).setCooldown(CooldownType.SPECIAL1, 100);
        p.m_7292_(new MobEffectInstance(SCREffects.STAND_BOOST.get(), 200, 0));
        // Speed rises by 25 percent as soon as the effect is added, before any tick.
        assertEquals(speed * 1.25, p.m_21133_(Attributes.f_22279_), 1e-9);
        GAME.tick(10);
        assertEquals(80, cooldown(p, CooldownType.SPECIAL1), "two cooldown ticks a tick");
        p.m_5706_(victim);
        // Expected health is 20 minus the attack attribute times 1.3; for example, an attribute of
        // 1 leaves 18.7.
        assertEquals(20.0F - (float) p.m_21133_(Attributes.f_22281_) * 1.3F, victim.m_21223_(), 0.001F);
        leave(p, victim);
    }

    @Test
    void standRebellionTintsTheStandWhichHurtsItsUserAndReflectsHalf() {
        ServerPlayer rebel = join("Eff3", 900, 0);
        ServerPlayer victim = join("Eff3V", 902, 0);
        var stand = summon(rebel, JStandTypeRegistry.SILVER_CHARIOT);
        // With amplifier 1, after one tick the stand is on the scoreboard team
        // "jcraft_scr_rebellion" and m_142038_ is true.
        rebel.m_7292_(new MobEffectInstance(SCREffects.STAND_REBELLION.get(), 40, 1));
        GAME.tick(1);
        assertEquals(rebel.m_284548_().m_6188_().m_83489_("jcraft_scr_rebellion"), stand.m_5647_());
        assertTrue(stand.m_142038_());
        GAME.tick(30);
        assertTrue(rebel.m_21223_() < 20.0F, "the stand hurts its user");
        // Health is refilled after the stand's own hurting so the reflected half can be read
        // exactly: with damage d, the victim ends at 20 minus d and the rebel at 20 minus d/2.
        rebel.m_21153_(20.0F);
        rebel.f_19802_ = 0;
        float damage = (float) rebel.m_21133_(Attributes.f_22281_);
        rebel.m_5706_(victim);
        assertEquals(20.0F - damage, victim.m_21223_(), 0.001F);
        assertEquals(20.0F - damage * 0.5F, rebel.m_21223_(), 0.001F, "half comes back to the rebel");
        // 1 + 30 + 10 = 41 ticks passes the 40-tick duration, so the team and the flag are
        // cleared.
        GAME.tick(10);
        assertNull(stand.m_5647_());
        assertFalse(stand.m_142038_());
        leave(rebel, victim);
    }
}
