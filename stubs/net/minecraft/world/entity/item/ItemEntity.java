// Stand-in for Minecraft 1.20.1 (net.minecraft.world.entity.item.ItemEntity): only what this mod calls, kept plain.
package net.minecraft.world.entity.item;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ItemEntity extends Entity {
    private ItemStack item = ItemStack.f_41583_;
    private int pickupDelay;
    private int age;

    public ItemEntity(EntityType<? extends ItemEntity> type, Level level) {
        super(type, level);
    }

    public ItemEntity(Level level, double x, double y, double z, ItemStack item) {
        this(level, x, y, z, item, 0.0, 0.0, 0.0);
    }

    public ItemEntity(Level level, double x, double y, double z, ItemStack item, double dx, double dy, double dz) {
        this(EntityType.f_20461_, level);
        m_6034_(x, y, z);
        m_20334_(dx, dy, dz);
        this.item = item;
    }

    public ItemStack m_32055_() {
        return item;
    }

    public void m_32010_(int pickupDelay) {
        this.pickupDelay = pickupDelay;
    }

    public void m_32064_() {
        this.age = -6000;
    }
}
