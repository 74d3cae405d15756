// Stand-in for Architectury (dev.architectury.event.events.client.ClientPlayerEvent): client player quit listeners, kept plain.
package dev.architectury.event.events.client;

import dev.architectury.event.Event;

import net.minecraft.client.player.LocalPlayer;

public interface ClientPlayerEvent {
    /**
     * Only QUIT here; Architectury also has join and respawn.
     */
    Event<ClientPlayerQuit> CLIENT_PLAYER_QUIT = new Event<>(listeners -> player -> listeners.forEach(l -> l.quit(player)));

    @FunctionalInterface
    interface ClientPlayerQuit {
        void quit(LocalPlayer player);
    }
}
