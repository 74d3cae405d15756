// Stand-in for Minecraft 1.20.1 (net.minecraft.network.chat.contents.TranslatableContents): key, fallback and args; no language lookup.
package net.minecraft.network.chat.contents;

import java.util.Arrays;
import java.util.Objects;

import net.minecraft.network.chat.ComponentContents;

import org.jetbrains.annotations.Nullable;

public class TranslatableContents implements ComponentContents {
    public static final Object[] f_237494_ = new Object[0];
    private final String key;
    @Nullable
    private final String fallback;
    private final Object[] args;

    public TranslatableContents(String key, @Nullable String fallback, Object[] args) {
        this.key = key;
        this.fallback = fallback;
        this.args = args;
    }

    public String m_237508_() {
        return key;
    }

    public String getKey() {
        return key;
    }

    @Nullable
    public String m_264577_() {
        return fallback;
    }

    public Object[] m_237523_() {
        return args;
    }

    @Override
    public String text() {
        // This gives the raw fallback or key; in the game the text comes from the language table
        // with the args filled in.
        return fallback != null ? fallback : key;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof TranslatableContents t && t.key.equals(key) && Objects.equals(t.fallback, fallback)
                && Arrays.equals(t.args, args);
    }

    @Override
    public int hashCode() {
        return Objects.hash(key, fallback, Arrays.hashCode(args));
    }

    @Override
    public String toString() {
        return "translation{key='" + key + "', args=" + Arrays.toString(args) + "}";
    }
}
