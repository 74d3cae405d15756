// Stand-in for Minecraft 1.20.1 (net.minecraft.world.MenuProvider): what makes the menu a player opens, kept plain.
package net.minecraft.world;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;

/**
 * Has no display name, unlike Minecraft's.
 */
@FunctionalInterface
public interface MenuProvider {
    AbstractContainerMenu m_7208_(int id, Inventory inventory, Player player);
}
