// Stand-in for Minecraft 1.20.1 (net.minecraft.client.resources.DefaultPlayerSkin): only what this mod calls, kept plain.
package net.minecraft.client.resources;

import java.util.UUID;

import net.minecraft.resources.ResourceLocation;

public final class DefaultPlayerSkin {
    private static final ResourceLocation WIDE = new ResourceLocation("textures/entity/player/wide/steve.png");
    private static final ResourceLocation SLIM = new ResourceLocation("textures/entity/player/slim/alex.png");

    private DefaultPlayerSkin() {
    }

    public static ResourceLocation m_118626_() {
        return WIDE;
    }

    public static ResourceLocation m_118627_(UUID id) {
        return slim(id) ? SLIM : WIDE;
    }

    public static String m_118629_(UUID id) {
        return slim(id) ? "slim" : "default";
    }

    /** The id's hash parity picks the slim or the wide default. */
    private static boolean slim(UUID id) {
        // Only Steve or Alex can come out here; Minecraft picks among eighteen default skins by
        // the id's hash.
        return (id.hashCode() & 1) == 1;
    }
}
