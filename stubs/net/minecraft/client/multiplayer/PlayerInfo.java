// Stand-in for Minecraft 1.20.1 (net.minecraft.client.multiplayer.PlayerInfo): only what this mod calls, kept plain.
package net.minecraft.client.multiplayer;

import com.mojang.authlib.GameProfile;

import net.minecraft.resources.ResourceLocation;

public class PlayerInfo {
    private final ResourceLocation skin;
    private final String modelName;

    /**
     * Neither getter falls back to the default skin as Minecraft's does.
     */
    public PlayerInfo(GameProfile profile, ResourceLocation skin, String modelName) {
        this.skin = skin;
        this.modelName = modelName;
    }

    public ResourceLocation m_105337_() {
        return skin;
    }

    public String m_105336_() {
        return modelName;
    }
}
