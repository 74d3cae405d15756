// Stand-in for Minecraft 1.20.1 (net.minecraft.client.KeyMapping): only what this mod calls, kept plain.
package net.minecraft.client;

public class KeyMapping {
    private final String name;
    private final String category;
    private final int key;

    /**
     * Unlike Minecraft, the mapping is not added to any shared table of all mappings.
     */
    public KeyMapping(String name, int key, String category) {
        this.name = name;
        this.key = key;
        this.category = category;
    }

    public String m_90860_() {
        return name;
    }

    /** A keyboard key matches by its key code; the scan code is ignored. */
    public boolean m_90832_(int keyCode, int scanCode) {
        return keyCode == key;
    }
}
