// Stand-in for JCraft (net.arna.jcraft.platform.JComponentPlatformUtils): the components of each living entity, kept plain.
package net.arna.jcraft.platform;

import java.util.Map;
import java.util.WeakHashMap;

import net.arna.jcraft.api.component.living.CommonCooldownsComponent;
import net.arna.jcraft.api.component.living.CommonStandComponent;
import net.arna.jcraft.common.component.impl.living.CommonCooldownsComponentImpl;
import net.arna.jcraft.common.component.impl.living.CommonStandComponentImpl;
import net.minecraft.world.entity.LivingEntity;

public final class JComponentPlatformUtils {
    private static final Map<LivingEntity, CommonStandComponent> STANDS = new WeakHashMap<>();
    private static final Map<LivingEntity, CommonCooldownsComponent> COOLDOWNS = new WeakHashMap<>();

    private JComponentPlatformUtils() {}

    public static CommonStandComponent getStandComponent(LivingEntity entity) {
        return STANDS.computeIfAbsent(entity, e -> new CommonStandComponentImpl(e));
    }

    public static CommonCooldownsComponent getCooldowns(LivingEntity entity) {
        return COOLDOWNS.computeIfAbsent(entity, e -> new CommonCooldownsComponentImpl());
    }

    public static void tickCooldowns() {
        COOLDOWNS.values().forEach(c -> ((CommonCooldownsComponentImpl) c).tick());
    }
}
