// Stand-in for Minecraft 1.20.1 (net.minecraft.world.level.Explosion): only what this mod calls, kept plain.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.level.ExplosionEvent;
import org.jetbrains.annotations.Nullable;

public class Explosion {
    private final Level level;
    @Nullable
    private final Entity source;
    private final double x;
    private final double y;
    private final double z;
    private final float radius;
    private final List<BlockPos> toBlow = new ArrayList<>();

    public Explosion(Level level, @Nullable Entity source, double x, double y, double z, float radius) {
        this.level = level;
        this.source = source;
        this.x = x;
        this.y = y;
        this.z = z;
        this.radius = radius;
    }

    /** The blocks in the radius go through Forge's Detonate event, which may trim them; entities in reach are hurt and
     *  pushed away, the blocks left are broken. */
    public void explode() {
        // Unlike the game, no rays or block resistance are used and nothing drops or burns. Every
        // non-air block within the radius is cleared, and entities within twice the radius are
        // hurt and pushed by distance alone, with no check for cover.
        int r = (int) Math.ceil(radius);
        BlockPos center = BlockPos.m_274561_(x, y, z);
        for (int dx = -r; dx <= r; dx++) {
            for (int dy = -r; dy <= r; dy++) {
                for (int dz = -r; dz <= r; dz++) {
                    BlockPos pos = center.m_7918_(dx, dy, dz);
                    if (dx * dx + dy * dy + dz * dz <= radius * radius && !level.m_8055_(pos).m_60795_()) toBlow.add(pos);
                }
            }
        }
        Vec3 at = new Vec3(x, y, z);
        List<Entity> reached = level.m_6443_(Entity.class, new AABB(at, at).m_82400_(radius * 2.0), e -> e != source);
        MinecraftForge.EVENT_BUS.post(new ExplosionEvent.Detonate(level, this, toBlow));
        DamageSource damage = new DamageSource(DamageTypes.create("explosion"), source, m_252906_());
        for (Entity e : reached) {
            double near = 1.0 - Math.sqrt(e.m_20238_(at)) / (radius * 2.0);
            if (near <= 0.0) continue;
            e.m_6469_(damage, (float) (near * radius * 4.0));
            e.m_20256_(e.m_20184_().m_82549_(e.m_20182_().m_82546_(at).m_82541_().m_82490_(near)));
        }
        for (BlockPos pos : toBlow) level.m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
    }

    @Nullable
    public LivingEntity m_252906_() {
        if (source instanceof LivingEntity living) {
            return living;
        }
        if (source instanceof Projectile projectile && projectile.m_19749_() instanceof LivingEntity owner) {
            return owner;
        }
        return null;
    }
}
