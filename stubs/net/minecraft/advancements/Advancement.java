// Stand-in for Minecraft 1.20.1 (net.minecraft.advancements.Advancement): a loaded advancement, its parent and its criteria, kept plain.
package net.minecraft.advancements;

import java.util.Map;
import net.minecraft.resources.ResourceLocation;
import org.jetbrains.annotations.Nullable;

/**
 * Unlike Minecraft, the parent is held as an id, not as an Advancement.
 */
public record Advancement(ResourceLocation id, @Nullable ResourceLocation parent, Map<String, CriterionTriggerInstance> criteria) {
}
