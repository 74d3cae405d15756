// Stand-in for Minecraft 1.20.1 (net.minecraft.client.renderer.entity.EntityRenderDispatcher): only what this mod calls, kept plain.
package net.minecraft.client.renderer.entity;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;

public class EntityRenderDispatcher {
    /** The renderer of each entity type, filled by whoever registers renderers. */
    public final Map<EntityType<?>, EntityRenderer<?>> renderers = new HashMap<>();

    @SuppressWarnings("unchecked")
    public <T extends Entity> EntityRenderer<? super T> m_114382_(T entity) {
        return (EntityRenderer<? super T>) renderers.get(entity.m_6095_());
    }
}
