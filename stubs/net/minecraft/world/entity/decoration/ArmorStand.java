// Stand-in for Minecraft 1.20.1 (net.minecraft.world.entity.decoration.ArmorStand): only what this mod calls, kept plain.
package net.minecraft.world.entity.decoration;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class ArmorStand extends LivingEntity {
    public ArmorStand(EntityType<? extends ArmorStand> type, Level level) {
        super(type, level);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        // Reads only Invisible; Minecraft also loads equipment, pose and size flags.
        this.m_6842_(tag.m_128471_("Invisible"));
    }
}
