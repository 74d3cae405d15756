// Stand-in for Minecraft 1.20.1 (net.minecraft.advancements.CriteriaTriggers): only what this mod calls, kept plain.
package net.minecraft.advancements;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.resources.ResourceLocation;
import org.jetbrains.annotations.Nullable;

public final class CriteriaTriggers {
    private static final Map<ResourceLocation, CriterionTrigger<?>> CRITERIA = new HashMap<>();

    private CriteriaTriggers() {
    }

    public static <T extends CriterionTrigger<?>> T m_10595_(T trigger) {
        if (CRITERIA.containsKey(trigger.m_7295_())) throw new IllegalArgumentException("Duplicate criterion id " + trigger.m_7295_());
        CRITERIA.put(trigger.m_7295_(), trigger);
        return trigger;
    }

    @Nullable
    public static CriterionTrigger<?> getCriterion(ResourceLocation id) {
        return CRITERIA.get(id);
    }
}
