// Stand-in for Minecraft 1.20.1 (net.minecraft.world.entity.projectile.Projectile): only what this mod calls, kept plain.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.ProjectileImpactEvent;

public abstract class Projectile extends Entity {
    private Entity owner;

    protected Projectile(EntityType<? extends Projectile> type, Level level) {
        super(type, level);
    }

    /** Flies by its motion; what it hits first (an entity, else a block) goes through the impact event to onHit. */
    @Override
    public void m_8119_() {
        super.m_8119_();
        // Movement and the hit search happen here; in Minecraft the base projectile tick does
        // neither, and each kind, such as arrows, moves and hits in its own tick.
        Vec3 from = this.m_20182_();
        Vec3 to = from.m_82549_(this.m_20184_());
        if (!this.m_9236_().f_46443_) {
            HitResult hit = this.m_9236_().m_45547_(new ClipContext(from, to, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this));
            Vec3 end = hit.m_6662_() == HitResult.Type.MISS ? to : hit.m_82450_();
            EntityHitResult entityHit = ProjectileUtil.m_150175_(this.m_9236_(), this, from, end, new AABB(from, end).m_82400_(1.0), this::m_5603_, 0.3f);
            if (entityHit != null) hit = entityHit;
            if (hit.m_6662_() != HitResult.Type.MISS && !MinecraftForge.EVENT_BUS.post(new ProjectileImpactEvent(this, hit))) this.m_6532_(hit);
        }
        if (!this.m_213877_()) this.m_6034_(from.f_82479_ + this.m_20184_().f_82479_, from.f_82480_ + this.m_20184_().f_82480_, from.f_82481_ + this.m_20184_().f_82481_);
    }

    /** Alive, pickable, and not the owner while still touching it. */
    protected boolean m_5603_(Entity target) {
        return target.m_6084_() && target.m_6087_() && !target.m_5833_()
                && (target != this.owner || !this.m_20191_().m_82381_(target.m_20191_().m_82400_(1.0)));
    }

    protected void m_6532_(HitResult hit) {
        if (hit instanceof EntityHitResult entityHit) this.m_5790_(entityHit);
        else if (hit instanceof BlockHitResult blockHit) this.m_8060_(blockHit);
    }

    protected void m_5790_(EntityHitResult hit) {
    }

    /**
     * Empty here; in Minecraft a block hit calls the struck block state's projectile-hit hook.
     */
    protected void m_8060_(BlockHitResult hit) {
    }

    public Entity m_19749_() {
        return owner;
    }

    public void m_5602_(Entity owner) {
        this.owner = owner;
    }
}
