// Stand-in for Minecraft 1.20.1 (net.minecraft.server.packs.resources.ResourceManager): only what this mod calls, kept plain.
package net.minecraft.server.packs.resources;

import java.io.IOException;
import java.io.InputStream;

import net.minecraft.resources.ResourceLocation;

@FunctionalInterface
public interface ResourceManager {
    InputStream m_215595_(ResourceLocation id) throws IOException;
}
