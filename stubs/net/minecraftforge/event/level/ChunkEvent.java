// Stand-in for Forge 47 (net.minecraftforge.event.level.ChunkEvent): only what this mod calls, kept plain.
package net.minecraftforge.event.level;

import net.minecraft.world.level.Level;
import net.minecraft.world.level.chunk.LevelChunk;

public class ChunkEvent extends LevelEvent {
    private final LevelChunk chunk;

    public ChunkEvent(Level level, LevelChunk chunk) {
        super(level);
        this.chunk = chunk;
    }

    public LevelChunk getChunk() {
        return chunk;
    }

    public static class Load extends ChunkEvent {
        /**
         * No isNewChunk flag here, unlike Forge's Load.
         */
        public Load(Level level, LevelChunk chunk) {
            super(level, chunk);
        }
    }
}
