package net.evrarex.scr;

import net.minecraft.server.StandInGame;
import net.minecraft.server.level.ServerPlayer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.List;

/** The stand-in game booted with the mod once per test JVM, in a fresh game folder. */
public final class TestGame {
    private TestGame() {
    }

    /** The game with no player left from an earlier test, so the next player joined is the client's. */
    public static StandInGame game() {
        StandInGame game;
        try {
            game = StandInGame.start(Files.createTempDirectory("scr-game"));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        // The list is copied first because leave removes players from the live list.
        for (ServerPlayer player : List.copyOf(game.server().m_6846_().m_11314_())) game.leave(player);
        return game;
    }
}
