// Stand-in for Minecraft 1.20.1 (net.minecraft.world.entity.animal.Animal): only what this mod calls, kept plain.
package net.minecraft.world.entity.animal;

import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class Animal extends AgeableMob {
    private int inLove;

    protected Animal(EntityType<? extends Animal> type, Level level) {
        super(type, level);
    }

    public boolean m_6898_(ItemStack stack) {
        // Never food here; Minecraft's default accepts wheat.
        return false;
    }

    public boolean m_5957_() {
        return inLove <= 0;
    }
}
