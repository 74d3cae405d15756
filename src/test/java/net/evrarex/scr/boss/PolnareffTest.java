/*
 * Tests Polnareff, the character spawned in a Rome zone, in three roles. He tells a player where
 * the living boss is. He resummons a dead boss when paid with a Requiem arrow and a Silver Chariot
 * disc. He goes absent while the turtle is in his zone. spawn places him 100, 4, 100 off the
 * zone's low corner and looks him up among the zone's entities. Every test uses its own zone
 * offset, and at the end it makes its player leave and clears the zone.
 */
package net.evrarex.scr.boss;

import java.util.List;

import net.arna.jcraft.api.registry.JItemRegistry;
import net.evrarex.scr.TestGame;
import net.evrarex.scr.world.RomeBossState;
import net.minecraft.core.BlockPos;
import net.minecraft.server.StandInGame;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class PolnareffTest {
    private final StandInGame game = TestGame.game();
    private final ServerLevel level = game.server().m_129783_();

    private PolnareffEntity spawn(BoundingBox zone) {
        BlockPos min = new BlockPos(zone.m_162395_(), zone.m_162396_(), zone.m_162398_());
        BlockPos max = new BlockPos(zone.m_162399_(), zone.m_162400_(), zone.m_162401_());
        PolnareffEntity.spawnInRome(level, min.m_7918_(100, 4, 100), min, max);
        return Talk.in(level, PolnareffEntity.class, zone).get(0);
    }

    /**
     * The stand is named by the "StandID" string in the disc's tag, so the same item type can
     * carry any stand; only the Silver Chariot disc is accepted as payment.
     */
    private static ItemStack disc(String stand) {
        ItemStack disc = new ItemStack(JItemRegistry.STAND_DISC.get());
        disc.m_41784_().m_128359_("StandID", stand);
        return disc;
    }

    @Test
    void hintsWhereTheLiveBossIs() {
        BoundingBox zone = Talk.zone(28000);
        PolnareffEntity pol = spawn(zone);
        ServerPlayer a = Talk.tough(game.join("PolAsker"));
        a.m_6021_(pol.m_20185_() + 1, pol.m_20186_(), pol.m_20189_());
        // For zone 28000, Polnareff stands at 28100, -60, 28100, so the boss is 30.5 blocks off
        // along the first axis; that is why a "mid" distance key is expected.
        RequiemBossEntity.summon(level, new Vec3(28130.5, -60, 28100.5), zone);
        game.tick(20);
        assertEquals(InteractionResult.CONSUME, a.m_36157_(pol, InteractionHand.MAIN_HAND));
        List<String> keys = Talk.keys(a);
        assertTrue(keys.contains("message.jcraft_scr.polnareff.alive"));
        // The answer is built from several keys: "alive", a distance word from the coco.mid family
        // and a place word ("street").
        assertTrue(keys.stream().anyMatch(k -> k.startsWith("message.jcraft_scr.coco.mid.")), "about 30 m off: " + keys);
        assertTrue(keys.contains("message.jcraft_scr.rome.place.street"));
        game.leave(a);
        Talk.clear(level, zone);
    }

    @Test
    void resummonsTheDeadBossForTheRequiemArrowAndTheDisc() {
        BoundingBox zone = Talk.zone(29000);
        PolnareffEntity pol = spawn(zone);
        // The zone's boss is marked dead in the saved world state without any fight; Polnareff
        // offers the resummon only in that state.
        RomeBossState.get(level).setDead(zone, true);
        ServerPlayer a = Talk.tough(game.join("PolPayer"));
        a.m_6021_(pol.m_20185_() + 1, pol.m_20186_(), pol.m_20189_());
        // The payment goes in slots 3 and 4, and later assertions read exactly those slots to see
        // what was taken.
        a.m_150109_().f_35974_.set(3, new ItemStack(JItemRegistry.REQUIEM_ARROW.get()));
        a.m_150109_().f_35974_.set(4, disc("jcraft:king_crimson"));
        a.m_36157_(pol, InteractionHand.MAIN_HAND);
        // With the King Crimson disc he answers "need", takes nothing and summons nothing.
        assertTrue(Talk.keys(a).contains("message.jcraft_scr.polnareff.need"), "a disc of another stand does not pay");
        assertEquals(1, a.m_150109_().f_35974_.get(3).m_41613_(), "nothing is taken");
        assertTrue(Talk.in(level, RequiemBossEntity.class, zone).isEmpty());
        a.m_150109_().f_35974_.set(4, disc("jcraft:silver_chariot"));
        // The payment is now valid, and the interaction is still consumed, but this second
        // interaction falls in the same second as the first one, so no "summon" line comes until
        // 20 ticks later.
        assertEquals(InteractionResult.CONSUME, a.m_36157_(pol, InteractionHand.MAIN_HAND));
        assertFalse(Talk.keys(a).contains("message.jcraft_scr.polnareff.summon"), "he answers once a second");
        game.tick(20);
        a.m_36157_(pol, InteractionHand.MAIN_HAND);
        assertTrue(Talk.keys(a).contains("message.jcraft_scr.polnareff.summon"));
        // Once he answers, both slots are empty: the arrow and the disc are both paid.
        assertTrue(a.m_150109_().f_35974_.get(3).m_41619_() && a.m_150109_().f_35974_.get(4).m_41619_(), "both are paid");
        List<RequiemBossEntity> bosses = Talk.in(level, RequiemBossEntity.class, zone);
        assertEquals(1, bosses.size());
        // The new boss stands exactly 4 blocks from him on the last axis, to within 1e-6.
        assertEquals(pol.m_20189_() + 4, bosses.get(0).m_20189_(), 1e-6, "four blocks south of him");
        assertFalse(RomeBossState.get(level).isDead(zone));
        game.leave(a);
        Talk.clear(level, zone);
    }

    @Test
    void absentWhileTheTurtleIsOut() {
        BoundingBox zone = Talk.zone(30000);
        PolnareffEntity pol = spawn(zone);
        ServerPlayer a = Talk.tough(game.join("PolMissing"));
        a.m_6021_(pol.m_20185_() + 1, pol.m_20186_(), pol.m_20189_());
        // With Coco Jumbo in his zone, 20 ticks are enough for him to go absent and be hidden; 20
        // ticks after it vanishes he is back.
        CocoJumboEntity.appear(level, zone);
        game.tick(20);
        assertTrue(pol.isAbsent() && pol.m_20145_() && !pol.m_6087_());
        // The number of lines is counted before and after, because an absent Polnareff must send
        // no line of any kind, not just leave out one key.
        int lines = Talk.keys(a).size();
        assertEquals(InteractionResult.PASS, a.m_36157_(pol, InteractionHand.MAIN_HAND));
        assertEquals(lines, Talk.keys(a).size(), "no answer while absent");
        CocoJumboEntity.vanish(level, zone);
        game.tick(20);
        assertFalse(pol.isAbsent() || pol.m_20145_());
        game.leave(a);
        Talk.clear(level, zone);
    }
}
