// Stand-in for Minecraft 1.20.1 (net.minecraft.client.gui.components.events.ContainerEventHandler): only what this mod calls, kept plain.
// Clicks and scrolls go to the children in order until one takes them; focus is not modelled.
package net.minecraft.client.gui.components.events;

import java.util.List;

public interface ContainerEventHandler extends GuiEventListener {
    List<? extends GuiEventListener> m_6702_();

    @Override
    default boolean m_6375_(double mouseX, double mouseY, int button) {
        for (GuiEventListener child : m_6702_()) {
            if (child.m_6375_(mouseX, mouseY, button)) {
                return true;
            }
        }
        return false;
    }

    @Override
    default boolean m_6050_(double mouseX, double mouseY, double delta) {
        // Every child is offered the scroll here, wherever the pointer is, whereas Minecraft's
        // handler offers it only to the child under the pointer.
        for (GuiEventListener child : m_6702_()) {
            if (child.m_6050_(mouseX, mouseY, delta)) {
                return true;
            }
        }
        return false;
    }
}
