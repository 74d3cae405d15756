/*
 * Registers four client-side HUD overlays with Forge's overlay system; each overlay ignores the
 * gui argument and passes graphics, partial tick and screen size to a static render method
 * elsewhere.
 */
package net.evrarex.scr.client.forge;

import net.evrarex.scr.client.EvolvingChariotRenderer;
import net.evrarex.scr.client.hud.ArrowHud;
import net.evrarex.scr.client.hud.MinimapHud;
import net.evrarex.scr.client.hud.OffscreenHud;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * The overlay registration event is fired on the mod event bus, not the game bus, and Dist.CLIENT
 * keeps this class from subscribing on a dedicated server.
 */
@Mod.EventBusSubscriber(modid = "jcraft_scr", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.MOD)
public final class SCRHud {

    private SCRHud() {
    }

    @SubscribeEvent
    public static void registerOverlays(RegisterGuiOverlaysEvent event) {
        // Both "above all" overlays are drawn after every vanilla layer, so they sit over the
        // hotbar, chat and other HUD elements.
        event.registerAboveAll("requiem_offscreen", (gui, g, partialTick, width, height) ->
                OffscreenHud.render(g, partialTick, width, height));
        event.registerAboveAll("evolution_flash", (gui, g, partialTick, width, height) ->
                EvolvingChariotRenderer.renderFlash(g, partialTick, width, height));
        // Justo encima del hotbar.
        event.registerAbove(VanillaGuiOverlay.HOTBAR.id(), "requiem_arrow", (gui, g, partialTick, width, height) ->
                ArrowHud.render(g, partialTick, width, height));
        // Justo debajo del chat.
        event.registerBelow(VanillaGuiOverlay.CHAT_PANEL.id(), "passione_minimap", (gui, g, partialTick, width, height) ->
                MinimapHud.render(g, partialTick, width, height));
    }
}
