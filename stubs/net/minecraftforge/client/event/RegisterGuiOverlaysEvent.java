// Stand-in for Forge 47 (net.minecraftforge.client.event.RegisterGuiOverlaysEvent): only what this mod calls, kept plain.
// It keeps the overlays in drawing order, starting with the vanilla ones (which draw nothing here).
package net.minecraftforge.client.event;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.client.gui.overlay.IGuiOverlay;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.eventbus.api.Event;

public class RegisterGuiOverlaysEvent extends Event {
    private final String namespace;
    public final List<ResourceLocation> order = new ArrayList<>();
    public final Map<ResourceLocation, IGuiOverlay> overlays = new LinkedHashMap<>();

    /** Posted once per mod: new overlay ids take the mod's namespace. */
    public RegisterGuiOverlaysEvent(String namespace) {
        this.namespace = namespace;
        for (VanillaGuiOverlay vanilla : VanillaGuiOverlay.values()) {
            order.add(vanilla.id());
            overlays.put(vanilla.id(), (gui, g, partialTick, width, height) -> {
            });
        }
    }

    public void registerAboveAll(String id, IGuiOverlay overlay) {
        register(order.size(), id, overlay);
    }

    public void registerAbove(ResourceLocation other, String id, IGuiOverlay overlay) {
        register(indexOf(other) + 1, id, overlay);
    }

    public void registerBelow(ResourceLocation other, String id, IGuiOverlay overlay) {
        register(indexOf(other), id, overlay);
    }

    private int indexOf(ResourceLocation other) {
        int i = order.indexOf(other);
        // This stub throws IllegalArgumentException for an unregistered overlay, where Forge
        // throws IllegalStateException.
        if (i < 0) {
            throw new IllegalArgumentException("Unknown overlay " + other);
        }
        return i;
    }

    private void register(int index, String id, IGuiOverlay overlay) {
        ResourceLocation key = new ResourceLocation(namespace, id);
        // This stub throws IllegalStateException for a repeated id, where Forge throws
        // IllegalArgumentException.
        if (overlays.containsKey(key)) {
            throw new IllegalStateException("Overlay already registered: " + key);
        }
        order.add(index, key);
        overlays.put(key, overlay);
    }
}
