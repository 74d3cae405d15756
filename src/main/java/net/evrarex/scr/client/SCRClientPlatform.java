/*
 * Passes extra baked-model lookups by ResourceLocation to SCRClientPlatformImpl, and
 * @ExpectPlatform marks the method for Architectury's per-loader implementation.
 */
package net.evrarex.scr.client;

import dev.architectury.injectables.annotations.ExpectPlatform;

import net.evrarex.scr.client.forge.SCRClientPlatformImpl;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.resources.ResourceLocation;

/** Platform-specific lookup of extra baked models. */
public final class SCRClientPlatform {

    private SCRClientPlatform() {
    }

    @ExpectPlatform
    public static BakedModel extraModel(ResourceLocation id) {
        return SCRClientPlatformImpl.extraModel(id);
    }
}
