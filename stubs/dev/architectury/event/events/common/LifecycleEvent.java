// Stand-in for Architectury (dev.architectury.event.events.common.LifecycleEvent): server lifecycle listeners, kept plain.
package dev.architectury.event.events.common;

import dev.architectury.event.Event;

import net.minecraft.server.MinecraftServer;

public interface LifecycleEvent {
    /**
     * Nothing here fires this; Architectury fires it once the server starts.
     */
    Event<ServerState> SERVER_STARTED = new Event<>(listeners -> server -> listeners.forEach(l -> l.stateChanged(server)));

    @FunctionalInterface
    interface ServerState {
        void stateChanged(MinecraftServer server);
    }
}
