// Stand-in for Forge 47 (net.minecraftforge.event.server.ServerStoppedEvent): only what this mod calls, kept plain.
package net.minecraftforge.event.server;

import net.minecraft.server.MinecraftServer;

public class ServerStoppedEvent extends ServerLifecycleEvent {
    public ServerStoppedEvent(MinecraftServer server) {
        super(server);
    }
}
