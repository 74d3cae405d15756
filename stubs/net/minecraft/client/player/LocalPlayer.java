// Stand-in for Minecraft 1.20.1 (net.minecraft.client.player.LocalPlayer): only what this mod calls, kept plain.
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.multiplayer.ClientLevel;

public class LocalPlayer extends AbstractClientPlayer {
    public final Input input = new Input();

    public LocalPlayer(ClientLevel level, GameProfile profile) {
        super(level, profile);
    }
}
