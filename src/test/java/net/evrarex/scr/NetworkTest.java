/*
 * Drives SCRNet end to end in the test game: each send goes through real buffers, and the test
 * ticks the game before reading the state the handlers left. The server-to-client test checks
 * client caches and the open screen, then clears them. The client-to-server test breaks a light
 * orb, then pushes an upgrade and a route through a held laptop.
 */
package net.evrarex.scr;

import net.evrarex.scr.client.RequiemFogClient;
import net.evrarex.scr.client.SCRBodiesClient;
import net.evrarex.scr.client.SCRDisguises;
import net.evrarex.scr.client.computer.PassioneComputerScreen;
import net.evrarex.scr.entity.LightOrbEntity;
import net.evrarex.scr.entity.LightSource;
import net.evrarex.scr.item.ComputerData;
import net.evrarex.scr.item.ComputerScan;
import net.evrarex.scr.item.PassioneComputerItem;
import net.evrarex.scr.net.SCRNet;
import net.evrarex.scr.registry.SCRItems;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.FogRenderer;
import net.minecraft.server.StandInGame;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import org.junit.jupiter.api.Test;

import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** The five server-to-client and three client-to-server packets reach their handlers through real buffers. */
class NetworkTest {
    @Test
    void serverToClientPacketsReachTheClientHandlers() {
        StandInGame game = TestGame.game();
        ServerPlayer player = game.join("NetPlayer");
        ServerPlayer other = game.join("NetOther");
        game.tick(1);
        try {
            SCRNet.sendDisguiseTo(player, other, EntityType.f_20501_);
            SCRNet.sendBodies(game.server(), player.m_20148_(), other.m_20148_());
            SCRNet.sendFog(player.m_284548_(), player.m_20182_(), 64f, 200);
            SCRNet.sendRomeZone(player, new BoundingBox(-50, -64, -50, 50, 64, 50), -64, 200);
            // Only Rome's position {100, 200} is set; receiving it opens the computer screen, as
            // the later assertion shows.
            SCRNet.sendComputer(player, new ComputerData(new int[]{100, 200}, 0, 0, 0f, 0, false, null, List.of()), false);
            // Thirty ticks leave time for all five packets to arrive and be handled.
            game.tick(30);

            assertEquals(EntityType.f_20501_, SCRDisguises.lookOf(other.m_19879_()));
            // After the body swap, the player shows the other player's own skin.
            assertEquals(SCRBodiesClient.ownSkin(other.m_20148_()), SCRBodiesClient.skin(player.m_20148_()));
            assertNotNull(RequiemFogClient.fogPlanes(FogRenderer.FogMode.FOG_TERRAIN, 0f, 192f));
            assertTrue(RequiemFogClient.romeIntensity() > 0);
            assertInstanceOf(PassioneComputerScreen.class, Minecraft.m_91087_().f_91080_);
        } finally {
            // Closes the screen and clears client caches so later tests see no left-over state.
            Minecraft.m_91087_().m_91152_(null);
            SCRDisguises.clear();
            SCRBodiesClient.clear();
            RequiemFogClient.clear();
            game.leave(other);
            game.leave(player);
        }
    }

    @Test
    void clientToServerPacketsReachTheServerHandlers() {
        StandInGame game = TestGame.game();
        ServerPlayer player = game.join("NetSender");
        // An array, so the anonymous LightSource can record the result.
        boolean[] broken = {false};
        try {
            LightOrbEntity orb = LightOrbEntity.create(player.m_284548_(), player, new LightSource() {
                @Override public boolean isLightActive() { return true; }
                @Override public void onLightBroken(LightOrbEntity o, Entity breaker) { broken[0] = breaker == player; }
                @Override public Entity asEntity() { return player; }
            });
            game.tick(1);
            SCRNet.sendBreakOrb(orb);
            game.tick(1);
            // The handler must have named this player as the breaker, and m_213877_ must report
            // true for the orb.
            assertTrue(broken[0] && orb.m_213877_());

            ItemStack laptop = new ItemStack(SCRItems.PASSIONE_COMPUTER.get());
            player.m_21008_(InteractionHand.MAIN_HAND, laptop);
            // Eight of the first tier's item, exactly what the first upgrade costs in
            // ComputerUpgrades.
            ItemStack iron = new ItemStack(Items.f_42416_, 8);
            player.m_150109_().m_36054_(iron);
            // The screen is opened before the packets are sent.
            ComputerScan.open(player, null);
            game.tick(1);
            SCRNet.sendComputerUpgrade();
            SCRNet.sendComputerRoute(new ComputerData.Entry("rome", 30, -40));
            game.tick(1);
            // The upgrade took the whole stack of eight.
            assertTrue(iron.m_41619_(), "the upgrade spent the tier's iron");
            // Read back from the held stack for the player's dimension, matching what setRoute
            // stored.
            assertEquals(new ComputerData.Entry("rome", 30, -40), PassioneComputerItem.route(laptop, player.m_9236_()));
        } finally {
            Minecraft.m_91087_().m_91152_(null);
            game.leave(player);
        }
    }
}
