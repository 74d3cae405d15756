// Stand-in for Minecraft 1.20.1 (net.minecraft.client.renderer.entity.EntityRenderDispatcher): only what this mod calls, kept plain.
package net.minecraft.client.renderer.entity;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;

public class EntityRenderDispatcher {
    /** The renderer of each entity type, filled by whoever registers renderers. */
    public final Map<EntityType<?>, EntityRenderer<?>> renderers = new HashMap<>();

    /** The player renderers by skin model name ("default", "slim"). */
    public final Map<String, EntityRenderer<? extends Player>> players = new HashMap<>();

    @SuppressWarnings("unchecked")
    public <T extends Entity> EntityRenderer<? super T> m_114382_(T entity) {
        // There is no fallback: an unknown model name gives null, while Minecraft uses the default
        // player renderer.
        if (entity instanceof AbstractClientPlayer player) return (EntityRenderer<? super T>) players.get(player.m_108564_());
        return (EntityRenderer<? super T>) renderers.get(entity.m_6095_());
    }
}
