/*
 * Checks client rendering by reading which textures received vertices in a rendered frame. drew is
 * true when any buffer bound to the given texture got at least one vertex. Disguise and body-swap
 * packets are sent from the server side and followed by two ticks so the client applies them
 * before the frame is drawn. The swap test first picks a second player whose default skin differs
 * from this player's, so that the two textures can be told apart.
 */
package net.evrarex.scr.client;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import net.evrarex.scr.net.SCRNet;
import net.evrarex.scr.registry.SCREntityTypes;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.StandInClient;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** A disguised mob is drawn as its look; a swapped player is drawn with the skin and model of the body he wears. */
class SCRDisguisesTest extends ClientTestBase {
    private static final ResourceLocation DIAVOLO = new ResourceLocation("jcraft_scr", "textures/entity/diavolo.png");
    private static final ResourceLocation POLNAREFF = new ResourceLocation("jcraft_scr", "textures/entity/polnareff.png");

    /**
     * A buffer that exists for a texture but holds no vertices doesn't count as drawn.
     */
    private static boolean drew(StandInClient.Frame frame, ResourceLocation texture) {
        return frame.buffers().buffers.entrySet().stream()
                .anyMatch(b -> texture.equals(b.getKey().texture()) && !b.getValue().vertices.isEmpty());
    }

    @Test
    void aDisguisedMobIsDrawnAsItsLookUntilTheLookIsTakenOff() {
        Entity polnareff = SCREntityTypes.POLNAREFF.get().m_20615_(p.m_9236_());
        // Placed 4 blocks east so that it is in view and near enough to be rendered.
        polnareff.m_6034_(p.m_20185_() + 4, p.m_20186_(), p.m_20189_());
        p.m_9236_().m_7967_(polnareff);
        SCRNet.sendDisguise(p.m_284548_(), polnareff, SCREntityTypes.DIAVOLO.get());
        game.tick(2);
        StandInClient.Frame disguised = game.renderFrame(0);
        assertTrue(drew(disguised, DIAVOLO));
        assertFalse(drew(disguised, POLNAREFF));

        // A null look takes the disguise off, so the mob's own texture is drawn again.
        SCRNet.sendDisguise(p.m_284548_(), polnareff, null);
        game.tick(2);
        assertTrue(drew(game.renderFrame(0), POLNAREFF));

        // A vanilla type's look uses a texture in the default namespace.
        SCRNet.sendDisguise(p.m_284548_(), polnareff, EntityType.f_20492_);
        game.tick(2);
        assertTrue(drew(game.renderFrame(0), new ResourceLocation("textures/entity/f_20492_.png")), "a vanilla look, as the souls take");
        int id = polnareff.m_19879_();
        polnareff.m_146870_();
        game.tick(2);
        // Removing the entity must also remove its look, so no look is left for its id.
        assertNull(SCRDisguises.lookOf(id), "the look goes with its entity");
    }

    @Test
    void aSwappedPlayerWearsTheSkinOfTheBodyHeIsIn() {
        String other = "Swap0";
        // Tries Swap0, Swap1 and so on until a name's default skin model differs from this
        // player's, so the two textures are not equal.
        for (int i = 1; defaultSkinSlim(other) == defaultSkinSlim(getClass().getSimpleName()); i++) other = "Swap" + i;
        ServerPlayer q = game.join(other);
        game.tick(2);
        AbstractClientPlayer shown = (AbstractClientPlayer) Minecraft.m_91087_().f_91073_.m_6815_(q.m_19879_());
        ResourceLocation own = shown.m_108560_();
        ResourceLocation worn = Minecraft.m_91087_().f_91074_.m_108560_();
        // The wearer's own skin and the body's skin must differ, or the swap could not be seen.
        assertNotEquals(own, worn);
        assertTrue(drew(game.renderFrame(0), own));

        // Puts the second player into this player's body; null as the body below ends the swap.
        SCRNet.sendBodies(game.server(), q.m_20148_(), p.m_20148_());
        game.tick(2);
        assertEquals(worn, shown.m_108560_());
        StandInClient.Frame swapped = game.renderFrame(0);
        assertTrue(drew(swapped, worn));
        assertFalse(drew(swapped, own));

        SCRNet.sendBodies(game.server(), q.m_20148_(), null);
        game.tick(2);
        assertEquals(own, shown.m_108560_());
        game.leave(q);
    }

    private static boolean defaultSkinSlim(String name) {
        // Builds the offline UUID from the name and keeps the lowest bit of its hash code; players
        // whose bits differ get different default skins here.
        return (UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)).hashCode() & 1) == 1;
    }
}
