// Stand-in for Forge 47 (net.minecraftforge.client.gui.overlay.ForgeGui): only what this mod calls, kept plain.
package net.minecraftforge.client.gui.overlay;

import net.minecraft.client.Minecraft;

/**
 * Unlike Forge's ForgeGui, this stub does not extend Gui.
 */
public class ForgeGui {
    private final Minecraft minecraft;

    public ForgeGui(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public Minecraft getMinecraft() {
        return minecraft;
    }
}
