/*
 * Tests the rules the Requiem boss's behaviour rests on, each in a fresh BossArena that
 * try-with-resources closes on the shared GAME. The rules are: which hits get through its light
 * and its vulnerability window, how refused hits are reflected with a 10-tick limit per attacker,
 * that the arrow can only be stolen from one side, how it fetches a loose arrow or regains a lost
 * one, that sleep stops its attacks, and that its state survives a save. A test that changes a
 * config value sets it back in finally to the value the other tests expect.
 */
package net.evrarex.scr.boss;

import static org.junit.jupiter.api.Assertions.*;

import net.evrarex.scr.SCRConfig;
import net.evrarex.scr.ability.RequiemSleepEffect;
import net.evrarex.scr.registry.SCREntityTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.level.GameType;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

/** The rules the boss's jobs rest on: its damage gate, reflection, the arrow's theft and return, its save. */
class RequiemBossRulesTest {
    private static final net.minecraft.server.StandInGame GAME = BossArena.GAME;

    /**
     * A damage source of the named type with no attacker, for the environmental cases
     * (out_of_world, fall, drown).
     */
    private static DamageSource of(String type) {
        return new DamageSource(DamageTypes.create(type));
    }

    @Test
    void theLightRefusesHitsTheWindowLetsThemInButNeverFallsOrDrowningAndTheHolderAlwaysHits() {
        try (BossArena a = new BossArena("RuleHitter", "RuleHolder")) {
            ServerPlayer hitter = a.player(0), holder = a.player(1);
            holder.m_143403_(GameType.CREATIVE);
            // While the light is up a player's hit is refused, but out_of_world damage still gets
            // through.
            assertFalse(a.boss.m_6469_(a.level.m_269111_().m_269075_(hitter), 5f));
            assertTrue(a.boss.m_6469_(of("out_of_world"), 5f), "bypasses invulnerability");
            a.breakLight(hitter);
            // Once the light is broken the window is open: fall and drown are still refused, but a
            // player's 20 hit lands.
            assertFalse(a.boss.m_6469_(of("fall"), 50f));
            assertFalse(a.boss.m_6469_(of("drown"), 50f));
            assertTrue(a.boss.m_6469_(a.level.m_269111_().m_269075_(hitter), 20f));
            a.at(holder, 0, 3);
            holder.m_36157_(a.boss, InteractionHand.MAIN_HAND);
            // The dropped arrow is copied into the holder's inventory and the drop is discarded,
            // so the holder carries the arrow at once instead of picking it up over several ticks.
            holder.m_150109_().m_36054_(a.near(ItemEntity.class).get(0).m_32055_().m_41777_());
            a.near(ItemEntity.class).forEach(ItemEntity::m_146870_);
            GAME.tick(15); // the holder is known, the window still open
            assertTrue(a.boss.isVulnerable());
            // While a player holds the arrow, only that player may hurt the boss; anyone else is
            // refused and told why with "arrow_shield".
            assertFalse(a.boss.m_6469_(a.level.m_269111_().m_269075_(hitter), 5f), "only the holder");
            assertTrue(Talk.keys(hitter).contains("message.jcraft_scr.boss.arrow_shield"));
            GAME.tick(195); // the window is over
            assertFalse(a.boss.isVulnerable());
            assertFalse(a.boss.m_6469_(a.level.m_269111_().m_269075_(hitter), 5f));
            // Health is saved first, so the holder's hit after the window is shown to really lower
            // health and not only to be accepted.
            float hp = a.boss.m_21223_();
            a.at(holder, 0, 2);
            assertTrue(a.boss.m_6469_(a.level.m_269111_().m_269075_(holder), 5f));
            assertTrue(a.boss.m_21223_() < hp);
        }
    }

    @Test
    void aRefusedHitIsReflectedAtMostOncePerTenTicksPerAttacker() {
        try (BossArena a = new BossArena("RuleReflectA", "RuleReflectB")) {
            ServerPlayer p = a.player(0), q = a.player(1);
            a.at(p, 0, 20);
            a.at(q, 4, 20);
            p.m_5706_(a.boss);
            // Health after one reflection; a fresh player starts at 20, which is why the check is
            // "below 20".
            float once = p.m_21223_();
            assertTrue(once < 20f);
            // Five ticks is inside p's 10-tick limit, so p is spared, while q, which has never
            // hit, is reflected at once.
            GAME.tick(5);
            p.m_5706_(a.boss);
            q.m_5706_(a.boss);
            assertEquals(once, p.m_21223_(), "not again so soon");
            assertTrue(q.m_21223_() < 20f, "each attacker has its own limit");
            // Ten ticks have now passed since p's first reflection, so its limit has run out and p
            // is hit again.
            GAME.tick(5);
            p.m_5706_(a.boss);
            assertTrue(p.m_21223_() < once);
        }
    }

    @Test
    void onlyAHitFromItsLeftSideStealsTheArrow() {
        try (BossArena a = new BossArena("RuleSide")) {
            ServerPlayer p = a.player(0);
            p.m_143403_(GameType.CREATIVE);
            a.breakLight(p);
            // The two placements use the same 2-block offset with opposite signs, taken from the
            // boss's angle, so the hits land on opposite sides; only the second one takes the
            // arrow.
            double r = Math.toRadians(a.boss.f_20883_);
            a.at(p, -2 * Math.cos(r), -2 * Math.sin(r));
            p.m_5706_(a.boss);
            assertTrue(a.boss.hasArrow());
            GAME.tick(11);
            a.at(p, 2 * Math.cos(r), 2 * Math.sin(r));
            p.m_5706_(a.boss);
            assertFalse(a.boss.hasArrow());
        }
    }

    @Test
    void itFetchesItsLooseArrowOnlyAfterTheGraceAndALostArrowComesBackAlone() {
        // Set to 20 for the grace and window timings below; finally puts back 10, the value the
        // other tests assume.
        SCRConfig.BOSS_LIGHT_BROKEN.set(20);
        try (BossArena a = new BossArena("RuleGrace")) {
            ServerPlayer p = a.player(0);
            p.m_143403_(GameType.CREATIVE);
            a.breakLight(p);
            a.at(p, 0, 3);
            p.m_36157_(a.boss, InteractionHand.MAIN_HAND);
            // The player is sent 25 blocks off the centre on both axes so it can't pick up the
            // loose arrow and the boss has to fetch it.
            p.m_6021_(a.cx - 25, BossArena.Y, a.cz - 25);
            ItemEntity loose = a.near(ItemEntity.class).get(0);
            // After 35 ticks the grace keeps the boss from taking the arrow; by 95 it has the
            // arrow and the loose item is gone.
            GAME.tick(35);
            assertFalse(a.boss.hasArrow(), "still in its grace");
            GAME.tick(60);
            assertTrue(a.boss.hasArrow());
            assertTrue(loose.m_213877_());
            a.at(p, 0, 3); // still in the window
            p.m_36157_(a.boss, InteractionHand.MAIN_HAND);
            // Discarding the drop leaves the arrow nowhere: 130 ticks later it is still missing,
            // and within 15 more it comes back to the boss on its own.
            a.near(ItemEntity.class).forEach(ItemEntity::m_146870_);
            GAME.tick(130);
            assertFalse(a.boss.hasArrow());
            GAME.tick(15);
            assertTrue(a.boss.hasArrow(), "nowhere to be found: it comes back");
        } finally {
            SCRConfig.BOSS_LIGHT_BROKEN.set(10);
        }
    }

    @Test
    void asleepItDropsItsAttackAndStandsStill() {
        try (BossArena a = new BossArena("RuleSleeper")) {
            ServerPlayer p = a.player(0);
            a.at(p, 0, 2);
            p.m_5706_(a.boss);
            // Waits at most 5 ticks for the provoked boss to leave WALK, and stops as soon as it
            // does.
            for (int i = 0; i < 5 && a.boss.getState() == RequiemBossEntity.WALK; i++) GAME.tick(1);
            assertNotEquals(RequiemBossEntity.WALK, a.boss.getState());
            // Sleep lasting 100 with p as its source: one tick later the boss is back in WALK, and
            // over 20 ticks it doesn't move, even with p close by.
            RequiemSleepEffect.sleep(a.boss, 100, p);
            GAME.tick(1);
            assertEquals(RequiemBossEntity.WALK, a.boss.getState());
            a.at(p, 0, 8);
            Vec3 at = a.boss.m_20182_();
            GAME.tick(20);
            assertEquals(at, a.boss.m_20182_());
            assertEquals(RequiemBossEntity.WALK, a.boss.getState());
        }
    }

    @Test
    void itsWindowZoneAndArrowSurviveASave() {
        try (BossArena a = new BossArena("RuleSave")) {
            ServerPlayer p = a.player(0);
            p.m_143403_(GameType.CREATIVE);
            a.breakLight(p);
            a.at(p, 0, 3);
            p.m_36157_(a.boss, InteractionHand.MAIN_HAND);
            // Writes the boss into a fresh tag and loads that tag into a new entity of the same
            // type; the window, its remaining ticks, the missing arrow and the zone must all
            // match.
            CompoundTag tag = a.boss.m_20240_(new CompoundTag());
            RequiemBossEntity loaded = SCREntityTypes.REQUIEM_BOSS.get().m_20615_(a.level);
            loaded.m_20258_(tag);
            assertTrue(loaded.isVulnerable());
            assertEquals(a.boss.vulnerableTicksLeft(), loaded.vulnerableTicksLeft());
            assertFalse(loaded.hasArrow());
            assertEquals(a.zone, loaded.zone());
        }
    }
}
