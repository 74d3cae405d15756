/*
 * Checks the Requiem Arrow on Silver Chariot through the StandTestKit helpers. Using the arrow on
 * a summoned chariot plays an EvolvingChariotEntity scene and ends with a Requiem stand that holds
 * the arrow. The stand mod's own arrow turns a skinned chariot into Requiem at skin 0. A standless
 * player keeps both the arrow and the chariot. Each test joins its own named player and leaves at
 * the end.
 */
package net.evrarex.scr.stand;

import static net.evrarex.scr.stand.SilverChariotRequiemEntity.*;
import static net.evrarex.scr.stand.StandTestKit.*;
import static org.junit.jupiter.api.Assertions.*;

import net.arna.jcraft.api.registry.JItemRegistry;
import net.arna.jcraft.api.registry.JStandTypeRegistry;
import net.arna.jcraft.api.registry.JStatRegistry;
import net.arna.jcraft.api.registry.JStatusRegistry;
import net.evrarex.scr.SCRMod;
import net.evrarex.scr.entity.EvolvingChariotEntity;
import net.evrarex.scr.item.RequiemArrowItem;
import net.evrarex.scr.registry.SCRStandTypes;
import net.minecraft.server.ServerAdvancementManager;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.Test;

/** The Requiem Arrow evolves a summoned Silver Chariot through the scene; the stand mod's own path; a refusal. */
class EvolutionTest {
    @Test
    void arrowOnSummonedSilverChariotPlaysTheSceneAndEndsAsRequiemWithTheArrow() {
        ServerPlayer p = join("Evo1", 0, 100);
        var chariot = summon(p, JStandTypeRegistry.SILVER_CHARIOT);
        ItemStack arrow = arrow(1);
        use(p, arrow);
        // Right after use, the chariot is gone, the arrow is spent, the stat is 1 and the type is
        // already Requiem, yet no stand is out until FINISH ticks pass.
        assertTrue(chariot.m_213877_() && arrow.m_41619_());
        assertEquals(1, p.stat(JStatRegistry.STAND_EVOLVED.get()));
        assertEquals(SCRStandTypes.SILVER_CHARIOT_REQUIEM.get(), type(p));
        var scene = p.m_284548_().m_45976_(EvolvingChariotEntity.class, p.m_20191_().m_82400_(5)).get(0);
        assertNull(stand(p));
        GAME.tick(EvolvingChariotEntity.FINISH);
        var requiem = assertInstanceOf(SilverChariotRequiemEntity.class, stand(p), "the burst summons Requiem");
        assertTrue(requiem.hasArrow());
        // Arrow wear is 2 when the arrow has a use limit above 0, else 1.
        assertEquals(RequiemArrowItem.maxUses() > 0 ? 2 : 1, userArrowWear(p));
        var advancements = ServerAdvancementManager.get();
        assertTrue(advancements.getPlayerAdvancements(p).isDone(advancements.getAdvancement(SCRMod.id("requiem"))));
        // FADE + 1 further ticks remove the scene entity.
        GAME.tick(EvolvingChariotEntity.FADE + 1);
        assertTrue(scene.m_213877_());
        leave(p);
    }

    @Test
    void theStandModsOwnPathGivesRequiemSkinZeroWithTheArrow() {
        ServerPlayer p = join("Evo2", 0, 110);
        var comp = net.arna.jcraft.platform.JComponentPlatformUtils.getStandComponent(p);
        // Skin 2 is set first so the later check for 0 shows the skin is reset.
        comp.setTypeAndSkin(JStandTypeRegistry.SILVER_CHARIOT.get(), 2, false);
        ItemStack tip = new ItemStack(JItemRegistry.REQUIEM_ARROW.get());
        use(p, tip);
        assertEquals(SCRStandTypes.SILVER_CHARIOT_REQUIEM.get(), comp.getType());
        assertEquals(0, comp.getSkin());
        assertTrue(userHasArrow(p) && tip.m_41619_());
        leave(p);
    }

    @Test
    void aRefusedStandChangeKeepsTheArrowAndTheChariot() {
        ServerPlayer p = join("Evo3", 0, 120);
        var chariot = summon(p, JStandTypeRegistry.SILVER_CHARIOT);
        // The STANDLESS status for 100 ticks makes the change fail: the arrow count stays 1, the
        // chariot stays, and type and stat are unchanged.
        p.m_7292_(new MobEffectInstance(JStatusRegistry.STANDLESS.get(), 100));
        ItemStack arrow = arrow(0);
        use(p, arrow);
        assertEquals(1, arrow.m_41613_());
        assertFalse(chariot.m_213877_());
        assertEquals(JStandTypeRegistry.SILVER_CHARIOT.get(), type(p));
        assertEquals(0, p.stat(JStatRegistry.STAND_EVOLVED.get()));
        leave(p);
    }
}
