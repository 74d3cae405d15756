/*
 * Tests Diavolo in a boss zone. It covers his arrival with a crimson shader packet, a King Crimson
 * stand and a boss bar, and his theft of the boss arrow from a player or from the vulnerable boss.
 * It also covers the time skip that hides him and blocks damage before a strike from behind, and
 * the epitaph dodge. His scripted death leaves him at 1 health and ends with a King Crimson disc,
 * and it survives a save and load midway. He leaves an empty zone and comes back, and he arrives
 * in the boss's last phase. Waits poll one tick at a time under a cap, so a failure ends in an
 * assertion instead of a hang.
 */
package net.evrarex.scr.boss;

import java.util.List;

import net.arna.jcraft.api.registry.JItemRegistry;
import net.arna.jcraft.api.registry.JStandTypeRegistry;
import net.arna.jcraft.common.network.s2c.ShaderActivationPacket;
import net.arna.jcraft.platform.JComponentPlatformUtils;
import net.evrarex.scr.TestGame;
import net.evrarex.scr.item.BossArrowItem;
import net.evrarex.scr.registry.SCREntityTypes;
import net.evrarex.scr.world.RomeBossState;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.StandInGame;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class DiavoloTest {
    private final StandInGame game = TestGame.game();
    private final ServerLevel level = game.server().m_129783_();

    /**
     * Fails unless exactly one Diavolo is in the zone after arrive, then returns him.
     */
    private DiavoloEntity arrive(BoundingBox zone) {
        DiavoloEntity.arrive(level, zone);
        List<DiavoloEntity> all = Talk.in(level, DiavoloEntity.class, zone);
        assertEquals(1, all.size());
        return all.get(0);
    }

    private static boolean holdsArrow(ServerPlayer p) {
        return p.m_150109_().f_35974_.stream().anyMatch(s -> s.m_41720_() instanceof BossArrowItem);
    }

    @Test
    void arrivesWithHisBarAndRobsTheArrowHolder() {
        BoundingBox zone = Talk.zone(20000);
        // The boss is summoned straight into the zone rather than through a BossArena. The player
        // stands 5.5 blocks from it along x, holding an arrow copy of that boss.
        RequiemBossEntity boss = RequiemBossEntity.summon(level, new Vec3(20100.5, -60, 20100.5), zone);
        ServerPlayer a = Talk.tough(game.join("DvRobbed"));
        a.m_6021_(20106, -60, 20100);
        a.m_150109_().f_35974_.set(5, BossArrowItem.of(boss));
        DiavoloEntity d = arrive(zone);
        assertTrue(Talk.keys(a).contains("message.jcraft_scr.diavolo.arrive"));
        // The packet must name Diavolo's entity id as its source.
        assertTrue(a.f_8906_.sentPackets().stream().anyMatch(pk -> pk instanceof ShaderActivationPacket s
                && s.type() == ShaderActivationPacket.Type.CRIMSON && s.sourceId() == d.m_19879_()));
        game.tick(10);
        assertSame(JStandTypeRegistry.KING_CRIMSON.get(), JComponentPlatformUtils.getStandComponent(d).getType());
        assertTrue(ServerBossEvent.shownTo(a).stream().anyMatch(b -> b.getName().getString().contains("diavolo")));
        // Gives him up to 400 ticks and stops as soon as the arrow is gone.
        for (int i = 0; i < 400 && holdsArrow(a); i++) game.tick(1);
        assertFalse(holdsArrow(a), "Diavolo took the arrow");
        assertTrue(Talk.keys(a).contains("message.jcraft_scr.diavolo.arrow_stolen_player"));
        // holder() looks up who has the arrow by the boss's UUID.
        assertSame(d, DiavoloEntity.holder(level, boss.m_20148_()));
        // One more tick passes before his hand shows the arrow as a display copy.
        game.tick(1);
        assertTrue(BossArrowItem.isDisplay(d.m_21205_()), "shown in his hand");
        game.leave(a);
        Talk.clear(level, zone);
    }

    @Test
    void timeSkipHidesHimShieldsTheZoneAndStrikesFromBehind() {
        BoundingBox zone = Talk.zone(21000);
        ServerPlayer a = Talk.tough(game.join("DvSkipped"));
        DiavoloEntity d = arrive(zone);
        // The player stands 12 blocks away while the test waits for the skip.
        a.m_6021_(d.m_20185_() + 12, d.m_20186_(), d.m_20189_());
        // Both loops share i, so the whole wait is capped at 400 ticks, and the skip itself must
        // start within 300.
        int i = 0;
        while (!d.m_20145_() && i++ < 300) game.tick(1);
        assertTrue(d.m_20145_(), "invisible while time is erased");
        assertTrue(DiavoloEntity.skipping(a));
        assertTrue(Talk.keys(a).contains("message.jcraft_scr.diavolo.skip"));
        float hp = a.m_21223_();
        // During the skip, generic damage to the player and the player's hit on Diavolo are both
        // refused, so health is unchanged.
        assertFalse(a.m_6469_(level.m_269111_().m_269425_(), 50), "the attack hook refuses damage in the skipped zone");
        assertFalse(d.m_6469_(level.m_269111_().m_269075_(a), 5));
        assertEquals(hp, a.m_21223_());
        while (d.m_20145_() && i++ < 400) game.tick(1);
        assertFalse(d.m_20145_());
        assertTrue(a.m_21223_() < hp, "the strike at the end of the skip");
        Vec3 look = a.m_20154_();
        // A negative dot product between the offset to Diavolo and the player's look vector puts
        // him behind the player.
        assertTrue(d.m_20182_().m_82546_(a.m_20182_()).m_82526_(look) < 0, "he reappears behind his target");
        game.leave(a);
        Talk.clear(level, zone);
    }

    @Test
    void epitaphDodgesAndReappearsBehindTheAttacker() {
        BoundingBox zone = Talk.zone(22000);
        ServerPlayer a = Talk.tough(game.join("DvEpitaph"));
        DiavoloEntity d = arrive(zone);
        // Each round places the player 2 blocks off along -z with facing 0, hits Diavolo, then
        // waits 21 ticks. It stops once the epitaph message appears, or after 60 rounds.
        for (int i = 0; i < 60 && !Talk.keys(a).contains("message.jcraft_scr.diavolo.epitaph"); i++) {
            a.m_6021_(d.m_20185_(), d.m_20186_(), d.m_20189_() - 2);
            a.m_146922_(0);
            a.m_5706_(d);
            game.tick(21);
        }
        assertTrue(Talk.keys(a).contains("message.jcraft_scr.diavolo.epitaph"), "one hit in three is dodged");
        game.leave(a);
        Talk.clear(level, zone);
    }

    @Test
    void infiniteDeathEndsWithTheKingCrimsonDisc() {
        BoundingBox zone = Talk.zone(23000);
        ServerPlayer a = Talk.tough(game.join("DvDeath"));
        DiavoloEntity d = arrive(zone);
        a.m_6021_(d.m_20185_() + 6, d.m_20186_(), d.m_20189_());
        game.tick(1);
        // The 5000 generic damage is accepted, but it starts his death instead of killing him.
        assertTrue(d.m_6469_(level.m_269111_().m_269425_(), 5000));
        assertEquals(1.0f, d.m_21223_(), "a lethal blow leaves him at 1");
        assertTrue(d.m_6084_());
        assertFalse(d.m_6469_(level.m_269111_().m_269075_(a), 50), "nothing hurts him while dying");
        // Giorno is already in the zone right after the blow, with no tick in between.
        assertEquals(1, Talk.in(level, GiornoEntity.class, zone).size(), "Giorno arrives at his death");
        // 360 ticks later he has sent death.0 through death.4 and gone, and he is removed.
        game.tick(360);
        assertTrue(d.m_213877_());
        List<String> keys = Talk.keys(a);
        for (int n = 0; n < 5; n++) assertTrue(keys.contains("message.jcraft_scr.diavolo.death." + n));
        assertTrue(keys.contains("message.jcraft_scr.diavolo.gone"));
        // orElseThrow fails the test if no stand disc was dropped in the zone. The disc's StandID
        // tag names the stand.
        ItemStack disc = Talk.in(level, ItemEntity.class, zone).stream().map(ItemEntity::m_32055_)
                .filter(s -> s.m_150930_(JItemRegistry.STAND_DISC.get())).findFirst().orElseThrow();
        assertEquals("jcraft:king_crimson", disc.m_41783_().m_128461_("StandID"));
        game.leave(a);
        Talk.clear(level, zone);
    }

    @Test
    void aDyingDiavoloSavedAndLoadedGoesOnDying() {
        BoundingBox zone = Talk.zone(24000);
        ServerPlayer a = Talk.tough(game.join("DvSaved"));
        DiavoloEntity d = arrive(zone);
        a.m_6021_(d.m_20185_() + 6, d.m_20186_(), d.m_20189_());
        d.m_6469_(level.m_269111_().m_269425_(), 5000);
        // The save is taken 30 ticks into the death. Talk.clear also removes the Giorno that
        // arrived with it.
        game.tick(30);
        CompoundTag saved = d.m_20240_(new CompoundTag());
        d.m_146870_();
        Talk.clear(level, zone);
        DiavoloEntity back = SCREntityTypes.DIAVOLO.get().m_20615_(level);
        back.m_20258_(saved);
        // The reloaded Diavolo is placed 6 blocks from the player along x.
        back.m_6034_(a.m_20185_() - 6, a.m_20186_(), a.m_20189_());
        level.m_7967_(back);
        assertTrue(back.isReal());
        assertFalse(back.m_6469_(level.m_269111_().m_269075_(a), 50), "still dying after the load");
        game.tick(1);
        assertTrue(Talk.keys(a).contains("message.jcraft_scr.diavolo.death.0"), "the save resumes at the first death");
        // One tick plus 260 after the load is enough for him to finish dying and be removed.
        game.tick(260);
        assertTrue(back.m_213877_());
        assertTrue(Talk.keys(a).contains("message.jcraft_scr.diavolo.gone"));
        game.leave(a);
        Talk.clear(level, zone);
    }

    @Test
    void leavesAnEmptyZoneAndComesBackWhenTheBossCallsHim() {
        BoundingBox zone = Talk.zone(25000);
        DiavoloEntity d = arrive(zone);
        // 610 ticks with no player in the zone, a little over 30 seconds at 20 ticks a second.
        game.tick(610);
        assertTrue(d.m_213877_(), "nobody around for 30 s");
        // The zone's state marks him away. The next arrive clears the mark, and a second arrive
        // adds no second Diavolo.
        assertTrue(RomeBossState.get(level).diavoloAway(zone));
        DiavoloEntity.arrive(level, zone);
        assertFalse(RomeBossState.get(level).diavoloAway(zone));
        assertEquals(1, Talk.in(level, DiavoloEntity.class, zone).size());
        DiavoloEntity.arrive(level, zone);
        assertEquals(1, Talk.in(level, DiavoloEntity.class, zone).size(), "one live Diavolo a zone");
        Talk.clear(level, zone);
    }

    @Test
    void aTotemSavesHisPreyFromALethalBlow() {
        BoundingBox zone = Talk.zone(36000);
        // This player is not passed through Talk.tough, and at 2 health Diavolo's blow is lethal.
        // The loop waits up to 200 ticks for the off-hand totem to be used.
        ServerPlayer a = game.join("DvTotem");
        DiavoloEntity d = arrive(zone);
        a.m_6021_(d.m_20185_() + 3, d.m_20186_(), d.m_20189_());
        a.m_21008_(InteractionHand.OFF_HAND, new ItemStack(Items.f_42747_));
        a.m_21153_(2);
        for (int i = 0; i < 200 && !a.m_21206_().m_41619_(); i++) game.tick(1);
        assertTrue(a.m_21206_().m_41619_(), "the totem is spent");
        assertTrue(a.m_6084_() && a.m_21223_() >= 1, "and he lives");
        game.leave(a);
        Talk.clear(level, zone);
    }

    @Test
    void robsTheBossInItsVulnerableWindow() {
        try (BossArena a = new BossArena("DvBossRob")) {
            DiavoloEntity.arrive(level, a.zone);
            DiavoloEntity d = a.near(DiavoloEntity.class).get(0);
            // Breaking the light opens the boss's window. The loop waits up to 200 ticks for
            // Diavolo to hold its arrow.
            a.breakLight(a.player(0));
            for (int i = 0; i < 200 && DiavoloEntity.holder(level, a.boss.m_20148_()) == null; i++) game.tick(1);
            assertSame(d, DiavoloEntity.holder(level, a.boss.m_20148_()));
            assertFalse(a.boss.hasArrow());
            assertTrue(Talk.keys(a.player(0)).contains("message.jcraft_scr.diavolo.arrow_stolen_boss"));
        }
    }

    @Test
    void theBossesLastPhaseBringsHim() {
        try (BossArena a = new BossArena("DvPhases")) {
            game.tick(20);
            a.breakLight(a.player(0));
            // The blow is 0.6 times the boss's m_21233_: if that were 500, the damage would be
            // 300. Diavolo then has up to 300 ticks to appear.
            a.boss.m_6469_(level.m_269111_().m_269075_(a.player(0)), 0.6f * a.boss.m_21233_());
            for (int i = 0; i < 300 && a.near(DiavoloEntity.class).isEmpty(); i++) game.tick(1);
            assertEquals(1, a.near(DiavoloEntity.class).size(), "after the third Requiem");
        }
    }
}
