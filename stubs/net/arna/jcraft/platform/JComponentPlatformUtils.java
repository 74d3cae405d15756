// Stand-in for JCraft (net.arna.jcraft.platform.JComponentPlatformUtils): the components of each living entity, kept plain.
package net.arna.jcraft.platform;

import java.util.Map;
import java.util.WeakHashMap;

import net.arna.jcraft.api.component.living.CommonCooldownsComponent;
import net.arna.jcraft.api.component.living.CommonStandComponent;
import net.arna.jcraft.common.component.impl.living.CommonCooldownsComponentImpl;
import net.arna.jcraft.common.component.impl.living.CommonStandComponentImpl;
import net.arna.jcraft.api.JRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

public final class JComponentPlatformUtils {
    private static final Map<LivingEntity, CommonStandComponent> STANDS = new WeakHashMap<>();
    private static final Map<LivingEntity, CommonCooldownsComponent> COOLDOWNS = new WeakHashMap<>();

    // The stand type and skin are saved with their entity, as the stand mod's component capability is; attached when the mod loads.
    public static void registerComponents() {
        Entity.CAPABILITIES.put("jcraft:stand", new Entity.Capability() {
            @Override
            public CompoundTag save(Entity entity) {
                CommonStandComponent stand = entity instanceof LivingEntity living ? STANDS.get(living) : null;
                if (stand == null || stand.getType() == null) return null;
                CompoundTag tag = new CompoundTag();
                tag.m_128359_("type", JRegistries.STAND_TYPE_REGISTRY.getId(stand.getType()).toString());
                tag.m_128405_("skin", stand.getSkin());
                return tag;
            }

            @Override
            public void load(Entity entity, CompoundTag tag) {
                if (entity instanceof LivingEntity living) getStandComponent(living).setTypeAndSkin(
                        JRegistries.STAND_TYPE_REGISTRY.get(new ResourceLocation(tag.m_128461_("type"))), tag.m_128451_("skin"), true);
            }
        });
    }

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
