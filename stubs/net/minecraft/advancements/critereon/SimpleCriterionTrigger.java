// Stand-in for Minecraft 1.20.1 (net.minecraft.advancements.critereon.SimpleCriterionTrigger): only what this mod calls, kept plain.
package net.minecraft.advancements.critereon;

import com.google.gson.JsonObject;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import net.minecraft.advancements.CriterionTrigger;
import net.minecraft.server.PlayerAdvancements;
import net.minecraft.server.level.ServerPlayer;

public abstract class SimpleCriterionTrigger<T extends AbstractCriterionTriggerInstance> implements CriterionTrigger<T> {
    private final Map<PlayerAdvancements, Set<Listener<T>>> players = new HashMap<>();

    protected abstract T m_7214_(JsonObject json, ContextAwarePredicate player, DeserializationContext context);

    @Override
    public final T createInstance(JsonObject conditions, DeserializationContext context) {
        // Unlike Minecraft, this ignores the "player" field of the conditions and always passes an
        // empty predicate.
        return m_7214_(conditions, new ContextAwarePredicate(), context);
    }

    @Override
    public void addPlayerListener(PlayerAdvancements player, Listener<T> listener) {
        players.computeIfAbsent(player, p -> new LinkedHashSet<>()).add(listener);
    }

    protected void m_66234_(ServerPlayer player, Predicate<T> test) {
        PlayerAdvancements advancements = player.m_8960_();
        for (Listener<T> listener : List.copyOf(players.getOrDefault(advancements, Set.of()))) {
            // Only the test is checked, whereas Minecraft also requires the listener's player
            // predicate to match the player.
            if (test.test(listener.instance())) listener.run(advancements);
        }
    }
}
