// Stand-in for Minecraft 1.20.1 (net.minecraft.world.item.TooltipFlag): only what this mod calls, kept plain.
package net.minecraft.world.item;

public interface TooltipFlag {
    TooltipFlag f_256752_ = () -> false;
    TooltipFlag f_256730_ = () -> true;

    boolean m_7050_();
}
