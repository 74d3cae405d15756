/*
 * Checks the laptop's minimap and terrain recorder with the shared game and helpers from
 * ComputerTest. The first test holds a laptop with a route and checks the minimap's frame, target
 * label and marker, and the pixels of its dynamic texture. The same test then covers the frame
 * styles, the minimap key and the server side of the key. The second test walks into far-off
 * terrain, opens the laptop's map view, moves away so the recorded region is evicted, and reads
 * the saved PNG. Each test joins its own player and leaves at the end, closing any open screen.
 */
package net.evrarex.scr.item;

import com.mojang.blaze3d.platform.NativeImage;
import com.mojang.blaze3d.vertex.BufferUploader;
import net.arna.jcraft.api.attack.enums.MoveInputType;
import net.arna.jcraft.common.network.c2s.PlayerInputPacket;
import net.evrarex.scr.SCRConfig;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.server.StandInGame;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.material.MapColor;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Stream;

import static net.evrarex.scr.item.ComputerTest.GAME;
import static net.evrarex.scr.item.ComputerTest.frame;
import static net.evrarex.scr.item.ComputerTest.laptop;
import static net.evrarex.scr.item.ComputerTest.texts;
import static org.junit.jupiter.api.Assertions.*;

/** The minimap, the terrain recorder. */
class ComputerMapTest {
    ServerPlayer player;

    @BeforeEach
    void join() {
        // A fresh player for each test, so that held items and position don't carry over.
        player = GAME.join("Map");
    }

    @AfterEach
    void leave() {
        // Closes any screen the map test opened before the player leaves.
        GAME.client().m_91152_(null);
        GAME.leave(player);
    }

    static boolean drawn(GuiGraphics g, String texture) {
        return g.calls.stream().anyMatch(c -> c.op().equals("blit") && c.args().get(0).toString().endsWith(texture));
    }

    @Test
    void minimapShowsTerrainRouteAndTarget() {
        // Starts 20000 blocks out, on fresh terrain.
        player.m_6021_(20000.5, StandInGame.FLAT_SURFACE, 20000.5);
        ItemStack stack = laptop(0);
        // Sets a route to a target 40 blocks east of the player's block.
        PassioneComputerItem.setRoute(stack, player.m_284548_(), new ComputerData.Entry("jcraft:nowhere", 20040, 20000));
        player.m_21008_(InteractionHand.MAIN_HAND, stack);
        // Twelve ticks let the client load the area and paint the minimap.
        GAME.tick(12);
        GuiGraphics g = frame(0, 0, 0);
        assertTrue(drawn(g, "minimap_frame_round.png"));
        // The target lies 39.5 blocks east of the player at x 20000.5 and is shown as 40, under
        // the name taken from the id's path.
        assertTrue(texts(g).contains("Nowhere 40"), "target name and distance");
        assertTrue(g.calls.stream().anyMatch(c -> c.op().equals("fill") && c.args().get(4).equals(0xFFFF55FF)), "target marker");
        NativeImage img = GAME.client().m_91097_().textures.entrySet().stream()
                .filter(e -> e.getKey().m_135815_().startsWith("dynamic/jcraft_scr_minimap")).findFirst().orElseThrow().getValue().m_117991_();
        assertEquals(0, img.m_84985_(0, 0), "outside the round mask");
        // The pixel at 48,48 is the ground under the player, drawn in the dirt map colour.
        assertEquals(MapColor.DIRT.m_284280_(MapColor.Brightness.NORMAL), img.m_84985_(48, 48), "the ground under the player");
        // The pixel at 52,48 lies 4 pixels in +x from the player pixel, which is the direction of
        // the target.
        assertEquals(0xFF5AC2E8, img.m_84985_(52, 48), "the route stamped towards the target");

        SCRConfig.MINIMAP_STYLE.set(SCRConfig.MinimapStyle.SQUARE);
        try {
            assertTrue(drawn(frame(0, 0, 0), "minimap_frame_square.png"));
        } finally {
            // Reset in finally so other tests keep the round frame.
            SCRConfig.MINIMAP_STYLE.set(SCRConfig.MinimapStyle.ROUND);
        }
        GAME.clientSide().key(GLFW.GLFW_KEY_G, GLFW.GLFW_PRESS);
        assertFalse(drawn(frame(0, 0, 0), "minimap_frame_round.png"), "the key hides it");
        GAME.clientSide().key(GLFW.GLFW_KEY_G, GLFW.GLFW_PRESS);
        assertTrue(drawn(frame(0, 0, 0), "minimap_frame_round.png"));
        // While the laptop is held, the server also takes the key's move input.
        assertTrue(PlayerInputPacket.initStandOrSpecMove(player, MoveInputType.SPECIAL2), "the server swallows the key's move input");

        player.m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
        GAME.tick(1);
        assertFalse(drawn(frame(0, 0, 0), "minimap_frame_round.png"), "no laptop, no minimap");
        // Without the laptop that input is no longer taken.
        assertFalse(PlayerInputPacket.initStandOrSpecMove(player, MoveInputType.SPECIAL2));
    }

    @Test
    void loadedChunksArePaintedShownSavedAndEvicted() throws IOException {
        player.m_6021_(-20000.5, StandInGame.FLAT_SURFACE, -20000.5);
        // Sixty ticks let the chunks around the player load so they can be recorded.
        GAME.tick(60);
        // Reuses ComputerTest's use helper by handing it this player and level.
        ComputerTest t = new ComputerTest();
        t.player = player;
        t.level = player.m_284548_();
        t.use(laptop(0));
        // Space is pressed after the laptop is used, before the map view is drawn.
        GAME.clientSide().key(GLFW.GLFW_KEY_SPACE, GLFW.GLFW_PRESS);
        // Cleared so that only what the screen draws now is counted.
        BufferUploader.DRAWN.clear();
        frame(0, 0, 0);
        assertFalse(BufferUploader.DRAWN.isEmpty(), "the screen draws the recorded regions");
        GAME.client().m_91152_(null);

        // Moving 40000 blocks east and ticking 201 times leaves the recorded region behind, so it
        // is evicted and saved.
        player.m_6021_(20000.5, StandInGame.FLAT_SURFACE, -20000.5);
        GAME.tick(201);
        Path png;
        // Walks the whole map folder and finds the region file by its name.
        try (Stream<Path> files = Files.walk(GAME.client().gameDirectory.toPath().resolve("jcraft_scr/map"))) {
            png = files.filter(f -> f.getFileName().toString().equals("-79_-79.png")).findFirst().orElseThrow();
        }
        BufferedImage img = ImageIO.read(png.toFile());
        int m = MapColor.Brightness.NORMAL.modifier, c = MapColor.DIRT.col;
        // Scales each RGB channel of the dirt colour by the NORMAL brightness modifier over 255
        // and sets alpha to opaque. Integer division truncates, so with a modifier of m a channel
        // c becomes floor(c × m / 255).
        int dirt = 0xFF000000 | (c >> 16 & 0xFF) * m / 255 << 16 | (c >> 8 & 0xFF) * m / 255 << 8 | (c & 0xFF) * m / 255;
        // Compared as hex strings so that a failure shows both colours readably.
        assertEquals(Integer.toHexString(dirt), Integer.toHexString(img.getRGB(224, 224)), "painted, saved when evicted");
    }
}
