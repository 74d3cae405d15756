// Stand-in for Architectury (dev.architectury.event.events.client.ClientTickEvent): client tick listeners, kept plain.
package dev.architectury.event.events.client;

import dev.architectury.event.Event;

import net.minecraft.client.Minecraft;

public interface ClientTickEvent {
    /**
     * Nothing here fires this; Architectury calls it every client tick.
     */
    Event<Client> CLIENT_POST = new Event<>(listeners -> minecraft -> listeners.forEach(l -> l.tick(minecraft)));

    @FunctionalInterface
    interface Client {
        void tick(Minecraft minecraft);
    }
}
