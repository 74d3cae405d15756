/*
 * Declares loader-dependent hooks as static methods marked @ExpectPlatform, each with a body that
 * calls the Forge SCRPlatformImpl directly. Callers go through this class, so they don't name a
 * loader themselves.
 */
package net.evrarex.scr.platform;

import com.mojang.authlib.GameProfile;

import dev.architectury.injectables.annotations.ExpectPlatform;

import net.evrarex.scr.platform.forge.SCRPlatformImpl;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

/**
 * Loader-specific hooks, implemented per platform.
 */
public final class SCRPlatform {
    private SCRPlatform() {}

    /** A persistent per-entity NBT holder. */
    @ExpectPlatform
    public static CompoundTag data(Entity entity) {
        // Delegates unchanged to the Forge implementation.
        return SCRPlatformImpl.data(entity);
    }

    /**
     * A server player with the given profile in the level, to act through
     * when no real player is available.
     */
    @ExpectPlatform
    public static ServerPlayer fakePlayer(ServerLevel level, GameProfile profile) {
        // Delegates to the Forge implementation with the same level and profile.
        return SCRPlatformImpl.fakePlayer(level, profile);
    }
}
