// Stand-in for JCraft (net.arna.jcraft.api.component.living.CommonCooldownsComponent): a living entity's cooldowns, kept plain.
package net.arna.jcraft.api.component.living;

import net.arna.jcraft.common.util.CooldownType;

public interface CommonCooldownsComponent {
    int getCooldown(CooldownType type);

    void setCooldown(CooldownType type, int ticks);
}
