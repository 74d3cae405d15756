// Stand-in for Minecraft 1.20.1 (net.minecraft.server.players.PlayerList): only what this mod calls, kept plain.
package net.minecraft.server.players;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.server.level.ServerPlayer;

public class PlayerList {
    private final List<ServerPlayer> players = new ArrayList<>();
    private final Path dataDir;

    public PlayerList(Path dataDir) {
        this.dataDir = dataDir;
    }

    /** playerdata/UUID.dat: the player as saved at logout and by the autosave, loaded again when they join. */
    public Path dataFile(UUID id) {
        return dataDir.resolve(id + ".dat");
    }

    /**
     * Writes straight into the .dat file; the game writes a temp file first, then swaps it in and
     * keeps the old one.
     */
    public void save(ServerPlayer player) {
        try {
            Files.createDirectories(dataDir);
            try (DataOutputStream out = new DataOutputStream(Files.newOutputStream(dataFile(player.m_20148_())))) {
                NbtIo.m_128941_(player.m_20240_(new CompoundTag()), out);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public List<ServerPlayer> m_11314_() {
        return players;
    }

    public ServerPlayer m_11259_(UUID id) {
        for (ServerPlayer p : players) {
            if (p.m_20148_().equals(id)) {
                return p;
            }
        }
        return null;
    }
}
