package net.evrarex.scr.client.boss;

import com.mojang.blaze3d.systems.RenderSystem;

import java.util.List;

import net.evrarex.scr.SCRMod;
import net.evrarex.scr.boss.RequiemBossEntity;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.LerpingBossEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;

import org.jetbrains.annotations.Nullable;

/**
 * Custom boss bars, one style per boss name key (the Requiem and Diavolo).
 * While the Requiem is vulnerable its bar switches to the broken textures,
 * a window overlay shows the time left, and the orbs beside the name break.
 */
public final class RequiemBossBar {
    private RequiemBossBar() {
    }

    /** Width of the bar's track. */
    private static final int BAR_W = 182;

    /**
     * barX and barY place the track inside the texture. drop moves the bar down from the event's
     * y, nameUp lifts the name above the bar, and extra is the height handed back to the caller.
     */
    private record Style(String key, ResourceLocation empty, ResourceLocation full,
                         int texW, int texH, int barX, int barY, int drop, int nameUp, int extra,
                         int nameColor) {
    }

    private static final ResourceLocation EMPTY_BROKEN =
            SCRMod.id("textures/gui/requiem_bar_empty_broken.png");
    private static final ResourceLocation FULL_BROKEN =
            SCRMod.id("textures/gui/requiem_bar_full_broken.png");
    private static final ResourceLocation WINDOW =
            SCRMod.id("textures/gui/requiem_bar_window.png");
    private static final ResourceLocation ORB_WHOLE =
            SCRMod.id("textures/gui/light_orb_whole.png");
    private static final ResourceLocation ORB_BROKEN =
            SCRMod.id("textures/gui/light_orb_broken.png");

    /** Last game tick on which the Requiem bar was drawn. */
    private static long requiemBarSeen = Long.MIN_VALUE;

    /**
     * Whether the Requiem bar was drawn within the last five ticks.
     */
    public static boolean requiemBarVisible() {
        Minecraft mc = Minecraft.getInstance();
        // Long.MIN_VALUE makes this difference wrap negative for any game time from 0 up, so the
        // bar counts as not visible until it is first drawn. With no level, -1 gives false as
        // well.
        long since = mc.level == null ? -1 : mc.level.getGameTime() - requiemBarSeen;
        return since >= 0 && since <= 5;
    }

    /** Resets the state between worlds. */
    public static void forget() {
        requiemBarSeen = Long.MIN_VALUE;
    }

    /**
     * The living Requiem boss closest to the player, if any.
     */
    private static @Nullable RequiemBossEntity nearestBoss() {
        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null || mc.player == null) {
            return null;
        }
        RequiemBossEntity best = null;
        for (Entity e : mc.level.entitiesForRendering()) {
            if (e instanceof RequiemBossEntity b
                    && b.isAlive() && (best == null
                    || b.distanceToSqr(mc.player) < best.distanceToSqr(mc.player))) {
                best = b;
            }
        }
        return best;
    }

    private static final List<Style> STYLES = List.of(
            new Style("entity.jcraft_scr.requiem_boss",
                    SCRMod.id("textures/gui/requiem_bar_empty.png"),
                    SCRMod.id("textures/gui/requiem_bar_full.png"), 207, 21, 15, 7, 3, 11, 8,
                    0xFFFFFF),
            new Style("entity.jcraft_scr.diavolo",
                    SCRMod.id("textures/gui/diavolo_bar_empty.png"),
                    SCRMod.id("textures/gui/diavolo_bar_full.png"), 212, 25, 15, 9, 6, 14, 12,
                    0xFF7891));

    /**
     * Only translatable names can match, so a boss with a literal name is never styled.
     */
    private static @Nullable Style styleOf(LerpingBossEvent event) {
        if (event.getName().getContents() instanceof TranslatableContents t) {
            for (Style s : STYLES) {
                if (s.key().equals(t.getKey())) {
                    return s;
                }
            }
        }
        return null;
    }

    /**
     * The y just below this bar: the style's {@code drop} plus the bar's 7 px,
     * or 5 px for bars without a style.
     */
    public static int visibleBottom(LerpingBossEvent boss, int y) {
        Style s = styleOf(boss);
        // For the Requiem, drop is 3, so the result is y + 10.
        return y + (s == null ? 5 : s.drop() + 7);
    }

    /**
     * Draws the styled bar for the event at {@code eventX}, {@code eventY}.
     * For the Requiem: while it is vulnerable, the broken textures and the
     * window overlay are used and the orbs beside the name break.
     *
     * @return the style's extra height, or -1 if the bar has no style
     * (vanilla still draws it).
     */
    public static int render(GuiGraphics g, LerpingBossEvent boss, int eventX, int eventY) {
        Style s = styleOf(boss);
        if (s == null) {
            return -1;
        }
        Font font = Minecraft.getInstance().font;
        int barY = eventY + s.drop();
        int x = eventX - s.barX();
        int y = barY - s.barY();
        // This is an identity check, so the Requiem style must stay first in STYLES.
        boolean requiem = s == STYLES.get(0);
        RequiemBossEntity entity = requiem ? nearestBoss() : null;
        // This is 0 without a Requiem entity, so the Diavolo bar always keeps its normal textures.
        int windowLeft = entity == null ? 0 : entity.vulnerableTicksLeft();
        if (requiem && Minecraft.getInstance().level != null) {
            requiemBarSeen = Minecraft.getInstance().level.getGameTime();
        }

        // The track and the fill depend on whether the boss is vulnerable:
        // broken versions while the window lasts.
        g.blit(windowLeft > 0 ? EMPTY_BROKEN : s.empty(), x, y, 0, 0, s.texW(), s.texH(),
                s.texW(), s.texH());
        // For example, progress 0.5 gives 91 of the 182 px. The blit width adds barX because the
        // track starts barX pixels into the texture: 15 + 91 = 106 of 207.
        int life = Math.round(BAR_W * boss.getProgress());
        if (life > 0) {
            g.blit(windowLeft > 0 ? FULL_BROKEN : s.full(), x, y, 0, 0, s.barX() + life, s.texH(),
                    s.texW(), s.texH());
        }

        // While vulnerable, the window overlay shrinks with the time left.
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        if (windowLeft > 0) {
            // For example, 30 ticks left of a 60-tick window gives 91 px lit.
            int lit = Math.round(BAR_W * (float) windowLeft / entity.vulnerableWindow());
            g.blit(WINDOW, x, y, 0, 0, s.barX() + lit, s.texH(), s.texW(), s.texH());
        }

        Component name = boss.getName();
        // 91 is half of BAR_W, so the name is centred over the track.
        int nameX = eventX + 91 - font.width(name) / 2;
        g.drawString(font, name, nameX, barY - s.nameUp(), s.nameColor());

        if (requiem) {
            ResourceLocation orb = entity != null && entity.isVulnerable()
                    ? ORB_BROKEN : ORB_WHOLE;
            // Each orb is 9x9. This one ends 3 px before the name, and the next starts 3 px after
            // it.
            g.blit(orb, nameX - 12, barY - s.nameUp() - 1, 0, 0, 9, 9, 9, 9);
            g.blit(orb, nameX + font.width(name) + 3, barY - s.nameUp() - 1, 0, 0, 9, 9, 9, 9);
        }
        return s.extra();
    }
}
