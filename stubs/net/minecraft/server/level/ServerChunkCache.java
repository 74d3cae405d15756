// Stand-in for Minecraft 1.20.1 (net.minecraft.server.level.ServerChunkCache): only what this mod calls, kept plain.
package net.minecraft.server.level;

import net.minecraft.world.level.chunk.ChunkGenerator;

public class ServerChunkCache {
    private final ChunkGenerator generator;

    public ServerChunkCache(ChunkGenerator generator) {
        this.generator = generator;
    }

    public ChunkGenerator m_8481_() {
        return generator;
    }
}
