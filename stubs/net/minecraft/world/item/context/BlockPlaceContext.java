// Stand-in for Minecraft 1.20.1 (net.minecraft.world.item.context.BlockPlaceContext): only what this mod calls, kept plain.
package net.minecraft.world.item.context;

public class BlockPlaceContext extends UseOnContext {
    public BlockPlaceContext(UseOnContext context) {
        super(context);
    }
}
