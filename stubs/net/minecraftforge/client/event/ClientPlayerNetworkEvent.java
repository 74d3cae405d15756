// Stand-in for Forge 47 (net.minecraftforge.client.event.ClientPlayerNetworkEvent): only what this mod calls, kept plain.
package net.minecraftforge.client.event;

import net.minecraftforge.eventbus.api.Event;

public class ClientPlayerNetworkEvent extends Event {
    /** The client leaves its server or world. */
    public static class LoggingOut extends ClientPlayerNetworkEvent {
    }
}
