/*
 * Base for client tests on the shared game: before each test a player named after the test class
 * joins and two ticks let it settle, and after each test it leaves and one tick passes.
 */
package net.evrarex.scr.client;

import net.evrarex.scr.TestGame;
import net.minecraft.client.Minecraft;
import net.minecraft.server.StandInGame;
import net.minecraft.server.level.ServerPlayer;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;

/** The shared game, with the client's own player joined around each test; subclasses undo the rest of their changes. */
abstract class ClientTestBase {
    final StandInGame game = TestGame.game();
    final Minecraft mc = Minecraft.m_91087_();
    ServerPlayer p;

    @BeforeEach
    void join() {
        p = game.join(getClass().getSimpleName());
        game.tick(2);
    }

    @AfterEach
    void leave() {
        // Leaves only if the level still maps the player's id to this player, so a test that
        // already took it out doesn't have it leave a second time.
        if (p.m_9236_().m_6815_(p.m_19879_()) == p) game.leave(p);
        game.tick(1);
    }
}
