// Stand-in for Minecraft 1.20.1 (com.mojang.blaze3d.platform.Window): only what this mod calls, kept plain.
package com.mojang.blaze3d.platform;

public final class Window {
    private final int guiScaledWidth;
    private final int guiScaledHeight;

    /**
     * Takes the scaled size as given and keeps it fixed, whereas the real Window works it out from
     * the framebuffer size and GUI scale.
     */
    public Window(int guiScaledWidth, int guiScaledHeight) {
        this.guiScaledWidth = guiScaledWidth;
        this.guiScaledHeight = guiScaledHeight;
    }

    public int m_85445_() {
        return guiScaledWidth;
    }

    public int m_85446_() {
        return guiScaledHeight;
    }
}
