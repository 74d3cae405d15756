/*
 * Forge implementation of one client platform call: it fetches a baked model from the game's model
 * manager by id, for models registered outside any block or item.
 */
package net.evrarex.scr.client.forge;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.resources.ResourceLocation;

/** Forge side of {@link net.evrarex.scr.client.SCRClientPlatform}. */
public final class SCRClientPlatformImpl {
    private SCRClientPlatformImpl() {}

    /**
     * A baked model registered as an extra model (not tied to a block or item), looked up by its
     * plain id; Forge answers the missing model when it was not registered.
     */
    public static BakedModel extraModel(ResourceLocation id) {
        return Minecraft.m_91087_().m_91304_().getModel(id);
    }
}
