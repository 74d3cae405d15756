/*
 * Reads JCraft's client config and maps its UI position onto a local three-value enum. It falls
 * back to RIGHT whenever the config or the setting is null.
 */
package net.evrarex.scr.client.hud;

import net.arna.jcraft.client.JClientConfig;

/**
 * Where JCraft draws its move HUD (its client option "UI position"), so SCR's HUD pieces can sit
 * beside it. JCraft's default, right, is used until its config is loaded.
 */
final class JCraftHudPos {
    enum Pos { LEFT, MIDDLE, RIGHT }

    private JCraftHudPos() {}

    static Pos get() {
        JClientConfig config = JClientConfig.getInstance();
        if (config == null || config.getUiPosition() == null) return Pos.RIGHT;
        return switch (config.getUiPosition()) {
            case LEFT -> Pos.LEFT;
            case MIDDLE -> Pos.MIDDLE;
            // Any JCraft value other than LEFT or MIDDLE also lands on RIGHT.
            default -> Pos.RIGHT;
        };
    }
}
