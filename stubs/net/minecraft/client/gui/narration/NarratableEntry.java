// Stand-in for Minecraft 1.20.1 (net.minecraft.client.gui.narration.NarratableEntry): only what this mod calls, kept plain.
package net.minecraft.client.gui.narration;

public interface NarratableEntry {
    /**
     * By default this narrates nothing here; in Minecraft the method has no default body, so each
     * entry must supply its own narration.
     */
    default void m_142291_(NarrationElementOutput output) {
    }
}
