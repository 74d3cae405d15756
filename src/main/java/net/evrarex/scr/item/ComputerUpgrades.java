/*
 * Prices and applies laptop upgrades and stores routes, both asked for from the computer screen.
 * next maps a laptop's current level to the Tier that buys the following one. canAfford counts
 * matching items across the inventory, and upgrade checks it before take removes them, so take
 * always finds the full count. Both upgrade and setRoute work on the stack ComputerScan.laptop
 * finds and report the edit through ComputerScan.changed.
 */
package net.evrarex.scr.item;

import java.util.List;

import net.evrarex.scr.SCRMod;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.jetbrains.annotations.Nullable;

/**
 * The laptop's upgrades and route, as asked for from its screen. Each level costs the items of
 * its tier and widens the search for JCraft structures; level 0 finds none.
 */
public final class ComputerUpgrades {
    /**
     * Equals TIERS.size(); next relies on this so every level below it has a tier to index.
     */
    public static final int MAX_LEVEL = 3;

    /** What the next level costs: {@code count} of {@code item} from the player's inventory. */
    public record Tier(Item item, int count) {}

    /** The cost of levels 1 to {@link #MAX_LEVEL}, in order. */
    private static final List<Tier> TIERS = List.of(
            new Tier(Items.f_42416_, 8),
            new Tier(Items.f_42417_, 8),
            new Tier(Items.f_42415_, 4));

    private ComputerUpgrades() {}

    /** The tier that raises a laptop above {@code level}, or null at the maximum. */
    @Nullable
    public static Tier next(int level) {
        // Negative levels are clamped to the first tier. Level 0 gives TIERS.get(0), 8 items;
        // level 2 gives TIERS.get(2), 4 items; level 3 or more gives null.
        return level >= MAX_LEVEL ? null : TIERS.get(Math.max(level, 0));
    }

    /** Whether the player has the tier's items in their inventory. */
    public static boolean canAfford(Player player, Tier tier) {
        Inventory inv = player.m_150109_();
        int have = 0;
        // Stops as soon as enough is counted. With stacks of 5 and 6 and a count of 8, the second
        // slot brings have to 11 and the loop ends.
        for (int i = 0; i < inv.m_6643_() && have < tier.count(); i++) {
            ItemStack stack = inv.m_8020_(i);
            if (stack.m_41720_() == tier.item()) have += stack.m_41613_();
        }
        return have >= tier.count();
    }

    /** Spends the next tier's items and raises the laptop one level, then refreshes the screen. */
    public static void upgrade(ServerPlayer player) {
        ItemStack laptop = ComputerScan.laptop(player);
        if (laptop == null) return;
        int level = PassioneComputerItem.level(laptop);
        Tier tier = next(level);
        // Nothing is spent or raised without a laptop, at the maximum level, or when the items
        // fall short.
        if (tier == null || !canAfford(player, tier)) return;
        take(player.m_150109_(), tier);
        PassioneComputerItem.setLevel(laptop, level + 1);
        ComputerScan.changed(player, laptop);
        SCRMod.ability("Computer: {} sube su laptop al nivel {}", player.m_7755_().getString(), level + 1);
        ComputerScan.refresh(player);
    }

    /** Keeps the route on the laptop for the player's dimension; an empty id clears it. */
    public static void setRoute(ServerPlayer player, ComputerData.Entry route) {
        ItemStack laptop = ComputerScan.laptop(player);
        if (laptop == null) return;
        PassioneComputerItem.setRoute(laptop, player.m_9236_(), route);
        ComputerScan.changed(player, laptop);
    }

    /**
     * Removes matching items slot by slot from the front. With stacks of 5 and 6 and a count of 8,
     * the first slot loses 5 and the second loses 3, keeping 3.
     */
    private static void take(Inventory inv, Tier tier) {
        int left = tier.count();
        for (int i = 0; i < inv.m_6643_() && left > 0; i++) {
            ItemStack stack = inv.m_8020_(i);
            if (stack.m_41720_() != tier.item()) continue;
            int n = Math.min(left, stack.m_41613_());
            stack.m_41774_(n);
            left -= n;
        }
    }
}
