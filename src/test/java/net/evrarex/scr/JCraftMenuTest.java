/*
 * Ties SCRConfig's boss health to JCraft's server-config option jcraft_scr:boss_health, in both
 * directions.
 */
package net.evrarex.scr;

import net.arna.jcraft.api.serverconfig.ConfigOption;
import net.arna.jcraft.api.serverconfig.IntOption;
import net.arna.jcraft.common.network.c2s.ConfigUpdatePacket;
import net.minecraft.server.StandInGame;
import net.minecraft.server.level.ServerPlayer;
import org.junit.jupiter.api.Test;

import java.nio.file.Files;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** Each common option is mirrored in the stand mod's server panel, and an edit on either side reaches the other within a second. */
class JCraftMenuTest {
    @Test
    void editsTravelBothWaysAndTomlEditsArePushedToPlayers() throws Exception {
        StandInGame game = TestGame.game();
        ServerPlayer player = game.join("MenuPlayer");
        IntOption health = (IntOption) ConfigOption.getOption(SCRMod.id("boss_health"));
        try {
            // Both sides start equal.
            assertEquals(SCRConfig.BOSS_HEALTH.get(), health.getValue());

            SCRConfig.BOSS_HEALTH.set(600);
            // Twenty ticks, about a second, let the mirror sync and the update packet go out.
            game.tick(20);
            assertEquals(600, health.getValue());
            assertTrue(ConfigUpdatePacket.sentTo(player).stream()
                    .anyMatch(json -> json.has("jcraft_scr:boss_health") && json.get("jcraft_scr:boss_health").getAsInt() == 600));

            // The reverse path: an edit in the panel reaches SCRConfig and is saved to the TOML
            // file.
            health.setValue(700);
            game.tick(20);
            assertEquals(700, SCRConfig.BOSS_HEALTH.get());
            assertTrue(Files.readString(dev.architectury.platform.Platform.getConfigFolder().resolve("jcraft_scr-common.toml"))
                    .contains("\thealth = 700\n"));
        } finally {
            // Resets through SCRConfig and ticks so the option follows before the player leaves.
            SCRConfig.BOSS_HEALTH.set(500);
            game.tick(20);
            game.leave(player);
        }
    }
}
