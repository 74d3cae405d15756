// Stand-in for Minecraft 1.20.1 (net.minecraft.world.entity.animal.Rabbit): only what this mod calls, kept plain.
package net.minecraft.world.entity.animal;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class Rabbit extends Animal {
    private int variant;

    public Rabbit(EntityType<? extends Rabbit> type, Level level) {
        super(type, level);
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128405_("RabbitType", this.variant);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        // Keeps any stored int; Minecraft turns unknown ids into the brown rabbit.
        this.variant = tag.m_128451_("RabbitType");
    }
}
