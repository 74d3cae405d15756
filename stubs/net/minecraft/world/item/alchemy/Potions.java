// Stand-in for Minecraft 1.20.1 (net.minecraft.world.item.alchemy.Potions): the potions this mod names, as plain instances.
package net.minecraft.world.item.alchemy;

public class Potions {
    public static final Potion f_43623_ = new Potion("f_43623_");
}
