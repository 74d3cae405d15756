// Stand-in for Minecraft 1.20.1 (net.minecraft.client.gui.components.AbstractSelectionList): only what this mod calls, kept plain.
// Rows are laid out from the top without scrolling; a scrollbar mark is drawn when they overflow.
package net.minecraft.client.gui.components;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.events.ContainerEventHandler;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.narration.NarratableEntry;

public abstract class AbstractSelectionList<E extends AbstractSelectionList.Entry<E>>
        implements ContainerEventHandler, Renderable, NarratableEntry {
    protected final int itemHeight;
    private final List<E> children = new ArrayList<>();
    protected int f_93388_;
    protected int y0;
    protected int y1;
    protected int x0;

    /**
     * The minecraft and height arguments are dropped here, while Minecraft keeps both and sets the
     * right edge to width.
     */
    public AbstractSelectionList(Minecraft minecraft, int width, int height, int y0, int y1, int itemHeight) {
        this.f_93388_ = width;
        this.y0 = y0;
        this.y1 = y1;
        this.itemHeight = itemHeight;
    }

    @Override
    public List<E> m_6702_() {
        return children;
    }

    protected int m_7085_(E entry) {
        children.add(entry);
        return children.size() - 1;
    }

    public int m_5759_() {
        return 220;
    }

    protected int m_5756_() {
        return f_93388_ / 2 + 124;
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        int rowWidth = m_5759_();
        int left = x0 + f_93388_ / 2 - rowWidth / 2 + 2;
        for (int i = 0; i < children.size(); i++) {
            int top = y0 + 4 + i * itemHeight;
            if (top > y1) {
                break;
            }
            boolean hovered = mouseX >= left && mouseX < left + rowWidth && mouseY >= top && mouseY < top + itemHeight;
            children.get(i).m_6311_(graphics, i, top, left, rowWidth, itemHeight - 4, mouseX, mouseY, hovered,
                    partialTick);
        }
        if (4 + children.size() * itemHeight > y1 - y0) {
            graphics.m_280509_(m_5756_(), y0, m_5756_() + 6, y1, 0xFF808080);
        }
    }

    public abstract static class Entry<E extends Entry<E>> implements GuiEventListener {
        public abstract void m_6311_(GuiGraphics graphics, int index, int top, int left, int width, int height,
                                     int mouseX, int mouseY, boolean hovered, float partialTick);
    }
}
