// Stand-in for Minecraft 1.20.1 (net.minecraft.advancements.CriterionTrigger): only what this mod calls, kept plain.
package net.minecraft.advancements;

import com.google.gson.JsonObject;
import net.minecraft.advancements.critereon.DeserializationContext;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.PlayerAdvancements;

public interface CriterionTrigger<T extends CriterionTriggerInstance> {
    ResourceLocation m_7295_();

    T createInstance(JsonObject conditions, DeserializationContext context);

    void addPlayerListener(PlayerAdvancements player, Listener<T> listener);

    record Listener<T extends CriterionTriggerInstance>(T instance, Advancement advancement, String criterion) {
        public void run(PlayerAdvancements player) {
            player.award(advancement, criterion);
        }
    }
}
