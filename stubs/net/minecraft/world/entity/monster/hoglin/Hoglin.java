// Stand-in for Minecraft 1.20.1 (net.minecraft.world.entity.monster.hoglin.Hoglin): only what this mod calls, kept plain.
package net.minecraft.world.entity.monster.hoglin;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.level.Level;

public class Hoglin extends Animal implements Enemy {
    private boolean immuneToZombification;

    public Hoglin(EntityType<? extends Hoglin> type, Level level) {
        super(type, level);
    }

    /**
     * The game keeps this flag in synced entity data; here it is a plain field that nothing reads.
     */
    public void m_34564_(boolean immune) {
        this.immuneToZombification = immune;
    }
}
