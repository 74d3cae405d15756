// Stand-in for Minecraft 1.20.1 (net.minecraft.client.player.LocalPlayer): only what this mod calls, kept plain.
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.multiplayer.ClientLevel;

public class LocalPlayer extends AbstractClientPlayer {
    public final Input input = new Input();

    public LocalPlayer(ClientLevel level, GameProfile profile) {
        super(level, profile);
    }

    /** The input read this tick goes to Forge's movement input event before the player moves. */
    @Override
    public void m_8107_() {
        // Input is never read from keys here, while Minecraft ticks it first.
        net.minecraftforge.common.MinecraftForge.EVENT_BUS.post(new net.minecraftforge.client.event.MovementInputUpdateEvent(this, input));
        super.m_8107_();
    }
}
