/*
 * Tests the Requiem fog on the client by comparing rendered frames with one taken before the fog.
 * A fog packet sent around the player must close the fog to 0 to 32, darken its green and blue and
 * spawn fog particles, and after enough ticks the frame must match the clear one again. A Rome
 * zone sent to the player must build the fog up over ticks to full intensity and then fade it to
 * zero.
 */
package net.evrarex.scr.client;

import net.evrarex.scr.net.SCRNet;
import net.minecraft.client.Minecraft;
import net.minecraft.server.StandInClient;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** The fog packet and the Rome zone close the fog, tint it and fill the air with fog particles. */
class RequiemFogTest extends ClientTestBase {

    @Test
    void aFogZoneClosesAndTintsTheFogWithParticlesUntilItEnds() {
        // The baseline frame: the fog distance and colour checked later are compared against it.
        StandInClient.Frame clear = game.renderFrame(1);
        SCRNet.sendFog(p.m_284548_(), p.m_20182_(), 20, 120);
        game.tick(40);
        StandInClient.Frame foggy = game.renderFrame(1);
        assertEquals(0, foggy.fogNear());
        assertEquals(32, foggy.fogFar());
        // The green and blue parts are both below the clear frame's, which is how the tint shows.
        assertTrue(foggy.fogColor()[1] < clear.fogColor()[1] && foggy.fogColor()[2] < clear.fogColor()[2]);
        assertTrue(Minecraft.m_91087_().f_91061_.particles.stream().anyMatch(RequiemFogParticle.class::isInstance));

        game.tick(90);
        StandInClient.Frame after = game.renderFrame(1);
        assertEquals(clear.fogFar(), after.fogFar());
        assertArrayEquals(clear.fogColor(), after.fogColor());
    }

    @Test
    void romeFogBuildsUpInsideTheZoneAndFadesAfterIt() {
        int x = (int) p.m_20185_(), z = (int) p.m_20189_();
        // A zone reaching 30 blocks out from the player on both horizontal axes, from y -64 to 0.
        SCRNet.sendRomeZone(p, new BoundingBox(x - 30, -64, z - 30, x + 30, 0, z + 30), -60, 40);
        game.tick(15);
        // At 15 ticks the fog is midway, with a far distance between 32 and 192; at 35 the
        // intensity is 1 and the far distance is 32; at 105 the intensity is back to 0.
        float half = game.renderFrame(1).fogFar();
        game.tick(20);
        assertEquals(1.0F, RequiemFogClient.romeIntensity());
        assertEquals(32, game.renderFrame(1).fogFar());
        assertTrue(half > 32 && half < 192, "still building up: " + half);
        game.tick(70);
        assertEquals(0, RequiemFogClient.romeIntensity());
    }
}
