/*
 * Checks RequiemBodies on server players and on the client that draws them. Each test joins
 * players holding one known stack in one slot with a known selected index, then pairs them. It
 * reads the swap through those slots, the selected index, isSwapped and the partner UUID kept
 * under PARTNER. assertOwn is the shared check that a player got everything back.
 */
package net.evrarex.scr.ability;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;

import net.evrarex.scr.TestGame;
import net.evrarex.scr.platform.SCRPlatform;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.StandInGame;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

/** Players paired by the boss's Requiem swap inventories and skins until the end, and every way out gives them back. */
class RequiemBodiesTest {
    private static final String PARTNER = "jcraft_scr_body_partner";
    private final StandInGame game = TestGame.game();
    private final ServerLevel level = game.server().m_129783_();

    @AfterEach
    void cleanUp() {
        for (ServerPlayer p : List.copyOf(game.server().m_6846_().m_11314_())) game.leave(p);
        game.tick(1);
    }

    /**
     * The inventory is cleared first, so a rejoin under a reused name starts with only the given
     * stack.
     */
    private ServerPlayer join(String name, int slot, ItemStack stack, int selected) {
        ServerPlayer p = game.join(name);
        p.m_150109_().m_6211_();
        p.m_150109_().m_6836_(slot, stack);
        p.m_150109_().f_35977_ = selected;
        return p;
    }

    /**
     * Checks one player only: the stack and the old selected index are back, and neither the swap
     * mark nor the partner key remains.
     */
    private static void assertOwn(ServerPlayer p, int slot, int selected) {
        assertFalse(p.m_150109_().m_8020_(slot).m_41619_(), p.m_7755_().getString() + " has its things back");
        assertEquals(selected, p.m_150109_().f_35977_);
        assertFalse(RequiemBodies.isSwapped(p));
        assertFalse(SCRPlatform.data(p).m_128441_(PARTNER));
    }

    /**
     * Takes the low bit of the hash of the UUID derived from the name; the test picks two names
     * that differ in it so that their skins differ.
     */
    private static boolean slim(String name) {
        return (UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)).hashCode() & 1) == 1;
    }

    @Test
    void playersSwapInventoriesSlotsAndSkinsUntilTheEnd() {
        String other = "Bodies0";
        // Tries Bodies0, Bodies1 and so on until the bit differs from that of Bodies.
        for (int i = 1; slim(other) == slim("Bodies"); i++) other = "Bodies" + i;
        ServerPlayer p = join("Bodies", 0, new ItemStack(Items.f_42415_, 2), 2);
        ServerPlayer q = join(other, 5, new ItemStack(Items.f_42406_, 7), 7);
        game.tick(2);
        AbstractClientPlayer self = Minecraft.m_91087_().f_91074_;
        AbstractClientPlayer shownQ = (AbstractClientPlayer) Minecraft.m_91087_().f_91073_.m_6815_(q.m_19879_());
        ResourceLocation pSkin = self.m_108560_(), qSkin = shownQ.m_108560_();
        assertNotEquals(pSkin, qSkin);

        // The exchange is immediate: p now holds q's 7-stack in slot 5 with selected index 7, q
        // holds p's 2-stack in slot 0 with index 2, and p's data points at q.
        RequiemBodies.pair(level, List.of(p, q), 40);
        assertSame(Items.f_42406_, p.m_150109_().m_8020_(5).m_41720_());
        assertEquals(7, p.m_150109_().m_8020_(5).m_41613_());
        assertTrue(p.m_150109_().m_8020_(0).m_41619_());
        assertEquals(7, p.m_150109_().f_35977_);
        assertEquals(2, q.m_150109_().m_8020_(0).m_41613_());
        assertEquals(2, q.m_150109_().f_35977_);
        assertEquals(q.m_20148_(), SCRPlatform.data(p).m_128342_(PARTNER));
        // Two ticks carry the swap to the client, which then draws each player with the other's
        // skin and moves its own selected slot.
        game.tick(2);
        assertEquals(qSkin, self.m_108560_(), "the client draws each in the other's body");
        assertEquals(pSkin, shownQ.m_108560_());
        assertEquals(7, Minecraft.m_91087_().f_91074_.m_150109_().f_35977_);

        // 40 ticks is the length given to pair, so by now the swap has ended and both bodies and
        // skins are back.
        game.tick(40);
        assertOwn(p, 0, 2);
        assertOwn(q, 5, 7);
        assertEquals(pSkin, self.m_108560_());
        assertEquals(qSkin, shownQ.m_108560_());
    }

    @Test
    void deathLogoutAndChangeOfDimensionEachGiveTheBodiesBack() {
        ServerLevel other = null;
        for (ServerLevel l : game.server().m_129785_()) if (l != level) other = l;
        ServerLevel elsewhere = other;
        Map<String, Consumer<ServerPlayer>> ways = Map.of(
                "death", p -> p.m_6469_(level.m_269111_().m_269425_(), 1000f),
                "logout", game::leave,
                "dimension", p -> p.m_5489_(elsewhere));
        // Each way gets fresh players named after it and a 1200-tick pairing, so only the way out
        // can end the swap; cleanUp is called by hand because @AfterEach runs once per test, not
        // once per way.
        ways.forEach((way, leaveBody) -> {
            ServerPlayer p = join(way + "1", 0, new ItemStack(Items.f_42415_), 1);
            ServerPlayer q = join(way + "2", 3, new ItemStack(Items.f_42406_), 4);
            RequiemBodies.pair(level, List.of(p, q), 1200);
            assertTrue(RequiemBodies.isSwapped(p), way);
            leaveBody.accept(p);
            assertOwn(p, 0, 1);
            assertOwn(q, 3, 4);
            cleanUp();
        });
    }

    @Test
    void aLonePlayerStaysInTheirBodyUnlessTheTestPartnerIsAskedFor() {
        ServerPlayer p = join("Lone", 0, new ItemStack(Items.f_42415_), 1);
        RequiemBodies.pair(level, List.of(p), 40);
        assertFalse(RequiemBodies.isSwapped(p));
        // The property makes pair supply a partner for a lone player; clearing it in finally keeps
        // it from leaking into later tests if pair throws.
        System.setProperty("scr.autotest.fakepartner", "true");
        try {
            RequiemBodies.pair(level, List.of(p), 40);
        } finally {
            System.clearProperty("scr.autotest.fakepartner");
        }
        assertTrue(RequiemBodies.isSwapped(p));
        assertEquals(3, p.m_150109_().m_8020_(0).m_41613_(), "Romano's things");
        game.tick(40);
        assertOwn(p, 0, 1);
    }

    @Test
    void aSwapCutShortByACrashIsUndoneWhenBothAreBack() throws ReflectiveOperationException {
        ServerPlayer p = join("Crash1", 0, new ItemStack(Items.f_42415_), 1);
        ServerPlayer q = join("Crash2", 3, new ItemStack(Items.f_42406_), 4);
        RequiemBodies.pair(level, List.of(p, q), 1200);
        // The crash: the swap is saved with the players, the server's memory of it is lost.
        var active = RequiemBodies.class.getDeclaredField("ACTIVE");
        active.setAccessible(true);
        ((Map<?, ?>) active.get(null)).clear();
        game.leave(p);
        game.leave(q);

        // With only one of the two back, p stays in the other body; the swap is undone once q
        // joins.
        ServerPlayer p2 = game.join("Crash1");
        assertTrue(p2.m_150109_().m_8020_(0).m_41619_(), "still in the other body while the partner is away");
        assertTrue(SCRPlatform.data(p2).m_128441_(PARTNER));
        ServerPlayer q2 = game.join("Crash2");
        assertOwn(p2, 0, 1);
        assertOwn(q2, 3, 4);
    }
}
