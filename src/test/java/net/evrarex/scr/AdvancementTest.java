/*
 * Checks SCRTriggers against the advancement manager of the shared test game, with a second player
 * as a control.
 */
package net.evrarex.scr;

import net.evrarex.scr.registry.SCREntityTypes;
import net.evrarex.scr.registry.SCRTriggers;
import net.evrarex.scr.stand.SilverChariotRequiemEntity;
import net.minecraft.advancements.Advancement;
import net.minecraft.server.ServerAdvancementManager;
import net.minecraft.server.StandInGame;
import net.minecraft.server.level.ServerPlayer;
import org.junit.jupiter.api.Test;

import java.util.List;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** Firing an id grants its advancement to that player only; a stand resolves to its user. */
class AdvancementTest {
    /**
     * Looks up the advancement by SCRMod.id and asks the player's advancement data whether it is
     * complete.
     */
    private static boolean done(ServerPlayer player, String id) {
        Advancement advancement = ServerAdvancementManager.get().getAdvancement(SCRMod.id(id));
        return player.m_8960_().isDone(advancement);
    }

    @Test
    void eachIdGrantsItsAdvancementAndAStandCountsForItsUser() {
        StandInGame game = TestGame.game();
        ServerPlayer player = game.join("AdvPlayer");
        ServerPlayer bystander = game.join("AdvBystander");
        try {
            List<String> ids = List.of(SCRTriggers.REQUIEM, SCRTriggers.LIGHT_BROKEN, SCRTriggers.ARROW_THIEF,
                    SCRTriggers.SHELTER, SCRTriggers.TIME_ERASED, SCRTriggers.BOSS_DEFEATED);
            // Each id starts ungranted, fire grants it, and it stays ungranted for the bystander.
            for (String id : ids) {
                assertFalse(done(player, id), id);
                SCRTriggers.fire(player, id);
                assertTrue(done(player, id), id);
                assertFalse(done(bystander, id), id);
            }
            // A fresh stand in the player's level, with the player set as its user.
            SilverChariotRequiemEntity stand = SCREntityTypes.SILVER_CHARIOT_REQUIEM.get().m_20615_(player.m_284548_());
            stand.setUser(player);
            // The stand is not a player, so this grants nothing even though its user is one.
            SCRTriggers.fireIfPlayers(SCRTriggers.SOUL_SWAP, stand, bystander);
            assertFalse(done(player, SCRTriggers.SOUL_SWAP), "fireIfPlayers needs every entity to be a player");
            // Unlike fireIfPlayers, fire resolves the stand to its user.
            SCRTriggers.fire(stand, SCRTriggers.SOUL_SWAP);
            assertTrue(done(player, SCRTriggers.SOUL_SWAP));
        } finally {
            // Both players leave even on failure, so later tests in the shared game start clean.
            game.leave(bystander);
            game.leave(player);
        }
    }
}
