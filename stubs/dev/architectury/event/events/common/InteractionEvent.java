// Stand-in for Architectury (dev.architectury.event.events.common.InteractionEvent): item right-click listeners, kept plain.
package dev.architectury.event.events.common;

import dev.architectury.event.CompoundEventResult;
import dev.architectury.event.Event;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public interface InteractionEvent {
    // The first listener that interrupts decides; otherwise the item's own use runs.
    Event<RightClickItem> RIGHT_CLICK_ITEM = new Event<>(listeners -> (player, hand) -> {
        // Nothing in this stub calls this invoker when an item is used, unlike Architectury, which
        // fires it from the game's item use.
        for (RightClickItem l : listeners) {
            CompoundEventResult<ItemStack> result = l.click(player, hand);
            if (result.interruptsFurtherEvaluation()) return result;
        }
        return CompoundEventResult.pass();
    });

    @FunctionalInterface
    interface RightClickItem {
        CompoundEventResult<ItemStack> click(Player player, InteractionHand hand);
    }
}
