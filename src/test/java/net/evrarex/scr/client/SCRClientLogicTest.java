/*
 * Tests client-side behaviour by acting on the game, ticking it so the client catches up, and then
 * reading back what changed. The actions are key presses, chat lines, effects and packets sent
 * from the server side; the results are config values, the chat log, the movement input and
 * recorded render calls. Every check follows at least one tick, because the client handles
 * incoming state on its tick. The minimap switch is a shared config value, so it is restored after
 * every test.
 */
package net.evrarex.scr.client;

import java.util.List;

import net.evrarex.scr.SCRConfig;
import net.evrarex.scr.boss.SCRChat;
import net.evrarex.scr.net.SCRNet;
import net.evrarex.scr.registry.SCREffects;
import net.evrarex.scr.registry.SCREntityTypes;
import net.evrarex.scr.registry.SCRItems;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.Input;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** The minimap key, speaker lines restyled, sleep's black screen and frozen input, hidden hands, cleanup at logout. */
class SCRClientLogicTest extends ClientTestBase {

    @AfterEach
    void restore() {
        // The minimap test flips this config value, and its last press happens to leave it on.
        // Resetting it here still keeps the next test from inheriting a wrong value if an
        // assertion fails midway.
        SCRConfig.MINIMAP.set(true);
    }

    @Test
    void theMinimapKeyTogglesTheMinimapOnlyWithTheLaptopInHand() {
        // With nothing in hand, the press must leave the minimap switch as it was.
        game.clientSide().key(GLFW.GLFW_KEY_G, GLFW.GLFW_PRESS);
        assertTrue(SCRConfig.get(SCRConfig.MINIMAP), "no laptop in hand");
        p.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(SCRItems.PASSIONE_COMPUTER.get()));
        // One tick lets the client see the laptop that was just put in the main hand before any
        // key is read.
        game.tick(1);
        // Another key's press and G's release must both be ignored, so only a press of G toggles.
        game.clientSide().key(GLFW.GLFW_KEY_H, GLFW.GLFW_PRESS);
        game.clientSide().key(GLFW.GLFW_KEY_G, GLFW.GLFW_RELEASE);
        assertTrue(SCRConfig.get(SCRConfig.MINIMAP));
        // The current sound count becomes the index of the first sound the next toggle plays.
        int sounds = mc.m_91106_().played.size();
        game.clientSide().key(GLFW.GLFW_KEY_G, GLFW.GLFW_PRESS);
        assertFalse(SCRConfig.get(SCRConfig.MINIMAP));
        // The toggle that turns the minimap off plays its sound at pitch 0.8.
        assertEquals(0.8F, ((net.minecraft.client.resources.sounds.AbstractSoundInstance) mc.m_91106_().played.get(sounds)).getPitch());
        game.clientSide().key(GLFW.GLFW_KEY_G, GLFW.GLFW_PRESS);
        assertTrue(SCRConfig.get(SCRConfig.MINIMAP));
    }

    @Test
    void aSpeakersLineIsRestyledAndOtherLinesPassUntouched() {
        Component plain = Component.m_237113_("merci");
        // A speaker line built by SCRChat is sent ahead of a plain line so that both arrive in the
        // same tick.
        p.m_213846_(SCRChat.line(SCRChat.Who.POLNAREFF, Component.m_237113_("Merci, mon ami.")));
        p.m_213846_(plain);
        game.tick(1);
        List<Component> chat = game.clientSide().chat;
        // The speaker line is second to last because the plain line was sent after it.
        Component restyled = chat.get(chat.size() - 2);
        assertTrue(restyled.getString().endsWith("Merci, mon ami."));
        // The highlighted words are the children of the second sibling; two of them carry
        // Polnareff's highlight style.
        assertEquals(2, restyled.m_7360_().get(1).m_7360_().stream()
                .filter(c -> c.m_7383_().equals(SCRChat.Who.POLNAREFF.highlight)).count(), "Merci and mon ami lit up");
        // assertSame shows that a line from no speaker is passed on as the same instance, not
        // rebuilt.
        assertSame(plain, chat.get(chat.size() - 1));
    }

    @Test
    void sleepBlacksTheScreenAndFreezesInputButTheLullabyStunOnlyFreezes() {
        Input input = mc.f_91074_.input;
        // Fake movement: 1 in one input field and true in the other, so any freeze shows as 0 and
        // false.
        input.f_108567_ = 1;
        input.f_108568_ = true;
        game.tick(1);
        assertEquals(1, input.f_108567_, "awake: input passes");

        // Amplifier 0 is the full sleep, which blacks the screen.
        p.m_7292_(new MobEffectInstance(SCREffects.REQUIEM_SLEEP.get(), 100, 0));
        game.tick(2);
        assertEquals(0, input.f_108567_);
        assertFalse(input.f_108568_);
        GuiGraphics g = game.renderFrame(0).gui();
        // Argument 4 of a fill call is its colour; argument 0 of a drawString call is its text.
        assertTrue(g.calls.stream().anyMatch(c -> c.op().equals("fill") && c.args().get(4).equals(0xFF000000)));
        assertTrue(g.calls.stream().anyMatch(c -> c.op().equals("drawString") && c.args().get(0).toString().contains("Zzz")));

        // Amplifier 1 is the lullaby stun, which freezes input without the black screen.
        p.m_7292_(new MobEffectInstance(SCREffects.REQUIEM_SLEEP.get(), 100, 1));
        game.tick(1);
        // The input is set again after the new effect has arrived, to show it is still zeroed on
        // every tick and not just once.
        input.f_108567_ = 1;
        game.tick(1);
        assertEquals(0, input.f_108567_);
        assertFalse(game.renderFrame(0).gui().calls.stream().anyMatch(c -> c.op().equals("fill") && c.args().get(4).equals(0xFF000000)));
    }

    @Test
    void theTurtleLookHidesTheHandsAndLogoutClearsTheClientState() {
        assertEquals(2, game.renderFrame(0).hands());
        SCRNet.sendDisguise(p.m_284548_(), p, SCREntityTypes.COCO_JUMBO.get());
        // The Rome zone packet is sent alongside the disguise; after 40 ticks its fog intensity is
        // expected to have reached 1.
        SCRNet.sendRomeZone(p, new BoundingBox(-100, -64, -100, 100, 0, 100), -60, 200);
        game.tick(40);
        assertEquals(0, game.renderFrame(0).hands());
        assertEquals(1, RequiemFogClient.romeIntensity());

        // The id is read before leaving so that the client-side look can still be looked up once
        // the player is gone.
        int id = mc.f_91074_.m_19879_();
        game.leave(p);
        assertNull(SCRDisguises.lookOf(id));
        assertEquals(0, RequiemFogClient.romeIntensity());
    }
}
