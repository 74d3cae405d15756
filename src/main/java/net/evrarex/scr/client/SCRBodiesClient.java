/*
 * Keeps a client map from a player to another UUID whose look that player borrows. skin and model
 * return the borrowed skin and model, or null when the player has no entry. Lookups use the
 * connection's player info and fall back to DefaultPlayerSkin for the UUID when it is unknown.
 */
package net.evrarex.scr.client;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.evrarex.scr.SCRMod;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.resources.DefaultPlayerSkin;
import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.Nullable;

public final class SCRBodiesClient {

    /**
     * With no entry for a player, skin and model return null.
     */
    private static final Map<UUID, UUID> LOOKS = new HashMap<>();

    private SCRBodiesClient() {
    }

    public static void set(UUID player, @Nullable UUID look) {
        // The before and after skins feed only the log line, read from the player entity in the
        // level.
        ResourceLocation before = current(player);
        if (look == null) {
            LOOKS.remove(player);
        } else {
            LOOKS.put(player, look);
        }
        SCRMod.LOGGER.info("[SCR] Requiem (cliente): {} se ve como {}: skin {} -> {}",
                player, look, before, current(player));
    }

    @Nullable
    private static ResourceLocation current(UUID player) {
        ClientLevel level = Minecraft.m_91087_().f_91073_;
        // Null without a level, or when the UUID is not a client player in that level.
        return level != null && level.m_46003_(player) instanceof AbstractClientPlayer p
                ? p.m_108560_() : null;
    }

    public static void clear() {
        LOOKS.clear();
    }

    @Nullable
    public static ResourceLocation skin(UUID player) {
        UUID look = LOOKS.get(player);
        if (look == null) {
            return null;
        }
        PlayerInfo info = info(look);
        // An unknown look UUID, or no connection, falls back to DefaultPlayerSkin for that UUID.
        return info != null ? info.m_105337_() : DefaultPlayerSkin.m_118627_(look);
    }

    @Nullable
    public static String model(UUID player) {
        UUID look = LOOKS.get(player);
        if (look == null) {
            return null;
        }
        PlayerInfo info = info(look);
        return info != null ? info.m_105336_() : DefaultPlayerSkin.m_118629_(look);
    }

    public static ResourceLocation ownSkin(UUID id) {
        PlayerInfo info = info(id);
        return info != null ? info.m_105337_() : DefaultPlayerSkin.m_118627_(id);
    }

    public static String ownModel(UUID id) {
        PlayerInfo info = info(id);
        return info != null ? info.m_105336_() : DefaultPlayerSkin.m_118629_(id);
    }

    @Nullable
    private static PlayerInfo info(UUID id) {
        // Null when m_91403_ returns null, which makes the callers use the default skin.
        return Minecraft.m_91087_().m_91403_() == null ? null
                : Minecraft.m_91087_().m_91403_().m_104949_(id);
    }
}
