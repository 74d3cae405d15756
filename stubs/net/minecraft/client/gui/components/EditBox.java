// Stand-in for Minecraft 1.20.1 (net.minecraft.client.gui.components.EditBox): only what this mod calls, kept plain.
package net.minecraft.client.gui.components;

import java.util.function.Consumer;
import java.util.function.Predicate;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.narration.NarratedElementType;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.network.chat.Component;

import org.jetbrains.annotations.Nullable;

public class EditBox extends AbstractWidget {
    private final Font font;
    private String value = "";
    private Predicate<String> filter = s -> true;
    @Nullable
    private Consumer<String> responder;
    private int textColor = 0xE0E0E0;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    /** Takes the text only when the filter accepts it, then tells the responder. */
    public void m_94144_(String text) {
        if (filter.test(text)) {
            // The whole text is kept here, with no length limit; Minecraft's box first cuts the
            // text to its maximum length, 32 characters unless set otherwise.
            this.value = text;
            if (responder != null) {
                responder.accept(text);
            }
        }
    }

    public String m_94155_() {
        return value;
    }

    public void m_94153_(Predicate<String> filter) {
        this.filter = filter;
    }

    public void m_94151_(@Nullable Consumer<String> responder) {
        this.responder = responder;
    }

    public void m_94202_(int color) {
        this.textColor = color;
    }

    public int getTextColor() {
        return textColor;
    }

    /** A black field with a grey border and the text in its colour. */
    @Override
    protected void m_87963_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        int x = m_252754_();
        int y = m_252907_();
        // The border here is always grey; Minecraft's box draws it white while the box has focus.
        graphics.m_280509_(x - 1, y - 1, x + f_93618_ + 1, y + f_93619_ + 1, 0xFFA0A0A0);
        graphics.m_280509_(x, y, x + f_93618_, y + f_93619_, 0xFF000000);
        graphics.m_280488_(font, value, x + 4, y + (f_93619_ - 8) / 2, textColor);
    }

    @Override
    protected void m_168797_(NarrationElementOutput output) {
        output.m_169146_(NarratedElementType.TITLE, m_6035_());
    }
}
