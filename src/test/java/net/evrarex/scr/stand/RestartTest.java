/*
 * Checks that a stand gained by evolution survives a full stop and restart of the game. The test
 * launches this class as a child JVM twice on one temporary folder: first to evolve, then only to
 * join. It then compares the last line each child prints. main is the child's entry point: it
 * starts the game on the folder, reads the joined player's stand type and skin, stops the game and
 * prints them.
 */
package net.evrarex.scr.stand;

import static net.evrarex.scr.stand.StandTestKit.*;
import static org.junit.jupiter.api.Assertions.*;

import java.io.IOException;
import java.lang.management.ManagementFactory;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import net.arna.jcraft.api.JRegistries;
import net.arna.jcraft.api.registry.JStandTypeRegistry;
import net.arna.jcraft.api.stand.StandType;
import net.arna.jcraft.platform.JComponentPlatformUtils;
import net.evrarex.scr.entity.EvolvingChariotEntity;
import net.minecraft.server.StandInGame;
import net.minecraft.server.level.ServerPlayer;
import org.junit.jupiter.api.Test;

/** Evolution over a restart: each run of the game on one folder is a new process, as the game is started again. */
class RestartTest {
    @Test
    void requiemGainedInOneRunIsTheStandTheSamePlayerJoinsWithInTheNext() throws Exception {
        Path dir = Files.createTempDirectory("scr-restart");
        // Both runs must print the Requiem id with skin 0; the second run never summons a stand or
        // uses an arrow, so its answer can come only from the folder.
        assertEquals("stand jcraft_scr:silver_chariot_requiem skin 0", run(dir, "evolve"));
        assertEquals("stand jcraft_scr:silver_chariot_requiem skin 0", run(dir, "join"));
    }

    /** The last line a new game process prints. */
    private static String run(Path dir, String phase) throws IOException, InterruptedException {
        // The child runs the same java binary with the same classpath and any -javaagent options
        // of this JVM, so it loads the same classes in the same way.
        List<String> command = new ArrayList<>(List.of(Path.of(System.getProperty("java.home"), "bin", "java").toString()));
        ManagementFactory.getRuntimeMXBean().getInputArguments().stream().filter(a -> a.startsWith("-javaagent")).forEach(command::add);
        command.addAll(List.of("-cp", System.getProperty("java.class.path"), RestartTest.class.getName(), dir.toString(), phase));
        // Standard error is merged into standard output so a single read drains everything;
        // reading to the end before waitFor keeps a full pipe from stalling the child.
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        List<String> lines = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8).lines().toList();
        assertTrue(process.waitFor(60, TimeUnit.SECONDS));
        // Only the last line counts because the game prints its own output first; empty output
        // throws IndexOutOfBoundsException here.
        return lines.get(lines.size() - 1);
    }

    /** One run: Ana evolves her summoned Silver Chariot with the Requiem Arrow ("evolve"), or only joins ("join"); then the game stops. */
    public static void main(String[] args) {
        StandInGame.start(Path.of(args[0])); // the kit's GAME is this one: a second start returns it
        ServerPlayer ana = join("Ana", 0, 0);
        if (args[1].equals("evolve")) {
            summon(ana, JStandTypeRegistry.SILVER_CHARIOT);
            use(ana, arrow(0));
            // Waits FINISH plus FADE ticks and one more, so the evolution has fully completed
            // before the type is read.
            GAME.tick(EvolvingChariotEntity.FINISH + EvolvingChariotEntity.FADE + 1);
        }
        StandType type = type(ana);
        int skin = JComponentPlatformUtils.getStandComponent(ana).getSkin();
        // Stopping before the print keeps the result as the last line; System.exit then ends the
        // child so that waitFor returns.
        GAME.stop();
        // A player without a stand prints "stand null".
        System.out.println("stand " + (type == null ? null : JRegistries.STAND_TYPE_REGISTRY.getId(type)) + " skin " + skin);
        System.exit(0);
    }
}
