// Stand-in for JCraft (net.arna.jcraft.client.gui.hud.JCraftAbilityHud): where JCraft's ability HUD sits and its slot border, kept plain.
package net.arna.jcraft.client.gui.hud;

import net.arna.jcraft.JCraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;

public final class JCraftAbilityHud {
    private static final ResourceLocation BORDER = JCraft.id("textures/gui/hud/ability_border.png");
    private static final int BORDER_SIZE = 22;

    private JCraftAbilityHud() {}

    // Left edge of a HUD element elementWidth wide, centred on a screen screenWidth wide.
    public static int getHudX(int screenWidth, int elementWidth) {
        return (screenWidth - elementWidth) / 2;
    }

    public static void renderBorder(GuiGraphics graphics, int x, int y) {
        graphics.m_280163_(BORDER, x, y, 0.0F, 0.0F, BORDER_SIZE, BORDER_SIZE, BORDER_SIZE, BORDER_SIZE);
    }
}
