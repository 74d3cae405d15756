// Stand-in for Minecraft 1.20.1 (net.minecraft.client.player.AbstractClientPlayer): only what this mod calls, kept plain.
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.client.resources.DefaultPlayerSkin;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;

public abstract class AbstractClientPlayer extends Player {
    protected AbstractClientPlayer(ClientLevel level, GameProfile profile) {
        // Minecraft starts the player at the level's shared spawn position and angle, not the
        // origin.
        super(level, BlockPos.f_121853_, 0.0F, profile);
    }

    /** The tab-list skin of this player, or the default skin for its id. */
    public ResourceLocation m_108560_() {
        ClientPacketListener connection = Minecraft.m_91087_().m_91403_();
        PlayerInfo info = connection == null ? null : connection.m_104949_(m_20148_());
        return info != null ? info.m_105337_() : DefaultPlayerSkin.m_118627_(m_20148_());
    }

    /** The tab-list skin model ("default" or "slim"), or the default model for its id. */
    public String m_108564_() {
        ClientPacketListener connection = Minecraft.m_91087_().m_91403_();
        PlayerInfo info = connection == null ? null : connection.m_104949_(m_20148_());
        return info != null ? info.m_105336_() : DefaultPlayerSkin.m_118629_(m_20148_());
    }

    /** Speed and flight modifiers are not modelled: the field of view is never changed. */
    public float m_108565_() {
        // Minecraft scales the field of view by flight, movement speed and bow draw.
        return 1.0F;
    }
}
