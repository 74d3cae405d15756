/*
 * Plays full fights with the Requiem boss in a BossArena, ticking the shared GAME as the game runs
 * it. The tests cover breaking a light orb with the client's attack key, striking a provoker and
 * boosting players in the zone, pulling a far target with the limb and turning stands against
 * their users, stealing the arrow and having it return, a phase that casts the Requiem and
 * teleports the boss, scaled health that never goes up, staying in the zone with a boss bar there,
 * and death followed by resummoning through Polnareff. The tests check states, effects, items and
 * advancements. Config values lowered to keep the tests short are put back in finally blocks.
 */
package net.evrarex.scr.boss;

import static org.junit.jupiter.api.Assertions.*;

import net.evrarex.scr.SCRConfig;
import net.evrarex.scr.entity.LightOrbEntity;
import net.arna.jcraft.api.registry.JItemRegistry;
import net.arna.jcraft.api.registry.JStandTypeRegistry;
import net.arna.jcraft.platform.JComponentPlatformUtils;
import java.util.Optional;

import net.evrarex.scr.SCRMod;
import net.evrarex.scr.ability.RequiemBodies;
import net.evrarex.scr.ability.RequiemSouls;
import net.evrarex.scr.item.BossArrowItem;
import net.evrarex.scr.registry.SCREffects;
import net.evrarex.scr.registry.SCRItems;
import net.evrarex.scr.world.RomeBossState;
import net.evrarex.scr.world.RomeZones;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import org.junit.jupiter.api.Test;

/** The Requiem boss summoned into its zone and fought as the game runs it. */
class RequiemBossTest {
    private static final net.minecraft.server.StandInGame GAME = BossArena.GAME;

    @Test
    void breakingALightOrbFromTheAttackKeyOpensTheWindowAndTheLightComesBack() {
        // Both set to 3 so the window and the regeneration fit inside the ticks below; finally
        // puts back 10 and 12.
        SCRConfig.BOSS_LIGHT_BROKEN.set(3);
        SCRConfig.BOSS_LIGHT_REGEN.set(3);
        try (BossArena a = new BossArena("D1Breaker")) {
            ServerPlayer p = a.player(0);
            p.m_143403_(GameType.CREATIVE); // kept out of the fight that follows
            // Ten ticks are enough for the player's light orb to appear.
            GAME.tick(10);
            assertNotNull(a.orbOf(p));
            p.m_146922_(180f); // the orb floats behind the eyes: turn to face it
            GAME.tick(1);
            // The hit goes through the client's attack key, so what counts is the player's aim at
            // the orb, not a direct server call.
            GAME.clientSide().attackKey();
            GAME.tick(1);
            // One tick later the window is open, the boss is in STAGGER, the orb is gone and the
            // "light_broken" advancement is granted.
            assertTrue(a.boss.isVulnerable());
            assertEquals(RequiemBossEntity.STAGGER, a.boss.getState());
            assertTrue(a.near(LightOrbEntity.class).isEmpty());
            assertTrue(BossArena.advanced(p, "light_broken"));
            // After 60 ticks the window is closed; 30 ticks later there is still no orb while it
            // regenerates; 80 ticks after that the boss walks again, and once the player is close
            // the orb is back within 10 ticks.
            GAME.tick(60);
            assertFalse(a.boss.isVulnerable());
            GAME.tick(30);
            assertNull(a.orbOf(p), "no light while it regenerates");
            GAME.tick(30 + 50);
            assertEquals(RequiemBossEntity.WALK, a.boss.getState());
            p.m_6021_(a.boss.m_20185_(), a.boss.m_20186_(), a.boss.m_20189_() + 4); // it went away: follow it
            GAME.tick(10);
            assertNotNull(a.orbOf(p));
        } finally {
            SCRConfig.BOSS_LIGHT_BROKEN.set(10);
            SCRConfig.BOSS_LIGHT_REGEN.set(12);
        }
    }

    @Test
    void itStrikesWhoProvokedItAndBoostsThoseInItsZone() {
        try (BossArena a = new BossArena("D2Brawler")) {
            ServerPlayer p = a.player(0);
            p.m_6021_(a.cx, BossArena.Y, a.cz + 2);
            GAME.tick(1);
            // One tick in the zone is enough for both the player and the boss to have the stand
            // boost.
            assertTrue(p.m_21023_(SCREffects.STAND_BOOST.get()));
            assertTrue(a.boss.m_21023_(SCREffects.STAND_BOOST.get()));
            // The light refuses the hit: the boss stays at full health and the player takes the
            // reflected damage, dropping below 20.
            p.m_5706_(a.boss);
            assertEquals(a.boss.m_21233_(), a.boss.m_21223_(), "the light shields it");
            float reflected = p.m_21223_();
            assertTrue(reflected < 20f);
            // Checked on every one of the 20 ticks because BARRAGE or PALM may last only briefly;
            // one tick in either state is enough.
            boolean melee = false;
            for (int i = 0; i < 20; i++) {
                GAME.tick(1);
                melee |= a.boss.getState() == RequiemBossEntity.BARRAGE || a.boss.getState() == RequiemBossEntity.PALM;
            }
            assertTrue(melee);
            assertTrue(p.m_21223_() < reflected);
        }
    }

    @Test
    void itPullsAFarTargetWithItsLimbAndTurnsStandsAgainstTheirUsers() {
        // Rebellion every 10 instead of 40, so it strikes within the 25 ticks below; finally puts
        // back 40.
        SCRConfig.BOSS_REBELLION_EVERY.set(10);
        try (BossArena a = new BossArena("D2Far", "D2Stand")) {
            ServerPlayer far = a.player(0), user = a.player(1);
            user.m_6021_(a.cx - 10, BossArena.Y, a.cz - 10);
            // Only this player has a stand, which is why rebellion hits it and not the other
            // player.
            JComponentPlatformUtils.getStandComponent(user).setTypeAndSkin(JStandTypeRegistry.SILVER_CHARIOT.get(), 0, false);
            GAME.tick(25);
            assertTrue(user.m_21023_(SCREffects.STAND_REBELLION.get()));
            assertFalse(far.m_21023_(SCREffects.STAND_REBELLION.get()));
            a.at(far, 0, 2);
            // The other player provokes the boss up close and then steps away; 13 ticks later the
            // boss uses LIMB and pulls the player back, and 6 ticks after that the pull has cost
            // the player health.
            far.m_5706_(a.boss);
            a.at(far, 0, 9);
            GAME.tick(13);
            assertEquals(RequiemBossEntity.LIMB, a.boss.getState());
            assertTrue(far.m_20184_().f_82481_ < -1, "dragged toward the boss");
            float before = far.m_21223_();
            GAME.tick(6);
            assertTrue(far.m_21223_() < before);
        } finally {
            SCRConfig.BOSS_REBELLION_EVERY.set(40);
        }
    }

    @Test
    void theArrowIsStolenByRightClickTrackedOnItsHolderAndFliesBackOutOfTheZone() {
        try (BossArena a = new BossArena("D3Thief")) {
            ServerPlayer p = a.player(0);
            p.m_143403_(GameType.CREATIVE);
            a.breakLight(p);
            a.at(p, 0, 3);
            // Right-clicking while the window is open takes the arrow, grants "arrow_thief", and
            // drops an item whose owner is the boss's UUID.
            p.m_36157_(a.boss, InteractionHand.MAIN_HAND);
            assertFalse(a.boss.hasArrow());
            assertTrue(BossArena.advanced(p, "arrow_thief"));
            ItemEntity loose = a.near(ItemEntity.class).get(0);
            assertEquals(a.boss.m_20148_(), BossArrowItem.owner(loose.m_32055_()));
            // After 25 ticks the player goes to the drop, and within 10 ticks the arrow is in its
            // inventory and the boss targets that player.
            GAME.tick(25);
            p.m_6021_(loose.m_20185_(), loose.m_20186_(), loose.m_20189_());
            GAME.tick(10);
            assertTrue(p.m_150109_().f_35974_.stream().anyMatch(s -> s.m_41720_() instanceof BossArrowItem));
            assertSame(p, a.boss.m_5448_(), "it goes after the holder");
            // The holder goes 30 blocks past the zone's edge; within 21 ticks the arrow has left
            // its inventory and is back on the boss.
            p.m_6021_(a.zone.m_162399_() + 30, BossArena.Y, a.cz);
            GAME.tick(21);
            assertTrue(p.m_150109_().f_35974_.stream().noneMatch(s -> s.m_41720_() instanceof BossArrowItem));
            assertTrue(a.boss.hasArrow());
        }
    }

    @Test
    void aPhaseCastsTheRequiemReclaimsTheArrowAndTeleportsAway() {
        try (BossArena a = new BossArena("D4Hitter", "D4Thief")) {
            ServerPlayer hitter = a.player(0), thief = a.player(1);
            // A zombie and a spider 2 blocks apart, so the Requiem pairs their souls and the
            // zombie takes the spider's look.
            Mob zombie = EntityType.f_20501_.m_20615_(a.level), spider = EntityType.f_20479_.m_20615_(a.level);
            zombie.m_6021_(a.cx - 15, BossArena.Y, a.cz - 15);
            spider.m_6021_(a.cx - 17, BossArena.Y, a.cz - 15);
            a.level.m_7967_(zombie);
            a.level.m_7967_(spider);
            a.breakLight(hitter);
            a.at(thief, 3, 0);
            thief.m_36157_(a.boss, InteractionHand.MAIN_HAND);
            // The thief holds a copy of the arrow while the drop is discarded, as in the rules
            // test.
            thief.m_150109_().m_36054_(a.near(ItemEntity.class).get(0).m_32055_().m_41777_());
            a.near(ItemEntity.class).forEach(ItemEntity::m_146870_);
            // A 140 hit in the window starts a phase: next tick the boss casts REQUIEM with its
            // light off.
            assertTrue(a.boss.m_6469_(a.level.m_269111_().m_269075_(hitter), 140f));
            GAME.tick(1);
            assertEquals(RequiemBossEntity.REQUIEM, a.boss.getState());
            assertFalse(a.boss.isLightActive());
            // After 30 ticks the cast has taken effect: the arrow is back, the hitter sleeps, the
            // thief has an effect, Coco Jumbo has appeared, and souls and bodies are swapped.
            GAME.tick(30);
            assertTrue(a.boss.hasArrow(), "its Requiem takes the arrow back");
            assertTrue(thief.m_150109_().f_35974_.stream().noneMatch(s -> s.m_41720_() instanceof BossArrowItem));
            assertTrue(hitter.m_21023_(SCREffects.REQUIEM_SLEEP.get()));
            assertTrue(thief.m_21023_(MobEffects.f_216964_));
            assertFalse(a.near(CocoJumboEntity.class).isEmpty(), "Coco Jumbo appears");
            assertEquals(Optional.of(EntityType.f_20479_), RequiemSouls.lookOf(zombie), "souls paired");
            assertTrue(RequiemBodies.isSwapped(hitter), "bodies swapped");
            // Twenty ticks later the boss walks again more than 5 blocks farther from the hitter,
            // and the saved boss position matches its new block.
            double before = a.boss.m_20270_(hitter);
            GAME.tick(20);
            assertEquals(RequiemBossEntity.WALK, a.boss.getState());
            assertTrue(a.boss.m_20270_(hitter) > before + 5);
            assertEquals(a.boss.m_20183_(), RomeBossState.get(a.level).bossPos(a.zone));
        }
    }

    @Test
    void itStaysInItsZoneScalesItsHealthNeverHealsAndShowsItsBarThere() {
        try (BossArena a = new BossArena("D5One", "D5Two")) {
            // With two players joined, health is scaled to 650, and the boss starts full.
            GAME.tick(20);
            assertEquals(650f, a.boss.m_21233_());
            assertEquals(650f, a.boss.m_21223_());
            a.boss.m_21153_(400f);
            // Health stays at 400 through the two later calls with 100 and 600: it never goes up
            // once lowered.
            a.boss.m_5634_(100f);
            a.boss.m_21153_(600f);
            assertEquals(400f, a.boss.m_21223_());
            // Placed 20 blocks beyond the zone's edge, the boss is back inside the zone's plan
            // within 20 ticks.
            a.boss.m_6021_(a.zone.m_162399_() + 20, BossArena.Y, a.cz);
            GAME.tick(20);
            assertTrue(RomeZones.inPlan(a.zone, a.boss.m_20185_(), a.boss.m_20189_()), "brought back into its zone");
            var bar = GAME.client().bossOverlay.f_93699_.values();
            assertEquals(1, bar.size());
            // The client shows exactly one bar, at 400 / 650 ≈ 0.615, drawn with the empty requiem
            // bar texture.
            assertEquals(400f / 650f, bar.iterator().next().getProgress(), 1e-4);
            assertTrue(GAME.renderFrame(0f).gui().calls.stream().anyMatch(c -> c.args().contains(SCRMod.id("textures/gui/requiem_bar_empty.png"))));
            a.player(0).m_6021_(a.zone.m_162399_() + 30, BossArena.Y, a.cz);
            GAME.tick(10);
            // Thirty blocks past the edge, the bar is gone from the client within 10 ticks.
            assertTrue(GAME.client().bossOverlay.f_93699_.isEmpty(), "the bar leaves with the player");
            ServerPlayer other = a.player(1);
            assertFalse(ServerBossEvent.shownTo(other).isEmpty());
            // Moving the second player to the coco_jumbo dimension removes it from the server boss
            // event's viewers.
            other.m_5489_(GAME.server().m_129880_(ResourceKey.m_135785_(Registries.f_256858_, SCRMod.id("coco_jumbo"))));
            assertTrue(ServerBossEvent.shownTo(other).isEmpty(), "forgotten on a change of dimension");
        }
    }

    @Test
    void itCrumblesDropsTheRequiemArrowAndPolnareffSummonsItAgain() {
        try (BossArena a = new BossArena("D6Slayer")) {
            ServerPlayer p = a.player(0);
            a.breakLight(p);
            // A 1000 hit exceeds the 650 maximum: the zone is marked dead, "boss_defeated" is
            // granted and a Requiem arrow drops.
            a.boss.m_6469_(a.level.m_269111_().m_269075_(p), 1000f);
            assertTrue(RomeBossState.get(a.level).isDead(a.zone));
            assertTrue(BossArena.advanced(p, "boss_defeated"));
            ItemEntity drop = a.near(ItemEntity.class).stream().filter(i -> i.m_32055_().m_41720_() == SCRItems.REQUIEM_ARROW.get()).findFirst().orElseThrow();
            // The body stays for 79 ticks and is gone on the 80th, while the dropped arrow stays.
            GAME.tick(79);
            assertFalse(a.boss.m_213877_());
            GAME.tick(1);
            assertTrue(a.boss.m_213877_());
            assertFalse(drop.m_213877_());
            PolnareffEntity.spawnInRome(a.level, new BlockPos((int) a.cx, BossArena.Y, 10), new BlockPos(a.zone.m_162395_(), a.zone.m_162396_(), a.zone.m_162398_()),
                    new BlockPos(a.zone.m_162399_(), a.zone.m_162400_(), a.zone.m_162401_()));
            PolnareffEntity polnareff = a.near(PolnareffEntity.class).get(0);
            ItemStack disc = new ItemStack(JItemRegistry.STAND_DISC.get());
            disc.m_41784_().m_128359_("StandID", "jcraft:silver_chariot");
            p.m_150109_().m_36054_(new ItemStack(JItemRegistry.REQUIEM_ARROW.get()));
            p.m_150109_().m_36054_(disc);
            // This is the first interaction, so Polnareff answers at once: the arrow and the
            // Silver Chariot disc pay, the dead flag is cleared and one boss stands in the zone.
            p.m_36157_(polnareff, InteractionHand.MAIN_HAND);
            assertFalse(RomeBossState.get(a.level).isDead(a.zone));
            assertEquals(1, a.near(RequiemBossEntity.class).size());
        }
    }
}
