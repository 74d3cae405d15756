// Stand-in for JCraft (net.arna.jcraft.common.entity.projectile.ItemTossProjectile): an item a stand tossed, in flight, kept plain.
package net.arna.jcraft.common.entity.projectile;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class ItemTossProjectile extends Projectile {
    /**
     * Always the empty stack in this stub, since nothing sets it, whereas JCraft's projectile
     * carries the item that was tossed.
     */
    private final ItemStack item = ItemStack.f_41583_;

    protected ItemTossProjectile(EntityType<? extends ItemTossProjectile> type, Level level) {
        super(type, level);
    }

    public ItemStack getItem() {
        return item;
    }
}
