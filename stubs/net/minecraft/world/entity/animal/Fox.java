// Stand-in for Minecraft 1.20.1 (net.minecraft.world.entity.animal.Fox): only what this mod calls, kept plain.
package net.minecraft.world.entity.animal;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class Fox extends Animal {
    public Fox(EntityType<? extends Fox> type, Level level) {
        super(type, level);
    }
}
