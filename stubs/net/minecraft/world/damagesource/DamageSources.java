// Stand-in for Minecraft 1.20.1 (net.minecraft.world.damagesource.DamageSources): only what this mod calls, kept plain.
package net.minecraft.world.damagesource;

import net.minecraft.core.RegistryAccess;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

public class DamageSources {
    private final DamageSource magic = new DamageSource(DamageTypes.create("magic"));

    /**
     * Ignores the registries; Minecraft looks its damage types up in them.
     */
    public DamageSources(RegistryAccess registries) {
    }

    public DamageSource m_269333_(LivingEntity attacker) {
        return new DamageSource(DamageTypes.create("mob_attack"), attacker);
    }

    public DamageSource m_269390_(Entity projectile, Entity thrower) {
        return new DamageSource(DamageTypes.create("thrown"), projectile, thrower);
    }

    public DamageSource m_269075_(Player attacker) {
        return new DamageSource(DamageTypes.create("player_attack"), attacker);
    }

    public DamageSource m_269425_() {
        return this.magic;
    }

    public DamageSource m_269374_(Entity attacker) {
        return new DamageSource(DamageTypes.f_268440_, attacker);
    }
}
