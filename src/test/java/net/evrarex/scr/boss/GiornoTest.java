/*
 * Tests Giorno, who arrives when Diavolo takes a lethal blow. He stands beside him and cannot be
 * hurt. His stand is summoned by SUMMON ticks and its barrage runs by BARRAGE. He knocks Diavolo
 * away at FINISH and leaves with the stand at LEAVE, or earlier if Diavolo is removed. Each wait
 * is the difference between two of these constants, so the total always lands on the next one.
 * Each test uses its own zone and ends with Talk.clear.
 */
package net.evrarex.scr.boss;

import java.util.List;

import net.arna.jcraft.api.registry.JStandTypeRegistry;
import net.arna.jcraft.api.stand.StandEntity;
import net.arna.jcraft.common.attack.moves.shared.BarrageAttack;
import net.arna.jcraft.platform.JComponentPlatformUtils;
import net.evrarex.scr.TestGame;
import net.minecraft.server.StandInGame;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class GiornoTest {
    private final StandInGame game = TestGame.game();
    private final ServerLevel level = game.server().m_129783_();

    /**
     * The 5000 generic damage starts Diavolo's death, which is what brings Giorno.
     */
    private DiavoloEntity defeatedDiavolo(BoundingBox zone) {
        DiavoloEntity.arrive(level, zone);
        DiavoloEntity d = Talk.in(level, DiavoloEntity.class, zone).get(0);
        d.m_6469_(level.m_269111_().m_269425_(), 5000);
        return d;
    }

    @Test
    void arrivesAtDiavolosDeathBarragesKnocksHimBackAndLeaves() {
        BoundingBox zone = Talk.zone(26000);
        ServerPlayer a = Talk.tough(game.join("GioWitness"));
        DiavoloEntity.arrive(level, zone);
        DiavoloEntity d = Talk.in(level, DiavoloEntity.class, zone).get(0);
        a.m_6021_(d.m_20185_() + 8, d.m_20186_(), d.m_20189_());
        d.m_6469_(level.m_269111_().m_269425_(), 5000);
        List<GiornoEntity> all = Talk.in(level, GiornoEntity.class, zone);
        assertEquals(1, all.size());
        GiornoEntity g = all.get(0);
        // Giorno appears 2.2 blocks from Diavolo.
        assertEquals(2.2, g.m_20270_(d), 0.01, "in front of Diavolo");
        assertTrue(Talk.keys(a).contains("message.jcraft_scr.giorno.arrive"));
        assertFalse(g.m_6469_(level.m_269111_().m_269075_(a), 10), "untouchable");
        game.tick(GiornoEntity.SUMMON);
        assertSame(JStandTypeRegistry.GOLD_EXPERIENCE_REQUIEM.get(), JComponentPlatformUtils.getStandComponent(g).getType());
        StandEntity<?, ?> ger = JComponentPlatformUtils.getStandComponent(g).getStand();
        assertNotNull(ger, "Gold Experience Requiem is summoned");
        game.tick(GiornoEntity.BARRAGE - GiornoEntity.SUMMON);
        assertTrue(Talk.keys(a).contains("message.jcraft_scr.giorno.barrage"));
        assertInstanceOf(BarrageAttack.class, ger.getCurrentMove(), "its barrage runs");
        game.tick(GiornoEntity.FINISH - GiornoEntity.BARRAGE);
        Vec3 push = d.m_20184_();
        // Horizontal unit vector from Giorno to Diavolo, with y zeroed before normalising.
        Vec3 away = d.m_20182_().m_82546_(g.m_20182_()).m_82542_(1, 0, 1).m_82541_();
        // At FINISH, Diavolo's motion is 0.6 up and 1.4 horizontally along the direction away from
        // Giorno.
        assertEquals(0.6, push.f_82480_, 1e-6);
        assertEquals(1.4, push.m_82542_(1, 0, 1).m_82526_(away), 1e-3, "knocked back away from Giorno");
        Vec3 hit = d.m_20182_();
        game.tick(GiornoEntity.LEAVE - GiornoEntity.FINISH);
        // By LEAVE he has travelled more than 5 blocks along that direction.
        assertTrue(d.m_20182_().m_82546_(hit).m_82526_(away) > 5, "the blow throws him away");
        assertTrue(Talk.keys(a).contains("message.jcraft_scr.giorno.end"));
        assertTrue(g.m_213877_() && ger.m_213877_(), "he leaves with his stand");
        game.leave(a);
        Talk.clear(level, zone);
    }

    @Test
    void leavesWhenDiavoloIsGone() {
        BoundingBox zone = Talk.zone(27000);
        DiavoloEntity d = defeatedDiavolo(zone);
        GiornoEntity g = Talk.in(level, GiornoEntity.class, zone).get(0);
        game.tick(5);
        // Five ticks into the death, removing Diavolo makes Giorno leave on the next tick.
        d.m_146870_();
        game.tick(1);
        assertTrue(g.m_213877_());
        Talk.clear(level, zone);
    }
}
