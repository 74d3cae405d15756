// Stand-in for Minecraft 1.20.1 (net.minecraft.client.gui.components.LerpingBossEvent): only what this mod calls, kept plain.
// The progress is shown as set, without easing.
package net.minecraft.client.gui.components;

import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.world.BossEvent;

public class LerpingBossEvent extends BossEvent {
    public LerpingBossEvent(UUID id, Component name, float progress, BossEvent.BossBarColor color,
                            BossEvent.BossBarOverlay overlay) {
        super(id, name, color, overlay);
        this.progress = progress;
    }
}
