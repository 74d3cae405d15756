/*
 * Checks the HUD overlays by reading the blit calls in a frame's recorded GUI calls. Before each
 * test a Requiem boss is spawned in a Rome arena far from the world origin and the game is ticked
 * so the client has it. The tests then add a laptop, a light orb, a dropped boss arrow or the Rome
 * fog, render, and check which mod textures were drawn. The first frame of a pair is thrown away
 * because the arrow indicator depends on a bar drawn in an earlier frame. Entities left in and
 * around the arena are removed afterwards.
 */
package net.evrarex.scr.client;


import net.evrarex.scr.SCRConfig;
import net.evrarex.scr.boss.RequiemBossEntity;
import net.evrarex.scr.entity.LightOrbEntity;
import net.evrarex.scr.item.BossArrowItem;
import net.evrarex.scr.net.SCRNet;
import net.evrarex.scr.registry.SCREntityTypes;
import net.evrarex.scr.registry.SCRItems;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.StandInGame;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** The HUD overlays drawn each frame: the Requiem bar with its arrow indicator, off-screen orb markers, the minimap. */
class SCRHudTest extends ClientTestBase {
    /**
     * OX moves the arena 40000 blocks east so that it stays clear of other tests' worlds.
     */
    private static final int Y = StandInGame.FLAT_SURFACE, OX = 40000;
    private final ServerLevel level = game.server().m_129783_();
    /**
     * Spans 64 blocks on x and z and runs from 12 below the surface to 40 above it, matching the
     * corners passed to spawnInRome.
     */
    private final BoundingBox zone = new BoundingBox(OX, Y - 12, 0, OX + 63, Y + 40, 63);
    private RequiemBossEntity boss;

    @BeforeEach
    void fight() {
        // Stands the player near the arena's centre, 8 blocks south of the boss.
        p.m_6021_(OX + 32.5, Y, 40);
        RequiemBossEntity.spawnInRome(level, new BlockPos(OX + 32, Y, 32), new BlockPos(OX, Y - 12, 0), new BlockPos(OX + 63, Y + 40, 63));
        // Chooses the boss by its zone, in case bosses from other tests are still loaded.
        boss = level.m_143280_(SCREntityTypes.REQUIEM_BOSS.get(), b -> zone.equals(b.zone())).get(0);
        // Twenty ticks let the client receive the boss before anything is rendered.
        game.tick(20);
    }

    @AfterEach
    void cleanUp() {
        // Inflates the arena by 40 blocks so the dropped arrow and the orb are caught too; players
        // are kept.
        level.m_6443_(Entity.class, net.minecraft.world.phys.AABB.m_82321_(zone).m_82400_(40), e -> !(e instanceof ServerPlayer)).forEach(Entity::m_146870_);
    }

    private static boolean blits(GuiGraphics g, String texture) {
        // Matches only the mod's GUI textures, by their full id.
        ResourceLocation id = new ResourceLocation("jcraft_scr", "textures/gui/" + texture + ".png");
        return g.calls.stream().anyMatch(c -> c.op().equals("blit") && id.equals(c.args().get(0)));
    }

    @Test
    void theRequiemBarArrowIndicatorOrbMarkerAndMinimapAreDrawn() {
        p.m_150109_().m_36054_(new ItemStack(SCRItems.PASSIONE_COMPUTER.get()));
        LightOrbEntity.create(level, p, boss);
        // Sends the Rome zone to the player, which makes the deep fog the indicator waits for.
        SCRNet.sendRomeZone(p, zone, Y, 200);
        BossArrowItem.drop(level, BossArrowItem.of(boss), p.m_20182_().m_82520_(0, 0, -10), Vec3.f_82478_); // behind the player
        game.tick(20);
        game.renderFrame(0);
        GuiGraphics g = game.renderFrame(0).gui(); // the indicator follows the bar drawn in the frames before
        assertTrue(blits(g, "requiem_bar_full"));
        // The Requiem bar is drawn in place of the vanilla boss bar.
        assertFalse(g.calls.stream().anyMatch(c -> c.op().equals("blit") && c.args().get(0).toString().endsWith("bars.png")), "no vanilla bar");
        assertTrue(blits(g, "requiem_arrow_hud_off"));
        assertTrue(blits(g, "offscreen_light"));
        // Drawing this marker proves that the client's entity for the dropped arrow carries the
        // arrow stack.
        assertTrue(blits(g, "offscreen_arrow"), "the client's copy of the loose arrow holds its stack");
        assertTrue(blits(g, "minimap_frame_round"));
    }

    @Test
    void theIndicatorWaitsForDeepFogAndTheMinimapAndHudObeyTheirSwitches() {
        game.renderFrame(0);
        GuiGraphics clear = game.renderFrame(0).gui();
        assertTrue(blits(clear, "requiem_bar_full"));
        // No Rome zone was sent in this test, so neither the on nor the off indicator may appear.
        assertFalse(blits(clear, "requiem_arrow_hud_off") || blits(clear, "requiem_arrow_hud_on"), "no indicator without the fog");

        // The laptop is only added to the inventory, not held, yet the minimap still shows.
        p.m_150109_().m_36054_(new ItemStack(SCRItems.PASSIONE_COMPUTER.get()));
        game.tick(1);
        assertTrue(blits(game.renderFrame(0).gui(), "minimap_frame_round"));
        SCRConfig.MINIMAP.set(false);
        try {
            assertFalse(blits(game.renderFrame(0).gui(), "minimap_frame_round"));
        } finally {
            // Reset in finally because the switch is shared with the other tests.
            SCRConfig.MINIMAP.set(true);
        }
        // Setting this option flag makes the frame record no GUI calls at all.
        game.client().f_91066_.f_92062_ = true;
        try {
            assertTrue(game.renderFrame(0).gui().calls.isEmpty(), "F1 hides the HUD");
        } finally {
            game.client().f_91066_.f_92062_ = false;
        }
    }
}
