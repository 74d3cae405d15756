// Stand-in for Architectury (dev.architectury.event.events.common.TickEvent): server tick listeners, kept plain.
package dev.architectury.event.events.common;

import dev.architectury.event.Event;

import net.minecraft.server.MinecraftServer;

public interface TickEvent {
    /**
     * Nothing here fires this; Architectury calls it every server tick.
     */
    Event<Server> SERVER_POST = new Event<>(listeners -> server -> listeners.forEach(l -> l.tick(server)));

    @FunctionalInterface
    interface Server {
        void tick(MinecraftServer server);
    }
}
