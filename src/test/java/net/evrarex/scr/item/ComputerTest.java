/*
 * Covers getting, opening, upgrading and refusing the laptop, and supplies the helpers the screen
 * tests import. GAME is one static game for both classes, and each test here joins a fresh player
 * at (-3000.5, 3000.5), then afterwards clears the screen and leaves. use and useOn pass the held
 * stack to the player's game-mode handler and then tick twice so packets and screens settle. frame
 * renders one frame with a chosen mouse position, and texts and levelShown read what that frame
 * drew from its recorded calls.
 */
package net.evrarex.scr.item;

import net.arna.jcraft.api.registry.JStandTypeRegistry;
import net.arna.jcraft.platform.JComponentPlatformUtils;
import net.evrarex.scr.TestGame;
import net.evrarex.scr.client.computer.PassioneComputerScreen;
import net.evrarex.scr.registry.SCRItems;
import net.evrarex.scr.shelter.ShelterRoom;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.StandInGame;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

/** Getting the laptop, opening it, upgrades, and where it does not work. */
class ComputerTest {
    /**
     * Static so ComputerScreenTest's static imports reach the same game these tests use.
     */
    static final StandInGame GAME = TestGame.game();
    /**
     * Instance fields rather than locals so use and useOn can read them, and so another test can
     * fill them on an instance it makes itself.
     */
    ServerPlayer player;
    ServerLevel level;

    @BeforeEach
    void join() {
        player = GAME.join("Computer");
        level = player.m_284548_();
        player.m_6021_(-3000.5, StandInGame.FLAT_SURFACE, 3000.5);
        GAME.tick(2);
    }

    @AfterEach
    void leave() {
        GAME.client().m_91152_(null);
        GAME.leave(player);
    }

    static ItemStack laptop(int lvl) {
        ItemStack stack = new ItemStack(SCRItems.PASSIONE_COMPUTER.get());
        // Level 0 writes no tag at all, so a plain laptop and a level-0 laptop are the same stack.
        if (lvl > 0) stack.m_41784_().m_128405_("jcraft_scr_level", lvl);
        return stack;
    }

    static PassioneComputerScreen screen() {
        // Null both when no screen is open and when a screen of another kind is.
        return GAME.client().f_91080_ instanceof PassioneComputerScreen s ? s : null;
    }

    /** One frame with the mouse at x, y. */
    static GuiGraphics frame(int x, int y, float partialTick) {
        // The mouse is set before rendering so hover details are drawn for that position.
        GAME.clientSide().mouseX = x;
        GAME.clientSide().mouseY = y;
        return GAME.renderFrame(partialTick).gui();
    }

    /**
     * Flattens every argument of every recorded call into strings in draw order. Nested lists are
     * walked recursively, components become getString() (the tests match raw translation keys),
     * and everything else goes through String.valueOf, so 400 becomes "400" and null becomes
     * "null".
     */
    static List<String> texts(GuiGraphics g) {
        List<String> out = new ArrayList<>();
        for (GuiGraphics.Call c : g.calls) add(out, c.args());
        return out;
    }

    private static void add(List<String> out, List<?> args) {
        for (Object a : args) {
            if (a instanceof List<?> l) add(out, l);
            else out.add(a instanceof net.minecraft.network.chat.Component t ? t.getString() : String.valueOf(a));
        }
    }

    InteractionResult use(ItemStack stack) {
        // The stack goes into the main hand first because the handler is told to use that hand;
        // the result is read before the two ticks.
        player.m_21008_(InteractionHand.MAIN_HAND, stack);
        InteractionResult r = player.f_8941_.m_6261_(player, level, stack, InteractionHand.MAIN_HAND);
        GAME.tick(2);
        return r;
    }

    InteractionResult useOn(BlockPos pos) {
        // Clicks the centre of pos on its top face with whatever is in the main hand.
        InteractionResult r = player.f_8941_.m_7179_(player, level, player.m_21205_(), InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.m_82512_(pos), Direction.UP, pos, false));
        GAME.tick(2);
        return r;
    }

    @Test
    void mobsWithStandsHitByPlayersSometimesDropIt() {
        // At the expected 3%, 300 kills give about 9 drops; 0 < d < 40 allows chance but rejects
        // never and always.
        int dropped = kill(300, true, true);
        assertTrue(dropped > 0 && dropped < 40, "3% of 300 kills: " + dropped);
        assertEquals(0, kill(150, false, true), "not hit by a player");
        assertEquals(0, kill(150, true, false), "no stand");
    }

    /**
     * Spawns n mobs beside the player, gives each a Silver Chariot stand if asked, and hits it for
     * 10000 so it dies in one blow before it is discarded. The source is either the player or a
     * second mob made only as a source and never added to the level. Every item entity within 8
     * blocks is then counted if it is a laptop and discarded either way, so each call starts from
     * an empty floor.
     */
    private int kill(int n, boolean byPlayer, boolean stand) {
        for (int i = 0; i < n; i++) {
            Mob mob = (Mob) EntityType.f_20501_.m_20615_(level);
            mob.m_6034_(player.m_20185_() + 3, player.m_20186_(), player.m_20189_());
            level.m_7967_(mob);
            if (stand) JComponentPlatformUtils.getStandComponent(mob).setTypeAndSkin(JStandTypeRegistry.SILVER_CHARIOT.get(), 0, false);
            mob.m_6469_(byPlayer ? level.m_269111_().m_269075_(player) : level.m_269111_().m_269333_((Mob) EntityType.f_20501_.m_20615_(level)), 10000f);
            mob.m_146870_();
        }
        int laptops = 0;
        for (ItemEntity item : level.m_45976_(ItemEntity.class, player.m_20191_().m_82400_(8))) {
            if (item.m_32055_().m_41720_() instanceof PassioneComputerItem) laptops++;
            item.m_146870_();
        }
        return laptops;
    }

    @Test
    void laptopBlockKeepsItsStackAndDropsIt() {
        BlockPos ground = player.m_20183_().m_7495_().m_7918_(2, 0, 0);
        player.m_21008_(InteractionHand.MAIN_HAND, laptop(2));
        // The click on the ground is made while sneaking and must return CONSUME, putting the
        // laptop one block above.
        player.m_20260_(true);
        assertEquals(InteractionResult.CONSUME, useOn(ground));
        player.m_20260_(false);
        BlockPos at = ground.m_7494_();
        assertInstanceOf(PassioneLaptopBlock.class, level.m_8055_(at).m_60734_());
        assertTrue(player.m_21205_().m_41619_(), "one laptop spent");
        // The block entity keeps the stack, so level 2 survives placement.
        assertEquals(2, PassioneComputerItem.level(((PassioneLaptopBlockEntity) level.m_7702_(at)).stack()));

        useOn(at);
        assertNotNull(screen(), "using the block opens the computer");
        // The level text's first argument is the current level; the second is 3 in every case
        // shown.
        assertEquals(List.of(2, 3), levelShown());

        // Breaking through the game-mode handler must clear the block and drop exactly one laptop
        // that still carries level 2.
        assertTrue(player.f_8941_.m_9280_(at));
        assertTrue(level.m_8055_(at).m_60795_());
        List<ItemEntity> drops = level.m_45976_(ItemEntity.class, new net.minecraft.world.phys.AABB(at).m_82400_(1));
        assertEquals(1, drops.size());
        assertEquals(2, PassioneComputerItem.level(drops.get(0).m_32055_()));
        drops.get(0).m_146870_();
    }

    private List<Object> levelShown() {
        // Waits 41 ticks, then returns the arguments of the first drawn computer.jcraft_scr.level
        // text, or null when none is drawn.
        GAME.tick(41);
        for (GuiGraphics.Call c : frame(0, 0, 0).calls) {
            if (!c.args().isEmpty() && c.args().get(0) instanceof net.minecraft.network.chat.Component t
                    && t.getContents() instanceof net.minecraft.network.chat.contents.TranslatableContents tc
                    && tc.getKey().equals("computer.jcraft_scr.level")) return List.of(tc.m_237523_());
        }
        return null;
    }

    @Test
    void upgradeSpendsTheTierAndRefreshesTheScreen() {
        use(laptop(0));
        assertNotNull(screen());
        // The first child widget is read as the upgrade button; this same object is checked again
        // after each change.
        AbstractWidget button = (AbstractWidget) screen().m_6702_().get(0);
        assertEquals(List.of(0, 3), levelShown());
        assertFalse(button.f_93623_, "unaffordable: button off");
        // Sending the packet past the disabled button shows the server refuses the upgrade on its
        // own.
        net.evrarex.scr.net.SCRNet.sendComputerUpgrade();
        GAME.tick(2);
        assertEquals(0, PassioneComputerItem.level(player.m_21205_()), "the server checks the cost too");

        // These 10 land in slot 1 because slot 0 holds the laptop; 2 remain after the upgrade, so
        // one upgrade costs 8.
        player.m_150109_().m_36054_(new ItemStack(Items.f_42416_, 10));
        GAME.tick(2);
        assertTrue(button.f_93623_);
        // Clicks one pixel inside the button's corner with button 0.
        assertTrue(screen().m_6375_(button.m_252754_() + 1, button.m_252907_() + 1, 0));
        GAME.tick(3);
        assertEquals(1, PassioneComputerItem.level(player.m_21205_()));
        assertEquals(2, player.m_150109_().m_8020_(1).m_41613_(), "8 iron spent");
        assertEquals(List.of(1, 3), levelShown());

        player.m_150109_().m_36054_(new ItemStack(Items.f_42415_, 64));
        // A max-level laptop is opened with plenty of a second item in the inventory, so the
        // button stays off because of the level.
        use(laptop(ComputerUpgrades.MAX_LEVEL));
        assertTrue(texts(frame(0, 0, 0)).contains("computer.jcraft_scr.max_level"));
        assertFalse(button.f_93623_);
        net.evrarex.scr.net.SCRNet.sendComputerUpgrade();
        GAME.tick(3);
        assertEquals(ComputerUpgrades.MAX_LEVEL, PassioneComputerItem.level(player.m_21205_()), "no level past the maximum");
    }

    @Test
    void refreshOnlyUpdatesAnOpenScreen() {
        use(laptop(0));
        GAME.client().m_91152_(null);
        // Exactly 8, the cost seen above, so the upgrade goes through while no screen is open.
        player.m_150109_().m_36054_(new ItemStack(Items.f_42416_, 8));
        net.evrarex.scr.net.SCRNet.sendComputerUpgrade();
        GAME.tick(3);
        assertEquals(1, PassioneComputerItem.level(player.m_21205_()));
        assertNull(screen(), "a refresh does not open the screen");
    }

    @Test
    void noSignalInTheTurtleRoom() {
        ServerLevel room = GAME.server().m_129880_(ShelterRoom.DIM);
        // Moves the player into the shelter room dimension; level is read again because use works
        // on the field.
        player.m_8999_(room, 0.5, 100, 0.5, 0, 0);
        GAME.tick(2);
        level = player.m_284548_();
        assertSame(room, level);
        // The room's guard stops item use there except in creative, which reaches the laptop's own refusal.
        player.m_143403_(net.minecraft.world.level.GameType.CREATIVE);
        try {
            assertEquals(InteractionResult.FAIL, use(laptop(0)));
            assertNull(screen());
        } finally {
            // Survival is restored in finally whether or not the assertions pass.
            player.m_143403_(net.minecraft.world.level.GameType.SURVIVAL);
        }
    }
}
