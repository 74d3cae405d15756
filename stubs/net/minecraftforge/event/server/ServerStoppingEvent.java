// Stand-in for Forge 47 (net.minecraftforge.event.server.ServerStoppingEvent): only what this mod calls, kept plain.
package net.minecraftforge.event.server;

import net.minecraft.server.MinecraftServer;

public class ServerStoppingEvent extends ServerLifecycleEvent {
    public ServerStoppingEvent(MinecraftServer server) {
        super(server);
    }
}
