// Stand-in for Forge 47 (net.minecraftforge.data.event.GatherDataEvent): a mod-bus event; mods add their data
// providers to the generator, which ModLoader.gatherData then runs.
package net.minecraftforge.data.event;

import net.minecraft.data.DataGenerator;
import net.minecraftforge.eventbus.api.Event;

/**
 * Unlike Forge's, this stub has no lookup provider, existing file helper or mod container.
 */
public class GatherDataEvent extends Event {
    private final DataGenerator generator;
    private final boolean includeServer;
    private final boolean includeClient;

    public GatherDataEvent(DataGenerator generator, boolean includeServer, boolean includeClient) {
        this.generator = generator;
        this.includeServer = includeServer;
        this.includeClient = includeClient;
    }

    public DataGenerator getGenerator() {
        return generator;
    }

    public boolean includeServer() {
        return includeServer;
    }

    public boolean includeClient() {
        return includeClient;
    }
}
