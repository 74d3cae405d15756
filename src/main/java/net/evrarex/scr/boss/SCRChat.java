package net.evrarex.scr.boss;

import java.util.regex.Pattern;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.network.chat.contents.TranslatableContents;

import org.jetbrains.annotations.Nullable;

/**
 * Chat visual identity of the characters who speak: colored bold name + » +
 * text in the speaker's color.
 * <p>
 * Every line a character says is built by {@link #line}; {@link #who} recognizes
 * the speaker of such a line again from its name key.
 */
public final class SCRChat {

    /**
     * Each nameKey must be unique, since who() returns the first value whose key matches.
     */
    public enum Who {
        POLNAREFF("message.jcraft_scr.polnareff.speaker", "⚔ ", "", false,
                0xC9D1E0, 0xFFFFFF,
                Pattern.compile("(?i)\\b(mon ami|mon dieu|merci|merde|sacrebleu|bonjour)\\b"),
                Style.f_131099_.m_178520_(0x8FD3FF).m_131155_(true)),
        GIORNO("entity.jcraft_scr.giorno", "✦ ", "", false,
                0xF5C542,
                0xFFF2B3,
                Pattern.compile("MUDA|Gold Experience Requiem"),
                Style.f_131099_.m_178520_(0xF5C542).m_131136_(true)),
        /**
         * Only a glitch speaker uses after. The before and after marks are then set off from the
         * name by spaces.
         */
        DIAVOLO("entity.jcraft_scr.diavolo", "░▒", "▒░", true,
                0xB3001B,
                0xE68AB8,
                Pattern.compile("King Crimson|Epitaph"),
                Style.f_131099_.m_178520_(0xB3001B).m_131136_(true));

        final String nameKey;
        final String before;
        final String after;
        final boolean glitch;
        final int nameColor;
        final int textColor;
        public final Pattern words;
        /** Style for the words matched by {@link #words}. */
        public final Style highlight;

        Who(String nameKey, String before, String after, boolean glitch,
            int nameColor, int textColor, Pattern words, Style highlight) {
            this.nameKey = nameKey;
            this.before = before;
            this.after = after;
            this.glitch = glitch;
            this.nameColor = nameColor;
            this.textColor = textColor;
            this.words = words;
            this.highlight = highlight;
        }

        /** The color of his voice: pass it as style to the Components of its sentences. */
        public Style textStyle() {
            return Style.f_131099_.m_178520_(textColor);
        }
    }

    private SCRChat() {}

    /** Builds the chat line: speaker prefix, then a copy of the text in the speaker's color. */
    public static MutableComponent line(Who who, Component text) {
        Style name = Style.f_131099_.m_178520_(who.nameColor).m_131136_(true);
        MutableComponent speaker = Component.m_237119_();
        if (who.glitch) {
            // Glitch prefixes get a space before the name. Non-glitch prefixes carry their own
            // trailing space in before.
            speaker.m_7220_(Component.m_237113_(who.before).m_130948_(name.m_178524_(true))).m_130946_(" ");
        } else {
            speaker.m_7220_(Component.m_237113_(who.before).m_130948_(name.m_131136_(false)));
        }
        speaker.m_7220_(Component.m_237115_(who.nameKey).m_130948_(name));
        if (who.glitch) {
            speaker.m_130946_(" ").m_7220_(Component.m_237113_(who.after).m_130948_(name.m_178524_(true)));
        }
        speaker.m_7220_(Component.m_237113_(" » ").m_130948_(Style.f_131099_.m_178520_(0x8A8A8A)));
        // The result always has exactly two children, prefix then text, and who() depends on this
        // shape. The text is recolored on a copy, so the caller's component keeps its style.
        return Component.m_237119_().m_7220_(speaker).m_7220_(text.m_6881_().m_130948_(who.textStyle()));
    }

    /**
     * Who speaks a line that reached the client — recognized by the
     * translatable name in the prefix component (see {@link #line}).
     */
    @Nullable
    public static Who who(Component line) {
        // Anything without exactly two children yields null. The name key is searched only among
        // the first child's children.
        if (line.m_7360_().size() != 2) return null;
        for (Component part : line.m_7360_().get(0).m_7360_()) {
            if (part.m_214077_() instanceof TranslatableContents tc) {
                for (Who who : Who.values()) {
                    if (who.nameKey.equals(tc.m_237508_())) return who;
                }
            }
        }
        return null;
    }
}
