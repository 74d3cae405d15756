// Stand-in for Minecraft 1.20.1 (net.minecraft.server.PlayerAdvancements): one player's advancement progress, kept plain (not saved to disk).
package net.minecraft.server;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import net.minecraft.advancements.Advancement;
import net.minecraft.advancements.CriteriaTriggers;
import net.minecraft.advancements.CriterionTrigger;
import net.minecraft.advancements.CriterionTriggerInstance;
import net.minecraft.resources.ResourceLocation;

public class PlayerAdvancements {
    private final Map<ResourceLocation, Set<String>> progress = new HashMap<>();

    public PlayerAdvancements(ServerAdvancementManager manager) {
        for (Advancement advancement : manager.getAllAdvancements()) {
            advancement.criteria().forEach((name, instance) -> listen(advancement, name, instance));
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void listen(Advancement advancement, String criterion, CriterionTriggerInstance instance) {
        CriterionTrigger trigger = CriteriaTriggers.getCriterion(instance.getCriterion());
        trigger.addPlayerListener(this, new CriterionTrigger.Listener<>(instance, advancement, criterion));
    }

    /**
     * This only records the criterion: it grants no rewards, makes no announcement and leaves the
     * listener registered, while the game's award does all three.
     */
    public boolean award(Advancement advancement, String criterion) {
        if (!advancement.criteria().containsKey(criterion)) return false;
        return progress.computeIfAbsent(advancement.id(), id -> new HashSet<>()).add(criterion);
    }

    public Set<String> getCompletedCriteria(Advancement advancement) {
        return Set.copyOf(progress.getOrDefault(advancement.id(), Set.of()));
    }

    public boolean isDone(Advancement advancement) {
        // Every criterion is needed; the game checks the advancement's requirements, which may
        // accept any one of a group.
        return getCompletedCriteria(advancement).containsAll(advancement.criteria().keySet());
    }
}
