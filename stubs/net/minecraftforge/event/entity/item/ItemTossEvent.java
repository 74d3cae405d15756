// Stand-in for Forge 47 (net.minecraftforge.event.entity.item.ItemTossEvent): only what this mod calls, kept plain.
package net.minecraftforge.event.entity.item;

import net.minecraft.world.entity.item.ItemEntity;
import net.minecraftforge.eventbus.api.Cancelable;

@Cancelable
public class ItemTossEvent extends ItemEvent {
    /**
     * No tossing player here, unlike Forge.
     */
    public ItemTossEvent(ItemEntity entity) {
        super(entity);
    }
}
