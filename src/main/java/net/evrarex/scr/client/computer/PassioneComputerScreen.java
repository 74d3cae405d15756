/*
 * Draws a handheld-computer screen over the data in a ComputerData snapshot: a boot animation
 * while the tick counter is below BOOT_TICKS, then a panned and zoomed top-down map beside a side
 * list and upgrade block. The bounds computed in the layout method feed everything else. toScreen,
 * which turns world X/Z into pixels around the player plus the pan, is shared by the map drawing,
 * the route line and click hit-testing. Zoom radius, pan, tick count and the chosen route live on
 * the screen, while setData swaps only the data. Clicks on button 1 toggle the route and the
 * upgrade button request an upgrade, both through SCRNet.
 */
package net.evrarex.scr.client.computer;

import com.mojang.math.Axis;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

import net.evrarex.scr.SCRMod;
import net.evrarex.scr.item.ComputerData;
import net.evrarex.scr.item.ComputerUpgrades;
import net.evrarex.scr.item.PassioneComputerItem;
import net.evrarex.scr.net.SCRNet;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractButton;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

/**
 * The Passione Computer.
 *
 * <p>A top-down map centred on the player, showing nearby structures, Rome and the current route,
 * with a side list of the nearest finds and the upgrade block. A short boot sequence plays first.
 *
 * <p>Mouse wheel zooms, dragging pans. R zooms out to fit Rome, C snaps back to you.
 */
public class PassioneComputerScreen extends Screen {
    /**
     * Drawn at 64x64 only during the boot sequence, tinted by the pulse.
     */
    private static final ResourceLocation EMBLEM =
            SCRMod.id("textures/gui/passione_emblem.png");

    //colours. The body is a soft blue and the screen is deep green-black
    private static final int BODY = 0xFF6E7FD6;
    private static final int BODY_DARK = 0xFF3A4590;
    private static final int BEZEL = 0xFF14161F;
    private static final int SCREEN = 0xFF03130A;

    /**
     * GRID colours only the rule above the upgrade block; the two greens carry the text, help line
     * and button edges.
     */
    private static final int GRID = 0xFF0C3A1E;
    private static final int GREEN = 0xFF6CFF9A;
    private static final int GREEN_DIM = 0xFF2E9E5B;

    /**
     * ROME also colours the Rome heading, the searching or no-Rome message and an unaffordable
     * upgrade cost; ROUTE also tints the route hint in the hover readout.
     */
    private static final int ROME = 0xFFFF4040;
    private static final int ROUTE = 0xFFE8C25A;

    /** Background of the map field, where no ground has been drawn. */
    private static final int UNEXPLORED = 0xFF050806;

    //the boot sequence runs for the first two seconds, then the map takes over
    private static final int BOOT_TICKS = 40;

    //default zoom radius, in blocks
    private static final int HOME_RADIUS = 400;

    /**
     * Both icons are 16x16 and drawn centred on their point by offsetting 8 pixels each way.
     */
    private static final ResourceLocation ROME_ICON =
            SCRMod.id("textures/gui/map/rome.png");
    private static final ResourceLocation PLAYER_ICON =
            SCRMod.id("textures/gui/map/player.png");

    /**
     * Structure ids that have their own 16x16 icon under textures/gui/map/.
     */
    private static final Set<String> ICONS = Set.of(
            "jcraft:meteorite_land", "jcraft:meteorite_ocean",
            "jcraft:arrow_ruin", "jcraft:monastery", "jcraft:vampire_lair",
            "jcraft:cinderella", "jcraft:anubis_temple");

    /** Height reserved at the bottom of the side panel for the upgrade block. */
    private static final int UPGRADE_H = 58;

    //the computer's data. Replaced through setData when a fresher copy arrives
    private ComputerData data;
    /**
     * Taken from the data once, in the constructor; right clicks replace it, and setData leaves it
     * alone.
     */
    @Nullable
    private ComputerData.Entry route;

    private UpgradeButton upgrade;
    /**
     * Screen ticks since opening; the boot plays while this is below BOOT_TICKS, and a click or
     * most keys jump it straight there.
     */
    private int ticks;
    /**
     * World blocks from the map centre to the edge of the drawable half; the wheel keeps it within
     * 40 to 40000.
     */
    private double radius = HOME_RADIUS;
    /**
     * Offset of the map centre from the player, in blocks; dragging moves it and R and C reset it
     * to zero.
     */
    private double panX;
    private double panZ;

    //panel and map bounds, set in init
    private int left;
    private int top;
    private int w;
    private int h;
    private int mapX;
    private int mapY;
    private int mapW;
    private int mapH;

    public PassioneComputerScreen(ComputerData data) {
        super(Component.m_237115_("item.jcraft_scr.passione_computer"));
        this.data = data;
        this.route = data.route();
    }

    @Override
    protected void m_7856_() {
        // The panel is capped at 400x250 and otherwise leaves 8 pixels each side. On a 480x300
        // window: w=400, h=250, left=40, top=25.
        this.w = Math.min(this.f_96543_ - 16, 400);
        this.h = Math.min(this.f_96544_ - 16, 250);
        this.left = (this.f_96543_ - this.w) / 2;
        this.top = (this.f_96544_ - this.h) / 2;

        // The glass rectangle, inset 10 px; render recomputes the same numbers, so both places
        // must change together.
        int sx = this.left + 10;
        int sy = this.top + 10;
        int sw = this.w - 20;
        int sh = this.h - 30;

        this.mapX = sx + 4;
        this.mapY = sy + 16;
        // The map takes 62% of the glass width: with sw=380 that is 235, and sh=220 gives
        // mapH=190, leaving room for the title above and the help line below.
        this.mapW = (int) (sw * 0.62);
        this.mapH = sh - 30;

        // The side panel starts 12 px right of the map; in the example pw=380-235-16=129.
        int px = sx + this.mapW + 12;
        int pw = sw - this.mapW - 16;

        // The button sits at the bottom of the side panel. updateButton runs at once so its flags
        // and label are right on the first frame.
        this.upgrade = this.m_142416_(new UpgradeButton(
                px, sy + sh - 16, pw, 12));
        updateButton();
    }

    /**
     * The button is refreshed because the new data may carry a different level.
     */
    public void setData(ComputerData data) {
        this.data = data;
        updateButton();
    }

    @Override
    public void m_86600_() {
        // Refreshing every tick reveals the button once boot ends and follows inventory changes
        // that alter affordability.
        this.ticks++;
        updateButton();
    }

    private void updateButton() {
        // upgrade stays null until the layout step has run, so nothing is done before then.
        if (this.upgrade == null) return;
        ComputerUpgrades.Tier next = ComputerUpgrades.next(this.data.level());
        // The first flag follows the end of boot. The second, which the button's drawing reads to
        // dim itself, needs a next tier, a present player and canAfford. At the last level the
        // label switches to max_level and the button stays dim.
        this.upgrade.f_93624_ = this.ticks >= BOOT_TICKS;
        this.upgrade.f_93623_ = next != null && this.f_96541_ != null
                && this.f_96541_.f_91074_ != null
                && ComputerUpgrades.canAfford(this.f_96541_.f_91074_, next);
        this.upgrade.m_93666_(Component.m_237115_(next == null
                ? "computer.jcraft_scr.max_level" : "computer.jcraft_scr.upgrade"));
    }

    @Override
    public boolean m_7043_() {
        return false;
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        m_280273_(g);

        // the body, with a darker shadow under it
        g.m_280509_(this.left - 2, this.top - 2, this.left + this.w + 2,
                this.top + this.h + 2, BODY_DARK);
        g.m_280509_(this.left, this.top, this.left + this.w, this.top + this.h, BODY);

        // the black bezel, and the live glass inside it
        g.m_280509_(this.left + 6, this.top + 6, this.left + this.w - 6,
                this.top + this.h - 18, BEZEL);

        // The same glass rectangle as in the layout step; the boot, map and scan lines all stay
        // within it.
        int sx = this.left + 10;
        int sy = this.top + 10;
        int sw = this.w - 20;
        int sh = this.h - 30;
        g.m_280509_(sx, sy, sx + sw, sy + sh, SCREEN);

        // pressure plate
        g.m_280509_(this.left + this.w / 2 - 20, this.top + this.h - 12,
                this.left + this.w / 2 + 20, this.top + this.h - 6, BODY_DARK);

        // Fractional ticks keep the pulse and typing smooth between ticks. ticks=39 with
        // partialTick 0.5 still boots; from 40 the map shows.
        float t = this.ticks + partialTick;

        if (t < BOOT_TICKS) {
            renderBoot(g, sx, sy, sw, sh, t);
        } else {
            renderMap(g, mouseX, mouseY);
            renderList(g, sx + this.mapW + 12, sy + 16, sw - this.mapW - 16);
        }

        // the old scan: a faint repeat every other row, on top of everything
        for (int y = sy; y < sy + sh; y += 2) {
            // A translucent black row on every second line, drawn last so it darkens boot, map and
            // list alike.
            g.m_280509_(sx, y, sx + sw, y + 1, 0x18000000);
        }

        // Called after the glass is drawn so the upgrade button appears on top of it.
        super.m_88315_(g, mouseX, mouseY, partialTick);
    }

    //boot

    private void renderBoot(GuiGraphics g, int sx, int sy, int sw, int sh, float t) {
        // the emblem, pulsing
        final int size = 64;
        // Centred horizontally and lifted 10 px above centre, leaving room for the text line below
        // the emblem.
        int ex = sx + sw / 2 - size / 2;
        int ey = sy + sh / 2 - size / 2 - 10;
        // Red and blue are scaled by pulse while green stays at 1, so the emblem leans green as
        // pulse drops.
        float pulse = 0.75F + 0.25F * Mth.m_14031_(t * 0.40F);
        g.m_280246_(pulse, 1.0F, pulse, 1.0F);
        g.m_280163_(EMBLEM, ex, ey, 0, 0, size, size, size, size);
        // Reset so later draws are not tinted.
        g.m_280246_(1.0F, 1.0F, 1.0F, 1.0F);

        String line = Component.m_237115_("computer.jcraft_scr.boot").getString();
        // Typing effect: nothing shows for the first 8 ticks, then one character per 1.2 ticks,
        // bounded by 0 and the line length. At t=20, (20-8)/1.2 gives 10 characters.
        int n = Mth.m_14045_((int) ((t - 8) / 1.2F), 0, line.length());
        // The cursor alternates between an underscore and a space every 4 ticks.
        String shown = line.substring(0, n) + ((int) t / 4 % 2 == 0 ? "_" : " ");
        // Centred on the full line's width rather than the shown part, so the text does not shift
        // as it types.
        g.m_280056_(this.f_96547_, shown,
                sx + sw / 2 - this.f_96547_.m_92895_(line) / 2,
                ey + size + 10, GREEN, false);
    }

    //map

    private void renderMap(GuiGraphics g, int mouseX, int mouseY) {
        Font f = this.f_96547_;
        g.m_280614_(f, Component.m_237115_("computer.jcraft_scr.title"),
                this.mapX, this.mapY - 12, GREEN, false);

        // the field: unexplored ground drawn full width, behind everything
        g.m_280509_(this.mapX, this.mapY, this.mapX + this.mapW, this.mapY + this.mapH,
                UNEXPLORED);

        // half is the drawable radius in pixels, 6 px inside the smaller side, and scale is pixels
        // per block. With mapW=235 and mapH=190, half=89; at radius 400, scale is about 0.2225.
        int cx = this.mapX + this.mapW / 2;
        int cy = this.mapY + this.mapH / 2;
        double half = Math.min(this.mapW, this.mapH) / 2.0 - 6;
        double scale = half / this.radius;

        //clip everything below to the field
        g.m_280588_(this.mapX, this.mapY, this.mapX + this.mapW, this.mapY + this.mapH);

        // the explored ground
        ComputerMapTiles.render(g, this.data.playerX() + this.panX,
                this.data.playerZ() + this.panZ, cx, cy, scale,
                this.mapX, this.mapY, this.mapX + this.mapW, this.mapY + this.mapH);

        // north
        g.m_280056_(f, "N", cx - 2, this.mapY + 2, GREEN, true);

        // the route, as a dotted line
        ComputerData.Entry target = PassioneComputerItem.target(this.route, this.data.rome());
        if (target != null) {
            int[] a = toScreen(this.data.playerX(), this.data.playerZ(), cx, cy, scale);
            int[] b = toScreen(target.x(), target.z(), cx, cy, scale);
            // Dots run every 4 px, starting 6 px from the player so they clear the arrow. For
            // len=30 they fall at 6, 10, 14, 18, 22 and 26. Each dot is also checked against the
            // field.
            double len = Math.sqrt(lengthSq(b[0] - a[0], b[1] - a[1]));
            for (int i = 6; i < len; i += 4) {
                int x = (int) Math.round(a[0] + (b[0] - a[0]) * i / len);
                int y = (int) Math.round(a[1] + (b[1] - a[1]) * i / len);
                if (x >= this.mapX && y >= this.mapY
                        && x < this.mapX + this.mapW && y < this.mapY + this.mapH) {
                    g.m_280509_(x, y, x + 2, y + 2, ROUTE);
                }
            }
        }

        // the structures found nearby
        Hover hover = null;
        // Entries up to 8 px beyond the field still draw, so icons slide in clipped at the edge. A
        // later entry under the cursor replaces an earlier hover, and Rome, checked afterwards,
        // overrides both.
        for (ComputerData.Entry e : this.data.entries()) {
            int[] p = toScreen(e.x(), e.z(), cx, cy, scale);
            if (p[0] < this.mapX - 8 || p[0] > this.mapX + this.mapW + 8
                    || p[1] < this.mapY - 8 || p[1] > this.mapY + this.mapH + 8) continue;
            icon(g, e.id(), p[0], p[1]);
            if (Math.abs(mouseX - p[0]) <= 7 && Math.abs(mouseY - p[1]) <= 7) {
                hover = new Hover(nameOf(e.id()), e.x(), e.z());
            }
        }

        // Rome. When it sits outside the field it pins to the edge, with an arrow pointing the way.
        if (this.data.rome() != null) {
            // real is the unpinned position; when it differs from p, Rome is pinned, and the
            // arrow's direction comes from the real offset from the map centre.
            int[] real = toScreen(this.data.rome()[0], this.data.rome()[1], cx, cy, scale);
            int[] p = romeOnMap(cx, cy, scale);
            if (p[0] != real[0] || p[1] != real[1]) {
                double dx = real[0] - cx;
                double dy = real[1] - cy;
                double d = Math.sqrt(dx * dx + dy * dy);
                double ux = dx / d;
                double uy = dy / d;
                // the arrowhead: two lines of dots trailing back from the tip
                int ax = (int) (p[0] + ux * 9);
                int ay = (int) (p[1] + uy * 9);
                for (int i = 0; i < 5; i++) {
                    dot(g, (int) (ax - ux * i + uy * i * 0.6), (int) (ay - uy * i - ux * i * 0.6), ROME);
                    dot(g, (int) (ax - ux * i - uy * i * 0.6), (int) (ay - uy * i + ux * i * 0.6), ROME);
                }
            }
            g.m_280163_(ROME_ICON, p[0] - 8, p[1] - 8, 0, 0, 16, 16, 16, 16);
            if (Math.abs(mouseX - p[0]) <= 7 && Math.abs(mouseY - p[1]) <= 7) {
                hover = new Hover(Component.m_237115_("computer.jcraft_scr.rome"),
                        this.data.rome()[0], this.data.rome()[1]);
            }
        }

        // you: arrow turned with your yaw
        int[] me = toScreen(this.data.playerX(), this.data.playerZ(), cx, cy, scale);
        // The icon is rotated by yaw plus 180 degrees about its own centre; the push and pop keep
        // that transform off later draws.
        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_(me[0], me[1], 0);
        g.m_280168_().m_252781_(
                Axis.f_252403_.m_252977_(this.data.yaw() + 180));
        g.m_280163_(PLAYER_ICON, -8, -8, 0, 0, 16, 16, 16, 16);
        g.m_280168_().m_85849_();

        // Ends the clip started above; the help and scale text below lie outside the field.
        g.m_280618_();

        // help line and scale
        g.m_280614_(f, Component.m_237115_("computer.jcraft_scr.help"),
                this.mapX, this.mapY + this.mapH + 4, GREEN_DIM, false);
        // The scale label is right-aligned at the title's height; the same component is built a
        // second time just to measure its width.
        g.m_280614_(f, Component.m_237110_("computer.jcraft_scr.scale",
                        (int) Math.round(this.radius)),
                this.mapX + this.mapW - f.m_92852_(Component.m_237110_(
                        "computer.jcraft_scr.scale", (int) Math.round(this.radius))),
                this.mapY - 12, GREEN_DIM, false);

        // readout: what the cursor is over
        if (hover != null) {
            List<Component> lines = new ArrayList<>();
            lines.add(hover.name());
            lines.add(Component.m_237113_("X " + hover.x() + "   Z " + hover.z()));
            lines.add(Component.m_237110_("computer.jcraft_scr.distance",
                    distance(hover.x(), hover.z()), direction(hover.x(), hover.z())));
            // When the target's coordinates equal the hovered point's, the remove hint shows
            // instead of the set hint.
            boolean routed = target != null && target.x() == hover.x() && target.z() == hover.z();
            lines.add(Component.m_237115_(routed
                    ? "computer.jcraft_scr.route.remove"
                    : "computer.jcraft_scr.route.set").m_130938_(s -> s.m_178520_(ROUTE)));
            g.m_280666_(f, lines, mouseX, mouseY);
        }
    }

    //side list

    private void renderList(GuiGraphics g, int x, int y, int width) {
        Font f = this.f_96547_;
        int ly = y;

        // The Rome block always takes 38 px (three 10 px lines and a gap), whether or not Rome is
        // known.
        if (this.data.rome() != null) {
            g.m_280614_(f, Component.m_237115_("computer.jcraft_scr.rome")
                    .m_130938_(s -> s.m_131136_(true)), x, ly, ROME, false);
            g.m_280056_(f, "X " + this.data.rome()[0] + "  Z " + this.data.rome()[1],
                    x, ly + 10, 0xFFFFFFFF, false);
            g.m_280614_(f, Component.m_237110_("computer.jcraft_scr.distance",
                    distance(this.data.rome()[0], this.data.rome()[1]),
                    direction(this.data.rome()[0], this.data.rome()[1])),
                    x, ly + 20, GREEN, false);
        } else {
            // Wrapped to the panel width, since these messages can be longer than one line.
            g.m_280554_(f, Component.m_237115_(this.data.searching()
                    ? "computer.jcraft_scr.searching" : "computer.jcraft_scr.no_rome"),
                    x, ly, width, ROME);
        }
        ly += 38;

        g.m_280614_(f, Component.m_237115_("computer.jcraft_scr.nearby"),
                x, ly, GREEN, false);
        ly += 12;

        //nearest first
        List<ComputerData.Entry> sorted = new ArrayList<>(this.data.entries());
        // Sorted on a copy by squared distance, which avoids square roots and leaves the data's
        // own order as it is.
        sorted.sort(Comparator.comparingDouble(e -> sq(e.x(), e.z())));

        // Level 0 shows the locked message; the loop below still lists any entries present.
        if (this.data.level() == 0) {
            g.m_280554_(f, Component.m_237115_("computer.jcraft_scr.locked"),
                    x, ly, width, GREEN_DIM);
        } else if (sorted.isEmpty()) {
            g.m_280614_(f, Component.m_237115_(this.data.searching()
                            ? "computer.jcraft_scr.searching" : "computer.jcraft_scr.none"),
                    x, ly, GREEN_DIM, false);
        }

        // The list stops once ly passes bottom-UPGRADE_H-10. With top=25 and h=250, bottom=255 and
        // the cutoff is 187.
        int bottom = this.top + this.h - 20;
        for (ComputerData.Entry e : sorted) {
            if (ly > bottom - UPGRADE_H - 10) break;
            // Known icons draw scaled down to 8x8; others get a 5x5 square.
            if (ICONS.contains(e.id())) {
                g.m_280411_(iconOf(e.id()), x - 1, ly, 8, 8, 0, 0, 16, 16, 16, 16);
            } else {
                g.m_280509_(x, ly + 1, x + 5, ly + 6, 0xFFFF55FF);
            }
            // Names are truncated to width-50, leaving room for the right-aligned distance.
            String name = f.m_92834_(nameOf(e.id()).getString(), width - 50);
            g.m_280056_(f, name, x + 8, ly, 0xFFD8FFE6, false);
            String dist = shortDistance(e.x(), e.z());
            g.m_280056_(f, dist, x + width - f.m_92895_(dist), ly, GREEN_DIM, false);
            ly += 10;
        }

        // Placed 12 px below the reserved area's top; y=209 in the example.
        renderUpgrade(g, x, bottom - UPGRADE_H + 12, width);
    }

    //the upgrade block, under a rule: current level and the cost of the next one

    private void renderUpgrade(GuiGraphics g, int x, int y, int width) {
        Font f = this.f_96547_;
        // A one-pixel rule, 4 px above the level line.
        g.m_280509_(x, y - 4, x + width, y - 3, GRID);

        g.m_280614_(f, Component.m_237110_("computer.jcraft_scr.level",
                this.data.level(), ComputerUpgrades.MAX_LEVEL), x, y, GREEN, false);

        // With no next tier, or no player, only the level line is drawn.
        ComputerUpgrades.Tier next = ComputerUpgrades.next(this.data.level());
        if (next != null && this.f_96541_ != null && this.f_96541_.f_91074_ != null) {
            g.m_280480_(new ItemStack(next.item()), x, y + 10);
            String cost = Component.m_237110_("computer.jcraft_scr.cost",
                    next.count(), next.item().m_41466_()).getString();
            // An affordable cost is drawn light green, otherwise in the Rome red.
            int color = ComputerUpgrades.canAfford(this.f_96541_.f_91074_, next)
                    ? 0xFFD8FFE6 : ROME;
            g.m_280056_(f, f.m_92834_(cost, width - 20), x + 18, y + 14, color, false);
            return;
        }
    }

    /** The upgrade button. Sends the upgrade request to the server. */
    private final class UpgradeButton extends AbstractButton {
        /**
         * Starts with the upgrade label; updateButton sets the real label, flags and visibility
         * each tick.
         */
        UpgradeButton(int x, int y, int width, int height) {
            super(x, y, width, height, Component.m_237115_("computer.jcraft_scr.upgrade"));
        }

        @Override
        public void m_5691_() {
            // Only sends the request; the shown level changes only when new data is passed to
            // setData.
            SCRNet.sendComputerUpgrade();
        }

        @Override
        protected void m_87963_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
            // Lit needs both the active flag and the cursor over the button. The edge is dim when
            // inactive, white when lit and green otherwise, and the inner fill brightens when lit.
            // The label is centred with (height-8)/2 spacing, so 2 px for height 12.
            boolean lit = this.f_93623_ && this.m_198029_();
            int edge = !this.f_93623_ ? GREEN_DIM : lit ? 0xFFFFFFFF : GREEN;
            g.m_280509_(this.m_252754_(), this.m_252907_(),
                    this.m_252754_() + this.f_93618_, this.m_252907_() + this.f_93619_, edge);
            g.m_280509_(this.m_252754_() + 1, this.m_252907_() + 1,
                    this.m_252754_() + this.f_93618_ - 1, this.m_252907_() + this.f_93619_ - 1,
                    lit ? 0xFF0E4A26 : 0xFF041A0D);
            g.m_280653_(PassioneComputerScreen.this.f_96547_, this.m_6035_(),
                    this.m_252754_() + this.f_93618_ / 2,
                    this.m_252907_() + (this.f_93619_ - 8) / 2, edge);
        }

        @Override
        protected void m_168797_(NarrationElementOutput output) {
            // Gives the default button narration.
            this.m_168802_(output);
        }
    }

    /** What the cursor is over: a find, or Rome itself. */
    private record Hover(Component name, int x, int z) {}

    /**
     * Where Rome draws on the map: its real position, or pinned to the field's rectangle, inset by
     * ten pixels, when it lies outside.
     */
    private int[] romeOnMap(int cx, int cy, double scale) {
        // edge is the offset divided by the inset half-size, taken on the worse axis. Dividing by
        // it slides the point back along the same ray onto the rectangle. With mapW=235 the
        // half-width is 107.5; dx=215 gives edge=2 and x=cx+107.
        int[] p = toScreen(this.data.rome()[0], this.data.rome()[1], cx, cy, scale);
        double dx = p[0] - cx;
        double dy = p[1] - cy;
        double edge = Math.max(Math.abs(dx) / (this.mapW / 2.0 - 10),
                Math.abs(dy) / (this.mapH / 2.0 - 10));
        return edge > 1 ? new int[]{(int) (cx + dx / edge), (int) (cy + dy / edge)} : p;
    }

    @Nullable
    private ComputerData.Entry targetAt(double mouseX, double mouseY) {
        // Clicks outside the field return null. Rome is tested first and returned as an entry with
        // id rome; otherwise the last matching entry wins.
        if (mouseX < this.mapX || mouseY < this.mapY
                || mouseX >= this.mapX + this.mapW || mouseY >= this.mapY + this.mapH) {
            return null;
        }
        int cx = this.mapX + this.mapW / 2;
        int cy = this.mapY + this.mapH / 2;
        // Must match half/radius in renderMap, or clicks would miss the drawn icons.
        double scale = (Math.min(this.mapW, this.mapH) / 2.0 - 6) / this.radius;
        if (this.data.rome() != null) {
            int[] p = romeOnMap(cx, cy, scale);
            if (Math.abs(mouseX - p[0]) <= 7 && Math.abs(mouseY - p[1]) <= 7) {
                return new ComputerData.Entry("rome", this.data.rome()[0], this.data.rome()[1]);
            }
        }
        ComputerData.Entry found = null;
        for (ComputerData.Entry e : this.data.entries()) {
            int[] p = toScreen(e.x(), e.z(), cx, cy, scale);
            if (Math.abs(mouseX - p[0]) <= 7 && Math.abs(mouseY - p[1]) <= 7) found = e;
        }
        return found;
    }

    private static double lengthSq(double a, double b) {
        return a * a + b * b;
    }

    /**
     * +X maps right and +Z down, so north (-Z) is up. For playerX=100 with no pan, x=500 at scale
     * 0.2225 gives 400*0.2225=89, so cx+89.
     */
    private int[] toScreen(int x, int z, int cx, int cy, double scale) {
        return new int[]{
                (int) Math.round(cx + (x - this.data.playerX() - this.panX) * scale),
                (int) Math.round(cy + (z - this.data.playerZ() - this.panZ) * scale)};
    }

    /** One pixel of Rome's arrow. */
    private static void dot(GuiGraphics g, int x, int y, int color) {
        g.m_280509_(x, y, x + 1, y + 1, color);
    }

    /** The icon for a structure id, or null if it has none. */
    @Nullable
    public static ResourceLocation iconTexture(String id) {
        return ICONS.contains(id) ? iconOf(id) : null;
    }

    /**
     * Uses the text after the first colon; an id with no colon keeps its whole text because
     * indexOf returns -1.
     */
    private static ResourceLocation iconOf(String id) {
        return SCRMod.id("textures/gui/map/"
                + id.substring(id.indexOf(':') + 1) + ".png");
    }

    private static void icon(GuiGraphics g, String id, int x, int y) {
        // Icons are drawn 16x16 and centred; otherwise an 8x8 black square sits under a 6x6
        // coloured one, leaving a 1 px outline.
        if (ICONS.contains(id)) {
            g.m_280163_(iconOf(id), x - 8, y - 8, 0, 0, 16, 16, 16, 16);
        } else {
            // no icon: a square marker with a black outline
            g.m_280509_(x - 4, y - 4, x + 4, y + 4, 0xFF000000);
            g.m_280509_(x - 3, y - 3, x + 3, y + 3, 0xFFFF55FF);
        }
    }

    /**
     * The structure's name from the lang file, falling back to its path with a capital and spaces.
     * An id that does not parse is shown as it is.
     */
    public static Component nameOf(String id) {
        // jcraft:vampire_lair looks up computer.jcraft_scr.structure.jcraft.vampire_lair and falls
        // back to "Vampire lair".
        ResourceLocation rl = ResourceLocation.m_135820_(id);
        if (rl == null) return Component.m_237113_(id);
        String fallback = Character.toUpperCase(rl.m_135815_().charAt(0))
                + rl.m_135815_().substring(1).replace('_', ' ');
        return Component.m_264568_(
                "computer.jcraft_scr.structure." + rl.m_135827_() + "." + rl.m_135815_(),
                fallback);
    }

    /**
     * Squared distance from the player; pan does not affect it.
     */
    private double sq(int x, int z) {
        double dx = x - this.data.playerX();
        double dz = z - this.data.playerZ();
        return dx * dx + dz * dz;
    }

    private String distance(int x, int z) {
        // Rounded to whole blocks with locale grouping, so 12345.6 becomes 12,346 in an English
        // locale.
        return String.format("%,d", Math.round(Math.sqrt(sq(x, z))));
    }

    private String shortDistance(int x, int z) {
        double d = Math.sqrt(sq(x, z));
        // 1534 shows as 1.5k. 999.6 stays under the threshold but rounds to 1000, so it shows as
        // "1000".
        return d >= 1000 ? String.format("%.1fk", d / 1000) : String.valueOf(Math.round(d));
    }

    private Component direction(int x, int z) {
        // 0 is north (-Z), then clockwise in steps of 45 degrees
        double angle = Math.toDegrees(Math.atan2(x - this.data.playerX(),
                -(z - this.data.playerZ())));
        int i = Math.floorMod((int) Math.round(angle / 45.0), 8);
        return Component.m_237115_("computer.jcraft_scr.dir." + i);
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        // Scrolling up shrinks the radius by 0.8 (zoom in) and down grows it by 1.25; 400 becomes
        // 320. The cursor position is ignored, so zoom is about the centre.
        this.radius = Mth.m_14008_(this.radius * (delta > 0 ? 0.8 : 1.25),
                40.0, 40000.0);
        return true;
    }

    @Override
    public boolean m_7979_(double mouseX, double mouseY, int button, double dragX, double dragY) {
        // Pixels become blocks through the same scale. Dragging right lowers panX, so the ground
        // follows the cursor; at scale 0.2225 a 10 px drag moves about 45 blocks.
        double scale = (Math.min(this.mapW, this.mapH) / 2.0 - 6) / this.radius;
        this.panX -= dragX / scale;
        this.panZ -= dragY / scale;
        return true;
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // During boot any click is consumed just to skip it.
        if (this.ticks < BOOT_TICKS) {
            // a click skips the boot
            this.ticks = BOOT_TICKS;
            return true;
        }
        if (button == 1) {
            ComputerData.Entry clicked = targetAt(mouseX, mouseY);
            if (clicked != null) {
                // The new route is stored and sent together; the click sound is lower when the
                // resulting route's id is empty.
                this.route = PassioneComputerItem.toggleRoute(this.route, this.data.rome(), clicked);
                SCRNet.sendComputerRoute(this.route);
                if (this.f_96541_ != null) {
                    this.f_96541_.m_91106_().m_120367_(SimpleSoundInstance.m_263171_(
                            SoundEvents.f_12490_, this.route.id().isEmpty() ? 0.8F : 1.2F));
                }
                return true;
            }
        }
        // Other clicks fall through to the superclass, which is how the upgrade button receives
        // them.
        return super.m_6375_(mouseX, mouseY, button);
    }

    @Override
    public boolean m_7933_(int key, int scan, int modifiers) {
        // Key 256 is not used to skip the boot and falls through to the superclass.
        if (this.ticks < BOOT_TICKS && key != 256) {
            this.ticks = BOOT_TICKS;
            return true;
        }
        if (key == 82 && this.data.rome() != null) {
            // R: zoom out to fit Rome
            this.panX = 0;
            this.panZ = 0;
            // At least 800, or 1.2 times Rome's distance, so Rome lands inside the field with a
            // margin; 2000 blocks gives 2400. Without a Rome position, R falls through.
            this.radius = Math.max(800, Math.sqrt(sq(this.data.rome()[0], this.data.rome()[1])) * 1.2);
            return true;
        }
        if (key == 67) {
            // C: back to you
            this.panX = 0;
            this.panZ = 0;
            // Restores the default radius and recentres on the player.
            this.radius = HOME_RADIUS;
            return true;
        }
        return super.m_7933_(key, scan, modifiers);
    }
}
