// Stand-in for Minecraft 1.20.1 (net.minecraft.world.BossEvent): only what this mod calls, kept plain.
package net.minecraft.world;

import java.util.UUID;
import net.minecraft.network.chat.Component;

public abstract class BossEvent {
    private final UUID id;
    protected Component name;
    protected float progress = 1.0F;
    protected BossBarColor color;
    protected BossBarOverlay overlay;

    public BossEvent(UUID id, Component name, BossBarColor color, BossBarOverlay overlay) {
        this.id = id;
        this.name = name;
        this.color = color;
        this.overlay = overlay;
    }

    public UUID m_18860_() {
        return id;
    }

    public BossBarColor m_18862_() {
        return color;
    }

    public BossBarOverlay m_18863_() {
        return overlay;
    }

    public Component getName() {
        return name;
    }

    public float getProgress() {
        return progress;
    }

    public void m_142711_(float progress) {
        this.progress = progress;
    }

    /**
     * Only two of the game's seven colours are present; PINK, BLUE, GREEN, YELLOW and WHITE are
     * absent.
     */
    public enum BossBarColor {
        RED, PURPLE
    }

    /**
     * The game also has NOTCHED_6, NOTCHED_12 and NOTCHED_20.
     */
    public enum BossBarOverlay {
        PROGRESS, NOTCHED_10
    }
}
