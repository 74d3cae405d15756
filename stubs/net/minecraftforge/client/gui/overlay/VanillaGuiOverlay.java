// Stand-in for Forge 47 (net.minecraftforge.client.gui.overlay.VanillaGuiOverlay): only what this mod calls, kept plain.
package net.minecraftforge.client.gui.overlay;

import net.minecraft.resources.ResourceLocation;

public enum VanillaGuiOverlay {
    /**
     * Only three of Forge's vanilla overlays exist here.
     */
    HOTBAR("hotbar"), BOSS_EVENT_PROGRESS("boss_event_progress"), CHAT_PANEL("chat_panel");

    private final ResourceLocation id;

    VanillaGuiOverlay(String id) {
        this.id = new ResourceLocation("minecraft", id);
    }

    public ResourceLocation id() {
        return id;
    }
}
