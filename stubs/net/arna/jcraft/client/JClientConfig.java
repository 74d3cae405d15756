// Stand-in for JCraft (net.arna.jcraft.client.JClientConfig): JCraft's client options this mod reads, kept plain.
package net.arna.jcraft.client;

public final class JClientConfig {
    private static final JClientConfig INSTANCE = new JClientConfig();
    /**
     * Fixed at RIGHT in this stub, unlike JCraft, where the player sets it.
     */
    private final UIPosition uiPosition = UIPosition.RIGHT;

    private JClientConfig() {}

    public static JClientConfig getInstance() {
        return INSTANCE;
    }

    public UIPosition getUiPosition() {
        return uiPosition;
    }

    public enum UIPosition {
        LEFT,
        MIDDLE,
        RIGHT
    }
}
