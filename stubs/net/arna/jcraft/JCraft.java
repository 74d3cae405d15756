// Stand-in for JCraft (net.arna.jcraft.JCraft): only what this mod calls, kept plain.
package net.arna.jcraft;

import java.util.Map;
import java.util.WeakHashMap;

import net.arna.jcraft.api.component.living.CommonStandComponent;
import net.arna.jcraft.api.stand.StandEntity;
import net.arna.jcraft.api.stand.StandType;
import net.arna.jcraft.api.stand.StandTypeUtil;
import net.arna.jcraft.platform.JComponentPlatformUtils;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

public final class JCraft {
    public static final String MOD_ID = "jcraft";
    static final Map<LivingEntity, Integer> STUNS = new WeakHashMap<>();

    private JCraft() {}

    public static ResourceLocation id(String path) {
        return new ResourceLocation(MOD_ID, path);
    }

    @Nullable
    public static StandEntity<?, ?> summon(Level level, LivingEntity user) {
        CommonStandComponent comp = JComponentPlatformUtils.getStandComponent(user);
        StandType type = comp.getType();
        if (StandTypeUtil.isNone(type) || comp.getStand() != null) return comp.getStand();
        EntityType<?> entityType = type.getEntityType();
        if (entityType == null || !(entityType.m_20615_(level) instanceof StandEntity<?, ?> stand)) return null;
        stand.setUser(user);
        stand.m_6034_(user.m_20185_(), user.m_20186_(), user.m_20189_());
        level.m_7967_(stand);
        comp.setStand(stand);
        return stand;
    }

    public static void stun(LivingEntity target, int ticks, int kind) {
        STUNS.put(target, ticks);
    }
}
