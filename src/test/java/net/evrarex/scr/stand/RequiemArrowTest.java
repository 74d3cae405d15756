/*
 * Covers the Requiem Arrow item end to end. It is used on a Requiem user, and its wear shows in
 * the bar and tooltip under the ARROW_USES option. A thrown arrow turns a Silver Chariot user into
 * Requiem, and the TOSS input either gives the arrow back or starts an item toss. The game is
 * ticked wherever a value reaches the stand or the synced options only on a later tick.
 */
package net.evrarex.scr.stand;

import static net.evrarex.scr.stand.SilverChariotRequiemEntity.*;
import static net.evrarex.scr.stand.StandTestKit.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.arna.jcraft.api.attack.enums.MoveInputType;
import net.arna.jcraft.api.registry.JItemRegistry;
import net.arna.jcraft.api.registry.JStandTypeRegistry;
import net.arna.jcraft.common.entity.stand.SilverChariotEntity;
import net.arna.jcraft.common.util.CooldownType;
import net.evrarex.scr.SCRConfig;
import net.evrarex.scr.item.RequiemArrowItem;
import net.evrarex.scr.registry.SCRItems;
import net.evrarex.scr.registry.SCRStandTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import org.junit.jupiter.api.Test;

/** The arrow given to a Requiem, its wear shown, tossed at a Silver Chariot user, and taken back by the toss input. */
class RequiemArrowTest {
    @Test
    void useGivesTheArrowToARequiemWithoutItAndWearsIt() {
        ServerPlayer p = join("Arrow1", 0, 200);
        var stand = requiem(p);
        setUserHasArrow(p, false);
        // Using a wear-2 arrow leaves the user at wear 3, so each use adds one; the stack is
        // emptied in place because the kit hands this same object to the game.
        ItemStack stack = arrow(2);
        use(p, stack);
        assertTrue(userHasArrow(p) && stack.m_41619_());
        assertEquals(3, userArrowWear(p));
        // The stand's hasArrow is checked only after a tick, because the flag is copied from the
        // user then.
        GAME.tick(1);
        assertTrue(stand.hasArrow(), "the stand's synced flag follows the user");
        ItemStack spare = arrow(0);
        use(p, spare);
        assertEquals(1, spare.m_41613_(), "a Requiem that holds the arrow takes no second one");
        // The flag is cleared again so the creative branch has something to give; in creative the
        // spare's count stays at 1.
        setUserHasArrow(p, false);
        p.m_143403_(GameType.CREATIVE);
        use(p, spare);
        assertTrue(userHasArrow(p));
        assertEquals(1, spare.m_41613_(), "creative keeps the arrow");
        p.m_143403_(GameType.SURVIVAL);
        leave(p);
    }

    @Test
    void barAndTooltipFollowWearAndTheArrowUsesOption() {
        RequiemArrowItem item = (RequiemArrowItem) SCRItems.REQUIEM_ARROW.get();
        // The old value is kept so the finally block can restore the shared config for later
        // tests.
        int uses = SCRConfig.get(SCRConfig.ARROW_USES);
        try {
            SCRConfig.ARROW_USES.set(4);
            GAME.tick(25); // the option reaches the stand mod's synced server options
            // With ARROW_USES at 4, an unworn arrow gives false from m_142522_ and a wear-1 arrow
            // gives 10 from m_142158_.
            assertFalse(item.m_142522_(arrow(0)));
            assertEquals(10, item.m_142158_(arrow(1)));
            List<Component> tooltip = new ArrayList<>();
            item.m_7373_(arrow(1), null, tooltip, null);
            // The tooltip arguments {3, 4} are uses left and total: 4 minus a wear of 1 leaves 3.
            assertTrue(tooltip.stream().anyMatch(c -> c.m_214077_() instanceof TranslatableContents t
                    && Arrays.equals(t.m_237523_(), new Object[] {3, 4})), "3 of 4 uses left");
            // At wear 4 of 4 the item becomes the stand mod's own REQUIEM_ARROW; with uses set to
            // 0 wear no longer counts, so even wear 50 keeps this item.
            assertEquals(JItemRegistry.REQUIEM_ARROW.get(), RequiemArrowItem.withWear(4).m_41720_(), "a spent arrow is its tip");
            SCRConfig.ARROW_USES.set(0);
            GAME.tick(25);
            assertFalse(item.m_142522_(arrow(5)), "unlimited arrows show no bar");
            assertEquals(item, RequiemArrowItem.withWear(50).m_41720_());
        } finally {
            SCRConfig.ARROW_USES.set(uses);
            // The tick after the restore lets the old value reach the synced options before the
            // next test.
            GAME.tick(25);
        }
    }

    @Test
    void aTossedArrowPiercesASilverChariotUserIntoRequiemWithoutTheArrow() {
        ServerPlayer thrower = join("Arrow2", 0, 220);
        ServerPlayer target = join("Arrow3", 0, 226);
        summon(thrower, JStandTypeRegistry.SILVER_CHARIOT);
        var oldChariot = summon(target, JStandTypeRegistry.SILVER_CHARIOT);
        thrower.m_21008_(InteractionHand.MAIN_HAND, arrow(0));
        // With an arrow in each hand, only the main hand's arrow is thrown and the off-hand stack
        // stays.
        thrower.m_21008_(InteractionHand.OFF_HAND, arrow(0));
        assertTrue(input(thrower, MoveInputType.TOSS));
        assertTrue(thrower.m_21205_().m_41619_(), "the main hand's arrow is thrown");
        assertEquals(20, cooldown(thrower, CooldownType.STAND_TOSS));
        assertFalse(input(thrower, MoveInputType.TOSS), "the toss is on cooldown");
        assertFalse(thrower.m_21206_().m_41619_());
        // Six ticks cover the flight to the target, which is 6 blocks away along z.
        GAME.tick(6);
        assertEquals(SCRStandTypes.SILVER_CHARIOT_REQUIEM.get(), type(target));
        // The target becomes Requiem without the arrow; its old chariot entity is removed and a
        // new Requiem stand is summoned.
        assertFalse(userHasArrow(target));
        assertTrue(oldChariot.m_213877_());
        assertInstanceOf(SilverChariotRequiemEntity.class, stand(target));
        assertTrue(target.m_21223_() < 20.0F);
        // Dropped item entities within 30 blocks are discarded so they cannot reach tests that
        // share this world.
        thrower.m_284548_().m_45976_(ItemEntity.class, target.m_20191_().m_82400_(30)).forEach(ItemEntity::m_146870_);
        leave(thrower, target);
    }

    @Test
    void tossWithTheArrowReturnsToSilverChariotWithTheWornArrowButNotDuringAMove() {
        ServerPlayer p = join("Arrow4", 0, 240);
        var stand = requiem(p);
        // The wear set on the user here is the wear that the returned arrow must carry.
        setUserArrowWear(p, 2);
        GAME.tick(1);
        assertTrue(input(p, MoveInputType.LIGHT));
        // TOSS is refused while SHADOW_STRIKE runs and accepted once its duration has passed.
        assertFalse(input(p, MoveInputType.TOSS), "no toss while a move runs");
        GAME.tick(SHADOW_STRIKE.getDuration());
        assertTrue(input(p, MoveInputType.TOSS));
        assertEquals(JStandTypeRegistry.SILVER_CHARIOT.get(), type(p));
        assertTrue(stand.m_213877_());
        assertInstanceOf(SilverChariotEntity.class, stand(p));
        // The user's wear goes back to 0, and the inventory holds an arrow item that carries the
        // earlier wear of 2.
        assertEquals(0, userArrowWear(p));
        ItemStack back = p.m_150109_().f_35974_.stream().filter(s -> s.m_41720_() instanceof RequiemArrowItem).findFirst().orElseThrow();
        assertEquals(2, RequiemArrowItem.wear(back));
        leave(p);
    }

    @Test
    void tossWithoutTheArrowChargesThenTosses() {
        ServerPlayer p = join("Run2", 1450, 0);
        var stand = requiem(p);
        // Without the arrow, TOSS runs ITEM_TOSS_CHARGE, then ITEM_TOSS, each for its own
        // duration, and the stand ends resting.
        setUserHasArrow(p, false);
        GAME.tick(1);
        assertTrue(input(p, MoveInputType.TOSS));
        assertEquals(State.ITEM_TOSS_CHARGE, stand.getState());
        GAME.tick(ITEM_TOSS_CHARGE.getDuration());
        assertEquals(State.ITEM_TOSS, stand.getState());
        GAME.tick(ITEM_TOSS.getDuration());
        assertTrue(stand.isResting());
        leave(p);
    }
}
