// Stand-in for Minecraft 1.20.1 (net.minecraft.network.chat.ComponentContents): only what this mod calls, kept plain.
package net.minecraft.network.chat;

public interface ComponentContents {
    ComponentContents f_237124_ = () -> "";

    /**
     * The game's ComponentContents has no text(); it renders through visit methods.
     */
    String text();
}
