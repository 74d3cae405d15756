/*
 * Forge implementations of the platform hooks, each a single delegation to Forge's API.
 */
package net.evrarex.scr.platform.forge;

import com.mojang.authlib.GameProfile;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.common.util.FakePlayerFactory;

/** Forge side of {@link net.evrarex.scr.platform.SCRPlatform}. */
public final class SCRPlatformImpl {
    /**
     * Holds static methods only and is never instantiated.
     */
    private SCRPlatformImpl() {}

    /**
     * Forge's persistent entity tag, saved with the entity as "ForgeData". The same live tag is
     * returned every time; on players only its "PlayerPersisted" child survives a respawn.
     */
    public static CompoundTag data(Entity entity) {
        return entity.getPersistentData();
    }

    /** Forge's cached fake player for this profile in the level. */
    public static ServerPlayer fakePlayer(ServerLevel level, GameProfile profile) {
        return FakePlayerFactory.get(level, profile);
    }
}
