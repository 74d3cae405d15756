// Stand-in for Forge 47 (net.minecraftforge.event.level.LevelEvent): only what this mod calls, kept plain.
package net.minecraftforge.event.level;

import net.minecraft.world.level.Level;
import net.minecraftforge.eventbus.api.Event;

public class LevelEvent extends Event {
    /**
     * Forge's takes and returns a LevelAccessor, not a Level.
     */
    private final Level level;

    public LevelEvent(Level level) {
        this.level = level;
    }

    public Level getLevel() {
        return level;
    }
}
