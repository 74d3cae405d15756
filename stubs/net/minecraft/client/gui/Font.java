// Stand-in for Minecraft 1.20.1 (net.minecraft.client.gui.Font): only what this mod calls, kept plain.
// Every character is taken as 6 pixels wide (a fixed advance; no glyph widths).
package net.minecraft.client.gui;

import net.minecraft.network.chat.Component;

public class Font {
    private static final int ADVANCE = 6;

    public int m_92895_(String text) {
        return text == null ? 0 : text.length() * ADVANCE;
    }

    public int m_92852_(Component text) {
        return m_92895_(text.getString());
    }

    public int width(Component text) {
        return m_92852_(text);
    }

    /** The longest start of the text that fits in maxWidth. */
    public String m_92834_(String text, int maxWidth) {
        return text.substring(0, Math.min(text.length(), Math.max(0, maxWidth / ADVANCE)));
    }
}
