// Stand-in for Forge 47 (net.minecraftforge.event.entity.EntityMobGriefingEvent): only what this mod calls, kept plain.
// The game reads getResult(): DENY refuses, ALLOW permits, DEFAULT follows the mobGriefing rule.
package net.minecraftforge.event.entity;

import net.minecraft.world.entity.Entity;

public class EntityMobGriefingEvent extends EntityEvent {
    public EntityMobGriefingEvent(Entity entity) {
        super(entity);
    }
}
