// Stand-in for Minecraft 1.20.1 (net.minecraft.world.entity.projectile.AbstractArrow): only what this mod calls, kept plain.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.level.Level;

public abstract class AbstractArrow extends Projectile {
    private byte pierceLevel;

    protected AbstractArrow(EntityType<? extends AbstractArrow> type, Level level) {
        super(type, level);
    }

    public void m_36767_(byte pierceLevel) {
        this.pierceLevel = pierceLevel;
    }

    /** Hits an entity for its speed times 2 (rounded up) as arrow damage from its owner, and is gone. */
    @Override
    protected void m_5790_(EntityHitResult hit) {
        Entity owner = this.m_19749_();
        // The factor is fixed at 2 and the arrow is always removed here; Minecraft uses the
        // arrow's set base damage, crits and pierce level.
        float damage = (float) Math.ceil(this.m_20184_().m_82553_() * 2.0);
        hit.m_82443_().m_6469_(new DamageSource(DamageTypes.create("arrow"), this, owner == null ? this : owner), damage);
        this.m_146870_();
    }
}
