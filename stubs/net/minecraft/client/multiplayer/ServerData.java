// Stand-in for Minecraft 1.20.1 (net.minecraft.client.multiplayer.ServerData): only what this mod calls, kept plain.
package net.minecraft.client.multiplayer;

public class ServerData {
    public String name;
    public String ip;
    private final boolean lan;

    public ServerData(String name, String ip, boolean lan) {
        this.name = name;
        this.ip = ip;
        this.lan = lan;
    }

    public boolean isLan() {
        return lan;
    }
}
