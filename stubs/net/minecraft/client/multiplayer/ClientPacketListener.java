// Stand-in for Minecraft 1.20.1 (net.minecraft.client.multiplayer.ClientPacketListener): only what this mod calls, kept plain.
package net.minecraft.client.multiplayer;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.jetbrains.annotations.Nullable;

public class ClientPacketListener {
    /** The tab list: one entry per connected player, by profile id. */
    public final Map<UUID, PlayerInfo> playerInfoMap = new HashMap<>();

    @Nullable
    public PlayerInfo m_104949_(UUID id) {
        return playerInfoMap.get(id);
    }
}
