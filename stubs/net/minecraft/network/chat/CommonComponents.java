// Stand-in for Minecraft 1.20.1 (net.minecraft.network.chat.CommonComponents): only what this mod calls, kept plain.
package net.minecraft.network.chat;

/**
 * Both labels are translatable, so this stub's getString gives the keys themselves, not the game's
 * translated button text.
 */
public class CommonComponents {
    public static final Component f_130655_ = Component.m_237115_("gui.done");
    public static final Component f_130656_ = Component.m_237115_("gui.cancel");
}
