// Stand-in for Minecraft 1.20.1 (net.minecraft.network.chat.TextColor): only what this mod calls, kept plain.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

import org.jetbrains.annotations.Nullable;

public final class TextColor {
    private final int value;

    private TextColor(int value) {
        this.value = value & 0xFFFFFF;
    }

    public static TextColor m_131266_(int rgb) {
        return new TextColor(rgb);
    }

    @Nullable
    public static TextColor m_131270_(ChatFormatting format) {
        Integer color = format.m_126665_();
        return color == null ? null : new TextColor(color);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof TextColor t && t.value == value;
    }

    @Override
    public int hashCode() {
        return value;
    }

    @Override
    public String toString() {
        // This always prints hex; the game's TextColor prints a legacy colour by its name, such as
        // red.
        return String.format("#%06X", value);
    }
}
