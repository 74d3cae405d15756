// Stand-in for Minecraft 1.20.1 (net.minecraft.world.item.alchemy.PotionUtils): the potion is stored by name in the stack's "Potion" tag.
package net.minecraft.world.item.alchemy;

import net.minecraft.world.item.ItemStack;

public class PotionUtils {
    public static ItemStack m_43549_(ItemStack stack, Potion potion) {
        stack.m_41784_().m_128359_("Potion", potion.m_43492_("minecraft:"));
        return stack;
    }
}
