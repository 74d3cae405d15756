// Stand-in for Minecraft 1.20.1 (net.minecraft.advancements.critereon.AbstractCriterionTriggerInstance): only what this mod calls, kept plain.
package net.minecraft.advancements.critereon;

import com.google.gson.JsonObject;
import net.minecraft.advancements.CriterionTriggerInstance;
import net.minecraft.resources.ResourceLocation;

public abstract class AbstractCriterionTriggerInstance implements CriterionTriggerInstance {
    private final ResourceLocation criterion;
    private final ContextAwarePredicate player;

    public AbstractCriterionTriggerInstance(ResourceLocation criterion, ContextAwarePredicate player) {
        this.criterion = criterion;
        this.player = player;
    }

    @Override
    public ResourceLocation getCriterion() {
        return criterion;
    }

    /**
     * Always empty in this stub, while Minecraft writes the player predicate under "player".
     */
    @Override
    public JsonObject m_7683_(SerializationContext context) {
        return new JsonObject();
    }
}
