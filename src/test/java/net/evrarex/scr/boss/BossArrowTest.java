/*
 * Exercises the boss arrow item inside a BossArena. It checks a throw that bends toward a nearby
 * player and is caught in flight, and copies that go stale once the zone's arrow generation moves
 * on. Stale copies are purged from the inventory, the ground, the hand and an open container. It
 * also checks drops on death and logout, and display copies that cannot enter the world. Each test
 * uses its own player names and relies on close() to clear what is left.
 */
package net.evrarex.scr.boss;

import static org.junit.jupiter.api.Assertions.*;

import net.evrarex.scr.item.BossArrowItem;
import net.evrarex.scr.world.RomeBossState;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.Test;

/** The Boss Arrow item in players' hands, on the ground and in containers. */
class BossArrowTest {
    private static final net.minecraft.server.StandInGame GAME = BossArena.GAME;

    private static boolean holds(Player p) {
        // Looks only at the main inventory list.
        return p.m_150109_().f_35974_.stream().anyMatch(s -> s.m_41720_() instanceof BossArrowItem);
    }

    @Test
    void aTossAimedNearAPlayerIsCaughtAndItsHolderGlows() {
        try (BossArena a = new BossArena("D7Thrower", "D7Catcher")) {
            ServerPlayer thrower = a.player(0), catcher = a.player(1);
            // The thrower stands 10 blocks off the centre on both axes, and the catcher stands 12
            // blocks from him along z. At a yaw of 7 degrees the throw would pass wide, so the
            // catch shows that the aim bends toward the catcher.
            thrower.m_7678_(a.cx - 10, BossArena.Y, a.cz - 10, 7f, 0f); // 7 degrees off: wide of the catcher unaimed
            catcher.m_6021_(a.cx - 10, BossArena.Y, a.cz + 2);
            thrower.m_21008_(InteractionHand.MAIN_HAND, BossArrowItem.of(a.boss));
            thrower.f_8941_.m_6261_(thrower, a.level, thrower.m_21205_(), InteractionHand.MAIN_HAND);
            // The throw empties the hand at once.
            assertTrue(thrower.m_21205_().m_41619_());
            GAME.tick(10);
            assertTrue(holds(catcher), "caught in flight");
            // No item entity is left in range, so the arrow went straight into the catcher's
            // inventory and never landed.
            assertTrue(a.near(ItemEntity.class).isEmpty());
            GAME.tick(20);
            assertTrue(catcher.m_21023_(MobEffects.f_19619_));
            assertFalse(thrower.m_21023_(MobEffects.f_19619_));
        }
    }

    @Test
    void aStaleCopyVanishesFromTheInventoryTheGroundTheHandAndContainers() {
        try (BossArena a = new BossArena("D7Stale")) {
            ServerPlayer p = a.player(0);
            p.m_150109_().f_35974_.set(5, BossArrowItem.of(a.boss));
            ItemEntity ground = BossArrowItem.drop(a.level, BossArrowItem.of(a.boss), p.m_20182_().m_82520_(-5, 0, 0), net.minecraft.world.phys.Vec3.f_82478_);
            ItemStack[] chest = {BossArrowItem.of(a.boss)};
            p.m_21008_(InteractionHand.MAIN_HAND, BossArrowItem.of(a.boss));
            // Before the generation changes, the copies stay. The copy in slot 5 is checked here.
            GAME.tick(10);
            assertTrue(p.m_150109_().f_35974_.get(5).m_41720_() instanceof BossArrowItem, "a live copy stays");
            // Copies made before newArrowGen are stale. The ticks that follow purge both the
            // inventory copy and the one on the ground.
            RomeBossState.get(a.level).newArrowGen(a.zone); // the boss got its arrow back
            GAME.tick(10);
            assertTrue(p.m_150109_().f_35974_.get(5).m_41619_());
            assertTrue(ground.m_213877_());
            p.m_21008_(InteractionHand.MAIN_HAND, BossArrowItem.of(a.boss));
            // A fresh copy goes stale before it is used. Using it empties the hand without
            // spawning an item.
            RomeBossState.get(a.level).newArrowGen(a.zone);
            p.f_8941_.m_6261_(p, a.level, p.m_21205_(), InteractionHand.MAIN_HAND);
            assertTrue(p.m_21205_().m_41619_());
            assertTrue(a.near(ItemEntity.class).isEmpty(), "a stale arrow is not thrown");
            // A one-slot container backed by the chest array, so the test can read what the menu
            // did to that slot.
            Container box = new Container() {
                public int m_6643_() { return 1; }
                public ItemStack m_8020_(int slot) { return chest[0]; }
                public void m_6836_(int slot, ItemStack stack) { chest[0] = stack; }
            };
            // Only opening a menu over the slot is needed. Nothing is clicked, and the stale arrow
            // is still gone.
            p.m_5893_((id, inv, pl) -> new AbstractContainerMenu() {{ m_38897_(new Slot(box, 0, 0, 0)); }});
            assertTrue(chest[0].m_41619_());
        }
    }

    @Test
    void itIsDroppedOnDeathAndLogoutAndDisplayCopiesStayOutOfTheWorld() {
        try (BossArena a = new BossArena("D7Dies", "D7Leaves")) {
            ServerPlayer dies = a.player(0), leaves = a.player(1);
            dies.m_150109_().f_35974_.set(3, BossArrowItem.of(a.boss));
            leaves.m_150109_().f_35974_.set(3, BossArrowItem.of(a.boss));
            leaves.m_6021_(a.cx - 12, BossArena.Y, a.cz);
            // 100 damage from a generic source kills the player.
            dies.m_6469_(a.level.m_269111_().m_269425_(), 100f);
            assertFalse(holds(dies));
            GAME.leave(leaves);
            // Removed from the arena list so that close() does not make this player leave a second
            // time.
            a.players.remove(leaves);
            // Expects two dropped arrows, one from the death and one from the logout. They are
            // matched by the owner UUID stored in the stack, which is the boss's.
            assertEquals(2, a.near(ItemEntity.class).stream().filter(i -> a.boss.m_20148_().equals(BossArrowItem.owner(i.m_32055_()))).count());
            ItemEntity display = new ItemEntity(a.level, a.cx, BossArena.Y, a.cz, BossArrowItem.display(BossArrowItem.of(a.boss)));
            // Adding an item entity that holds a display copy is refused.
            assertFalse(a.level.m_7967_(display));
        }
    }
}
