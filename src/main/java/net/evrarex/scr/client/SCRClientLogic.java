package net.evrarex.scr.client;

import net.evrarex.scr.boss.SCRChat;
import net.evrarex.scr.item.PassioneComputerItem;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.effect.MobEffectInstance;

import org.jetbrains.annotations.Nullable;
import org.lwjgl.glfw.GLFW;

/**
 * Client-side screen logic (no loader-specific platform types). Keybinds are
 * looked up by name right off the vanilla key mappings.
 */
public final class SCRClientLogic {

    private static KeyMapping special2;

    private SCRClientLogic() {
    }

    /** Special2: show/hide the minimap while the computer is held. */
    public static void onKey(int key, int scanCode, int action) {
        Minecraft mc = Minecraft.m_91087_();
        // special2(mc) must run before special2.m_90832_: it fills the static field that the next
        // check reads, and && keeps that order.
        if (action == GLFW.GLFW_PRESS && mc.f_91080_ == null && mc.f_91074_ != null
                && PassioneComputerItem.inHand(mc.f_91074_) && special2(mc) != null
                && special2.m_90832_(key, scanCode)) {
            boolean shown = net.evrarex.scr.client.hud.MinimapHud.toggle();
            // Higher pitch (1.2) when the minimap is now shown, lower (0.8) when it is hidden.
            mc.m_91106_().m_120367_(SimpleSoundInstance.m_263171_(SoundEvents.f_12490_,
                    shown ? 1.2f : 0.8f));
        }
    }

    @Nullable
    private static KeyMapping special2(Minecraft mc) {
        // The lookup is cached once found. If no mapping has that name, the scan repeats on every
        // key event. The loop has no break, so with duplicate names the last match wins.
        if (special2 == null) {
            for (KeyMapping key : mc.f_91066_.f_92059_) {
                if (key.m_90860_().equals("key.jcraft.special2")) special2 = key;
            }
        }
        return special2;
    }

    /**
     * Character accents for {@link SCRChat#who} messages: the speaker's name
     * kept, dialogue in his text style with key words highlighted.
     * {@code null} leaves the message untouched.
     */
    @Nullable
    public static Component restyleChat(Component message) {
        SCRChat.Who who = SCRChat.who(message);
        if (who == null) return null;
        // Entry 1 is the dialogue that gets restyled. Entry 0 is kept unchanged as the speaker's
        // name. The message must have at least two entries.
        String text = message.m_7360_().get(1).getString();
        var out = net.minecraft.network.chat.Component.m_237119_()
                .m_130948_(who.textStyle());
        var m = who.words.matcher(text);
        int at = 0;
        while (m.find()) {
            out.m_130946_(text.substring(at, m.start()))
                    .m_7220_(net.minecraft.network.chat.Component.m_237113_(m.group())
                            .m_130948_(who.highlight));
            // at marks the end of the last match, so the tail after the loop picks up whatever
            // follows it.
            at = m.end();
        }
        out.m_130946_(text.substring(at));
        return net.minecraft.network.chat.Component.m_237119_()
                .m_7220_(message.m_7360_().get(0)).m_7220_(out);
    }

    /** Blacks out the screen while the sleep effect's amplifier isn't 1. */
    public static void sleepBlack(GuiGraphics g) {
        Minecraft mc = Minecraft.m_91087_();
        MobEffectInstance sleep = mc.f_91074_ == null ? null
                : mc.f_91074_.m_21124_(net.evrarex.scr.registry.SCREffects.REQUIEM_SLEEP.get());
        // No blackout without the effect or when its amplifier is 1.
        if (sleep == null || sleep.m_19564_() == 1) return;
        int w = mc.m_91268_().m_85445_(), h = mc.m_91268_().m_85446_();
        g.m_280168_().m_85836_();
        // The depth offset lifts the overlay above what was drawn before. The pushed pose is
        // popped at the end so the offset does not leak out.
        g.m_280168_().m_252880_(0, 0, 2000);
        g.m_280509_(0, 0, w, h, 0xFF000000);
        g.m_280653_(mc.f_91062_, net.minecraft.network.chat.Component.m_237113_("Zzz..."),
                w / 2, h / 2, 0x9A6BD0);
        g.m_280168_().m_85849_();
    }

    /** Freezes movement input while the player has the requiem sleep effect. */
    public static void sleepInput(net.minecraft.world.entity.player.Player player,
                                  net.minecraft.client.player.Input in) {
        // Without the effect, input passes through untouched.
        if (!player.m_21023_(net.evrarex.scr.registry.SCREffects.REQUIEM_SLEEP.get())) return;
        in.f_108567_ = 0;
        in.f_108566_ = 0;
        in.f_108573_ = false;
        in.f_108572_ = false;
        in.f_108571_ = false;
        in.f_108570_ = false;
        in.f_108569_ = false;
        in.f_108568_ = false;
    }

    /** Coco Jumbo disguise: the model drawn on the player hides his arms. */
    public static boolean hidesHands() {
        Minecraft mc = Minecraft.m_91087_();
        // Compared by reference against the registered type.
        return mc.f_91074_ != null && SCRDisguises.lookOf(mc.f_91074_.m_19879_())
                == net.evrarex.scr.registry.SCREntityTypes.COCO_JUMBO.get();
    }

    /**
     * Clear per-connection client state on logout: the disguises, the fog,
     * the bodies, the music, the chariot scenes and the boss bar.
     */
    public static void onLogout() {
        SCRDisguises.clear();
        RequiemFogClient.forget();
        SCRBodiesClient.clear();
        SCRMusic.clear();
        // CLIENT_SCENES is static, so scenes would outlive the connection unless cleared here.
        net.evrarex.scr.entity.EvolvingChariotEntity.CLIENT_SCENES.clear();
        net.evrarex.scr.client.boss.RequiemBossBar.forget();
    }
}
