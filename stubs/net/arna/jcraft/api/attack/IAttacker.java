// Stand-in for JCraft (net.arna.jcraft.api.attack.IAttacker): anything that runs moves (a stand), kept plain.
package net.arna.jcraft.api.attack;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public interface IAttacker<A extends IAttacker<A, S>, S extends Enum<S>> {
    LivingEntity getBaseEntity();

    Level getEntityWorld();

    DamageSource getDamageSource();
}
