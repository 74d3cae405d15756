// Stand-in for Minecraft 1.20.1 (net.minecraft.client.multiplayer.ClientChunkCache): only what this mod calls, kept plain.
package net.minecraft.client.multiplayer;

import net.minecraft.world.level.chunk.LevelChunk;

import org.jetbrains.annotations.Nullable;

public class ClientChunkCache {
    private final ClientLevel level;

    public ClientChunkCache(ClientLevel level) {
        this.level = level;
    }

    /** The loaded chunk, or null when the level holds no chunk there (load is ignored on the client). */
    @Nullable
    public LevelChunk getChunk(int x, int z, boolean load) {
        // This gives null even when load is true, while Minecraft then gives an empty chunk.
        return level.m_7232_(x, z) ? level.m_6325_(x, z) : null;
    }
}
