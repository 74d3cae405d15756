// Stand-in for Minecraft 1.20.1 (net.minecraft.client.gui.components.BossHealthOverlay): the client's boss bars, kept plain.
package net.minecraft.client.gui.components;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Holds the bars only; nothing here draws them or applies boss-bar updates, unlike Minecraft's
 * overlay, which does both.
 */
public class BossHealthOverlay {
    /** The bars the server shows this client, by id, in the order they came (the host keeps them in step). */
    public final Map<UUID, LerpingBossEvent> f_93699_ = new LinkedHashMap<>();
}
