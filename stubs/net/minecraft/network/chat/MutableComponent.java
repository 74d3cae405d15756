// Stand-in for Minecraft 1.20.1 (net.minecraft.network.chat.MutableComponent): contents, siblings and style, kept plain.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;
import java.util.function.UnaryOperator;

import net.minecraft.ChatFormatting;

/**
 * There is no equals or hashCode here, so two components only compare by identity; the game's
 * MutableComponent compares contents, siblings and style.
 */
public class MutableComponent implements Component {
    private final ComponentContents contents;
    private final List<Component> siblings;
    private Style style;

    public MutableComponent(ComponentContents contents, List<Component> siblings, Style style) {
        this.contents = contents;
        this.siblings = siblings;
        this.style = style;
    }

    public static MutableComponent m_237204_(ComponentContents contents) {
        return new MutableComponent(contents, new ArrayList<>(), Style.f_131099_);
    }

    @Override
    public ComponentContents m_214077_() {
        return contents;
    }

    @Override
    public List<Component> m_7360_() {
        return siblings;
    }

    @Override
    public Style m_7383_() {
        return style;
    }

    public MutableComponent m_6270_(Style style) {
        this.style = style;
        return this;
    }

    public MutableComponent m_7220_(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    public MutableComponent m_130946_(String text) {
        return m_7220_(Component.m_237113_(text));
    }

    public MutableComponent m_130938_(UnaryOperator<Style> edit) {
        return m_6270_(edit.apply(style));
    }

    public MutableComponent m_130948_(Style applied) {
        return m_6270_(applied.m_131146_(style));
    }

    public MutableComponent m_130940_(ChatFormatting format) {
        return m_6270_(style.m_131157_(format));
    }

    public MutableComponent m_130944_(ChatFormatting... formats) {
        Style s = style;
        for (ChatFormatting f : formats) s = s.m_131157_(f);
        return m_6270_(s);
    }

    @Override
    public String toString() {
        return "MutableComponent{" + contents + ", siblings=" + siblings + ", style=" + style + "}";
    }
}
