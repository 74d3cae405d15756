/*
 * Drives the laptop's screen end to end through the shared GAME. A player is placed near or far
 * from a Rome start, a laptop is used, the boot is skipped with a key, and the test waits for the
 * search to end. Each rendered frame is then read back as recorded draw calls: at and scale pull
 * an icon's position and the current map scale out of them. romeSet and romeNear work out Rome
 * start chunks from the structure set's own placement, and leave clears the screen before the
 * player goes so no test inherits another's screen.
 */
package net.evrarex.scr.item;

import net.evrarex.scr.world.RomeZones;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.server.StandInGame;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureSet;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.server.ServerStoppingEvent;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

import java.util.List;

import static net.evrarex.scr.item.ComputerTest.GAME;
import static net.evrarex.scr.item.ComputerTest.frame;
import static net.evrarex.scr.item.ComputerTest.laptop;
import static net.evrarex.scr.item.ComputerTest.screen;
import static net.evrarex.scr.item.ComputerTest.texts;
import static org.junit.jupiter.api.Assertions.*;

/** The screen, the search, the route. */
class ComputerScreenTest {
    /**
     * Set by openAt and read by leave, so every test calls openAt before anything that needs the
     * player.
     */
    ServerPlayer player;

    @AfterEach
    void leave() {
        // Clears the client's screen before the player leaves, so screen() starts out null in the
        // next test.
        GAME.client().m_91152_(null);
        GAME.leave(player);
    }

    /**
     * Picks the set whose structure is the registered Rome; orElseThrow fails the test here rather
     * than later on a null.
     */
    static StructureSet romeSet() {
        List<StructureSet> sets = StructureSet.all();
        Structure rome = BuiltInRegistries.registry(Registries.f_256944_).m_6246_(RomeZones.ROME);
        return sets.stream().filter(s -> s.structure() == rome).findFirst().orElseThrow();
    }

    /** Opens a laptop at x, z and waits for its search to end. */
    GuiGraphics openAt(int x, int z, int lvl) {
        player = GAME.join("Screen");
        // Half-block offsets stand the player in the middle of block x, z at the flat surface
        // height.
        player.m_6021_(x + 0.5, StandInGame.FLAT_SURFACE, z + 0.5);
        GAME.tick(2);
        // A fresh ComputerTest is made only for its use helper; its @BeforeEach never runs, so
        // player and level are filled in by hand.
        ComputerTest t = new ComputerTest();
        t.player = player;
        t.level = player.m_284548_();
        t.use(laptop(lvl));
        assertNotNull(screen());
        // The emblem must be drawn first, which shows the boot is running before the space key
        // skips it.
        assertNotNull(at(frame(0, 0, 0), "passione_emblem.png"), "the boot shows the emblem");
        GAME.clientSide().key(GLFW.GLFW_KEY_SPACE, GLFW.GLFW_PRESS);
        // At most 300 rounds of one tick and a 5 ms sleep while the searching text is drawn; a
        // search that never ends costs about 1.5 s of sleep, and the frame is returned anyway so
        // the assertions fail.
        for (int i = 0; i < 300 && texts(frame(0, 0, 0)).contains("computer.jcraft_scr.searching"); i++) {
            GAME.tick(1);
            sleep();
        }
        return frame(0, 0, 0);
    }

    /**
     * Turns an interrupt into an unchecked failure so the wait loop needs no throws clause.
     */
    static void sleep() {
        try {
            Thread.sleep(5);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Position of the first blit whose texture path ends with the given name, moved 8 pixels right
     * and down from the drawn corner: a blit at (100, 40) gives (108, 48), the point hovered and
     * clicked below. Null when nothing matches.
     */
    static int[] at(GuiGraphics g, String texture) {
        for (GuiGraphics.Call c : g.calls) {
            if (c.op().equals("blit") && c.args().get(0).toString().endsWith(texture)) return new int[]{(int) c.args().get(1) + 8, (int) c.args().get(2) + 8};
        }
        return null;
    }

    /**
     * First argument of the first drawn computer.jcraft_scr.scale text, the number compared with
     * 400 and 320 below; null if that text is not drawn in this frame.
     */
    static Object scale(GuiGraphics g) {
        for (GuiGraphics.Call c : g.calls) {
            if (!c.args().isEmpty() && c.args().get(0) instanceof net.minecraft.network.chat.Component t && t.getContents()
                    instanceof net.minecraft.network.chat.contents.TranslatableContents tc && tc.getKey().equals("computer.jcraft_scr.scale")) return tc.m_237523_()[0];
        }
        return null;
    }

    @Test
    void bootMapHoverZoomPanAndRouteToRome() {
        // Start chunk of the Rome set's region (1, 1); the laptop is opened 700 blocks past that
        // chunk's minimum corner on both axes, and the listed Rome position must still equal that
        // corner.
        ChunkPos rome = romeSet().startChunk(ChunkGenerator.SEED, 1, 1);
        GuiGraphics g = openAt(rome.m_45604_() + 700, rome.m_45605_() + 700, 1);
        List<String> text = texts(g);
        assertTrue(text.contains("computer.jcraft_scr.title"), "a key skipped the boot");
        assertTrue(text.contains("X " + rome.m_45604_() + "  Z " + rome.m_45605_()), "Rome found and listed");
        assertTrue(text.contains("Monastery") && text.contains("Arrow ruin"), "the host's structures found and listed");
        assertNotNull(at(g, "map/monastery.png"));
        // The same corner must be stored on the held stack, so the find is kept and not only
        // drawn.
        assertArrayEquals(new int[]{rome.m_45604_(), rome.m_45605_()}, PassioneComputerItem.rememberedRome(player.m_21205_(), player.m_284548_()));

        // The pin position from at serves both as the hover point and as the click point.
        int[] pin = at(g, "map/rome.png");
        List<String> hover = texts(frame(pin[0], pin[1], 0));
        assertTrue(hover.contains("computer.jcraft_scr.route.set"), "hover details");

        // Button 1 on the pin sets the route; the two ticks let it reach the server before the
        // held stack is read.
        assertTrue(screen().m_6375_(pin[0], pin[1], 1));
        GAME.tick(2);
        assertEquals("rome", PassioneComputerItem.route(player.m_21205_(), player.m_284548_()).id());
        // Route dots are recognised as fill calls whose fifth argument equals this colour value.
        assertTrue(frame(0, 0, 0).calls.stream().anyMatch(c -> c.op().equals("fill") && c.args().get(4).equals(0xFFE8C25A)), "route dots");
        assertTrue(texts(frame(pin[0], pin[1], 0)).contains("computer.jcraft_scr.route.remove"));
        screen().m_6375_(pin[0], pin[1], 1);
        GAME.tick(2);
        assertNull(PassioneComputerItem.route(player.m_21205_(), player.m_284548_()), "clicking the target again clears it");

        // Scale starts at 400, one scroll step brings it to 320, R fits Rome above 800, and C
        // returns it to 400.
        assertEquals(400, scale(frame(0, 0, 0)));
        screen().m_6050_(0, 0, 1);
        assertEquals(320, scale(frame(0, 0, 0)));
        int[] before = at(frame(0, 0, 0), "map/monastery.png");
        // A drag of 10 in x must move the monastery icon by 10, within 1 pixel of rounding.
        screen().m_7979_(0, 0, 0, 10, 0);
        assertEquals(before[0] + 10, at(frame(0, 0, 0), "map/monastery.png")[0], 1, "the ground follows the drag");
        GAME.clientSide().key(GLFW.GLFW_KEY_R, GLFW.GLFW_PRESS);
        assertTrue((int) scale(frame(0, 0, 0)) > 800, "R fits Rome");
        GAME.clientSide().key(GLFW.GLFW_KEY_C, GLFW.GLFW_PRESS);
        assertEquals(400, scale(frame(0, 0, 0)));

        // Keyed by the player's position, the cache must give back the same corner for
        // jcraft_scr:rome.
        assertArrayEquals(new int[]{rome.m_45604_(), rome.m_45605_()},
                ComputerCache.get(player.m_284548_()).peek(player.m_20183_(), "jcraft_scr:rome"), "cached for the cell");

        // The option is off only inside the try and set back to true in finally, so other tests
        // still find host structures.
        net.evrarex.scr.SCRConfig.LAPTOP_JCRAFT_STRUCTURES.set(false);
        try {
            // The instance initialiser fills player and level before use runs; reopening the held
            // laptop searches again with the option off.
            new ComputerTest() {{ player = ComputerScreenTest.this.player; level = player.m_284548_(); }}.use(player.m_21205_());
            List<String> off = texts(frame(0, 0, 0));
            assertTrue(off.contains("computer.jcraft_scr.none") && !off.contains("Monastery"), "the option off finds no host structures");
        } finally {
            net.evrarex.scr.SCRConfig.LAPTOP_JCRAFT_STRUCTURES.set(true);
        }
    }

    @Test
    void noRomeFoundFarFromEveryStart() {
        StructureSet set = romeSet();
        // Walks c up from 2 until no start lies within 100 chunks of chunk (c*64+32, c*64+32).
        // Block c*1024+512 lies in that very chunk, since 1024 blocks are 64 chunks and 512 are
        // 32; with c = 2 that is chunk 160 and block 2560.
        int c = 2;
        while (romeNear(set, c * 64 + 32)) c++;
        List<String> text = texts(openAt(c * 1024 + 512, c * 1024 + 512, 0));
        assertTrue(text.contains("computer.jcraft_scr.no_rome"));
        assertTrue(text.contains("computer.jcraft_scr.locked"), "level 0 finds nothing");
    }

    /** Whether a start chunk of the set lies within 100 chunks of chunk (c, c). */
    static boolean romeNear(StructureSet set, int c) {
        // Only regions whose index can hold a nearby start are tried: with spacing 32 and c = 160,
        // rx and rz run from floorDiv(60, 32) = 1 to floorDiv(260, 32) = 8.
        for (int rx = Math.floorDiv(c - 100, set.spacing()); rx <= Math.floorDiv(c + 100, set.spacing()); rx++) {
            for (int rz = Math.floorDiv(c - 100, set.spacing()); rz <= Math.floorDiv(c + 100, set.spacing()); rz++) {
                ChunkPos s = set.startChunk(ChunkGenerator.SEED, rx, rz);
                // Near means within 100 chunks on both axes, a square and not a circle.
                if (Math.abs(s.f_45578_ - c) <= 100 && Math.abs(s.f_45579_ - c) <= 100) return true;
            }
        }
        return false;
    }

    @Test
    void stoppingTheServerForgetsPlacedLaptops() {
        // Level 0 far from the other tests' spots; the screen is closed at once since only the
        // placed laptop matters here.
        openAt(-9000, 9000, 0);
        GAME.client().m_91152_(null);
        BlockPos at = player.m_20183_().m_7918_(1, 0, 0);
        // Places the held laptop's own block one block east with flag 3; the ternary gives null if
        // the held item is not a PassioneComputerItem.
        player.m_284548_().m_7731_(at, player.m_21205_().m_41720_() instanceof PassioneComputerItem i ? i.m_40614_().m_49966_() : null, 3);
        new ComputerTest() {{ player = ComputerScreenTest.this.player; level = player.m_284548_(); }}.useOn(at);
        // With the hand emptied, a route could only land on the placed laptop's stack.
        player.m_21008_(net.minecraft.world.InteractionHand.MAIN_HAND, net.minecraft.world.item.ItemStack.f_41583_);
        // The stopping event is posted directly; the route sent afterwards must not reach the
        // placed laptop, which the block entity's stack shows.
        MinecraftForge.EVENT_BUS.post(new ServerStoppingEvent(GAME.server()));
        net.evrarex.scr.net.SCRNet.sendComputerRoute(new ComputerData.Entry("rome", 1, 2));
        GAME.tick(2);
        assertNull(PassioneComputerItem.route(((PassioneLaptopBlockEntity) player.m_284548_().m_7702_(at)).stack(), player.m_284548_()));
        // Replaces the laptop block so it does not stay behind in the shared world.
        player.m_284548_().m_7731_(at, net.minecraft.world.level.block.Blocks.f_50016_.m_49966_(), 3);
    }
}
