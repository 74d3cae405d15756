/*
 * Exercises SCRConfig's common and client TOML files in the test game's config folder.
 */
package net.evrarex.scr;

import dev.architectury.platform.Platform;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** The two TOML files are created with defaults, read back, refreshed when keys are missing and saved. */
class ConfigTest {
    private static Path common() {
        return Platform.getConfigFolder().resolve("jcraft_scr-common.toml");
    }

    /**
     * Resets boss health to 500 and saves, so each test starts from the default file.
     */
    @AfterEach
    void restore() {
        SCRConfig.BOSS_HEALTH.set(500);
        SCRConfig.COMMON_SPEC.save();
    }

    @Test
    void filesAreCreatedReadBackRefreshedAndSaved() throws IOException {
        TestGame.game();
        // Starting the game writes both files with their defaults.
        assertTrue(Files.readString(common()).contains("\thealth = 500\n"));
        assertTrue(Files.readString(Platform.getConfigFolder().resolve("jcraft_scr-client.toml")).contains("\tdistance = 32\n"));

        // A file with only health set: loading reads 777 and writes back the missing keys such as
        // health_per_player.
        Files.writeString(common(), "[boss]\n\thealth = 777\n");
        SCRConfig.COMMON_SPEC.load();
        assertEquals(777, SCRConfig.BOSS_HEALTH.get());
        String refreshed = Files.readString(common());
        assertTrue(refreshed.contains("\thealth = 777\n") && refreshed.contains("health_per_player = 150"));

        SCRConfig.BOSS_HEALTH.set(900);
        SCRConfig.COMMON_SPEC.save();
        assertTrue(Files.readString(common()).contains("\thealth = 900\n"));
    }

    @Test
    void malformedOrOutOfRangeValuesKeepTheDefault() throws IOException {
        TestGame.game();
        // Malformed, too low and too high: each load keeps 500 and rewrites the file with it.
        for (String bad : new String[]{"lots", "49", "5001"}) {
            Files.writeString(common(), "[boss]\n\thealth = " + bad + "\n");
            SCRConfig.COMMON_SPEC.load();
            assertEquals(500, SCRConfig.BOSS_HEALTH.get(), bad);
            assertTrue(Files.readString(common()).contains("\thealth = 500\n"), bad);
        }
        // 5000 is accepted, so the upper bound is inclusive.
        Files.writeString(common(), "[boss]\n\thealth = 5000\n");
        SCRConfig.COMMON_SPEC.load();
        assertEquals(5000, SCRConfig.BOSS_HEALTH.get());
    }
}
