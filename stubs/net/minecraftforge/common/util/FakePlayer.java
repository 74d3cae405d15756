// Stand-in for Forge 47 (net.minecraftforge.common.util.FakePlayer): only what this mod calls, kept plain.
package net.minecraftforge.common.util;

import com.mojang.authlib.GameProfile;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

/**
 * Unlike Forge's, it overrides nothing, so it takes damage.
 */
public class FakePlayer extends ServerPlayer {
    public FakePlayer(ServerLevel level, GameProfile profile) {
        super(level.m_7654_(), level, profile);
        // Its connection goes nowhere: what is sent to it is only kept.
        this.f_8906_ = new net.minecraft.server.network.ServerGamePacketListenerImpl(this);
    }
}
