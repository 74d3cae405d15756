// Stand-in for Minecraft 1.20.1 (net.minecraft.world.entity.animal.Sheep): only what this mod calls, kept plain.
package net.minecraft.world.entity.animal;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class Sheep extends Animal {
    public Sheep(EntityType<? extends Sheep> type, Level level) {
        super(type, level);
    }
}
