/*
 * Drives the SPECIAL1 Soul Swap between two players and checks the rule that only players keep the
 * Requiem stand type. Results are read after the windup plus a margin: positions, health and stand
 * types trade over, and a WanderingRequiemEntity appears. After getStandTicks the stands are
 * returned. Other tests cover a miss, a target that runs beyond range, and a mob that holds
 * Requiem.
 */
package net.evrarex.scr.stand;

import static net.evrarex.scr.stand.SilverChariotRequiemEntity.*;
import static net.evrarex.scr.stand.StandTestKit.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.UUID;

import net.arna.jcraft.JCraft;
import net.arna.jcraft.api.attack.enums.MoveInputType;
import net.arna.jcraft.api.registry.JStandTypeRegistry;
import net.arna.jcraft.common.entity.stand.KingCrimsonEntity;
import net.arna.jcraft.common.util.CooldownType;
import net.arna.jcraft.platform.JComponentPlatformUtils;
import net.evrarex.scr.ability.SoulSwap;
import net.evrarex.scr.entity.WanderingRequiemEntity;
import net.evrarex.scr.registry.SCRStandTypes;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

/** Soul Swap from special1, and Silver Chariot Requiem is for players only. */
class SoulSwapTest {
    @Test
    void soulSwapTradesPlacesHealthAndStandsForAWhileThenGivesTheStandsBack() {
        ServerPlayer user = join("Soul1", 1200, 0);
        ServerPlayer target = join("Soul1T", 1200, 10);
        requiem(user);
        summon(target, JStandTypeRegistry.KING_CRIMSON);
        // Setting the target to 5 health against the user's 20 makes the health trade visible:
        // afterwards the user has 5 and the target 20.
        target.m_21153_(5.0F);
        assertTrue(input(user, MoveInputType.SPECIAL1));
        GAME.tick(SOUL_SWAP.getWindup() + 20);
        // The user started at z 0 and the target at z 10, so their places are traded.
        assertEquals(10.0, user.m_20189_(), 0.01);
        assertEquals(0.0, target.m_20189_(), 0.01);
        assertEquals(5.0F, user.m_21223_(), 0.001F);
        assertEquals(20.0F, target.m_21223_(), 0.001F);
        assertInstanceOf(KingCrimsonEntity.class, stand(user));
        // The user borrows King Crimson while the target gets no stand type, and exactly one
        // wanderer is found within 20 blocks.
        assertNull(type(target), "Requiem is not handed over");
        var wanderers = user.m_284548_().m_45976_(WanderingRequiemEntity.class, user.m_20191_().m_82400_(20));
        assertEquals(1, wanderers.size());
        // After getStandTicks more ticks the stands go back, the wanderer is removed and neither
        // player counts as swapped.
        GAME.tick(SOUL_SWAP.getStandTicks());
        assertInstanceOf(SilverChariotRequiemEntity.class, stand(user));
        assertEquals(JStandTypeRegistry.KING_CRIMSON.get(), type(target));
        assertTrue(wanderers.get(0).m_213877_());
        assertFalse(SoulSwap.isSwapped(user) || SoulSwap.isSwapped(target));
        leave(user, target);
    }

    @Test
    void soulSwapFizzlesOnAMissAndIsCancelledWhenTheTargetRunsOff() {
        ServerPlayer user = join("Soul2", 1250, 0);
        // The target stands 3 blocks aside on x, out of the aim, so the first use runs its whole
        // duration and does nothing.
        ServerPlayer target = join("Soul2T", 1253, 0);
        requiem(user);
        assertTrue(input(user, MoveInputType.SPECIAL1));
        GAME.tick(SOUL_SWAP.getDuration());
        assertEquals(1253.0, target.m_20185_(), 0.01, "nobody in the aim: a fizzle");
        target.m_6034_(1250, Y, 10);
        // The SPECIAL1 cooldown is zeroed so the second input is accepted at once.
        JComponentPlatformUtils.getCooldowns(user).setCooldown(CooldownType.SPECIAL1, 0);
        assertTrue(input(user, MoveInputType.SPECIAL1));
        GAME.tick(SOUL_SWAP.getWindup() + 5);
        // Moving the target to z 60 five ticks after the windup cancels the swap, so the user
        // stays at z 0.
        target.m_6034_(1250, Y, 60);
        GAME.tick(20);
        assertEquals(0.0, user.m_20189_(), 0.01, "no swap past 40 blocks");
        leave(user, target);
    }

    @Test
    void aNonPlayerHoldingRequiemLosesItForAnotherStand() {
        ServerPlayer p = join("Soul3", 1300, 0);
        var mob = WanderingRequiemEntity.spawn(p.m_284548_(), new Vec3(1302, Y, 0), 0, UUID.randomUUID(), 200);
        // The mob is given Requiem directly and summons it while a player also holds Requiem;
        // after 21 ticks the mob has some other type, its old stand is removed and the player
        // keeps Requiem.
        JComponentPlatformUtils.getStandComponent(mob).setTypeAndSkin(SCRStandTypes.SILVER_CHARIOT_REQUIEM.get(), 0, false);
        var stand = JCraft.summon(mob.m_9236_(), mob);
        requiem(p);
        GAME.tick(21);
        assertNotEquals(SCRStandTypes.SILVER_CHARIOT_REQUIEM.get(), type(mob));
        assertNotNull(type(mob), "another stand");
        assertTrue(stand.m_213877_());
        assertEquals(SCRStandTypes.SILVER_CHARIOT_REQUIEM.get(), type(p), "players keep it");
        // The mob is discarded by hand because leave only handles players.
        mob.m_146870_();
        leave(p);
    }
}
