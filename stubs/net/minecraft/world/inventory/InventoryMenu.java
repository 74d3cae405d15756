// Stand-in for Minecraft 1.20.1 (net.minecraft.world.inventory.InventoryMenu): only what this mod calls, kept plain.
package net.minecraft.world.inventory;

import net.minecraft.resources.ResourceLocation;

public class InventoryMenu extends AbstractContainerMenu {
    public static final ResourceLocation f_39692_ = new ResourceLocation("textures/atlas/blocks.png");
}
