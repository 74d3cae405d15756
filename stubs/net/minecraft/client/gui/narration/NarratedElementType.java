// Stand-in for Minecraft 1.20.1 (net.minecraft.client.gui.narration.NarratedElementType): only what this mod calls, kept plain.
package net.minecraft.client.gui.narration;

public enum NarratedElementType {
    TITLE, POSITION, HINT, USAGE
}
