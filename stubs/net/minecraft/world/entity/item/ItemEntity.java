// Stand-in for Minecraft 1.20.1 (net.minecraft.world.entity.item.ItemEntity): only what this mod calls, kept plain.
package net.minecraft.world.entity.item;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class ItemEntity extends Entity {
    /** The stack, in the synced data so that the client's copy holds it too. */
    private static final EntityDataAccessor<ItemStack> DATA_ITEM = SynchedEntityData.m_135353_(ItemEntity.class, EntityDataSerializers.f_135033_);
    private int pickupDelay;
    private int age;

    public ItemEntity(EntityType<? extends ItemEntity> type, Level level) {
        super(type, level);
    }

    public ItemEntity(Level level, double x, double y, double z, ItemStack item) {
        this(level, x, y, z, item, 0.0, 0.0, 0.0);
    }

    public ItemEntity(Level level, double x, double y, double z, ItemStack item, double dx, double dy, double dz) {
        this(EntityType.f_20461_, level);
        m_6034_(x, y, z);
        m_20334_(dx, dy, dz);
        this.m_20088_().m_135381_(DATA_ITEM, item);
    }

    @Override
    protected void m_8097_() {
        this.m_20088_().m_135372_(DATA_ITEM, ItemStack.f_41583_);
    }

    /** Forge's item update hook first, then pickup delay, lifetime and the touch of nearby players. */
    @Override
    public void m_8119_() {
        super.m_8119_();
        ItemStack stack = this.m_32055_();
        if (stack.m_41720_().onEntityItemUpdate(stack, this) || this.m_213877_()) return;
        // A delay of 32767 counts down here like any other; in Minecraft that value never counts
        // down, so the item stays unpickable.
        if (this.pickupDelay > 0) this.pickupDelay--;
        if (this.m_9236_().f_46443_) return;
        this.move();
        if (++this.age >= 6000) this.m_146870_();
        for (Player p : this.m_9236_().m_6443_(Player.class, this.m_20191_().m_82377_(1.0, 0.5, 1.0), Player::m_6084_)) this.m_6123_(p);
    }

    /** Gravity and drag; the item lands on the first block below it and slides to a stop. */
    private void move() {
        Vec3 v = this.m_20184_().m_82520_(0.0, -0.04, 0.0);
        this.moveBy(v);
        boolean landed = this.m_20096_();
        double friction = landed ? 0.6 * 0.98 : 0.98;
        this.m_20334_(v.f_82479_ * friction, landed ? 0.0 : v.f_82480_ * 0.98, v.f_82481_ * friction);
    }

    public void m_6123_(Player player) {
        if (this.pickupDelay == 0 && !this.m_213877_() && player.m_150109_().m_36054_(this.m_32055_())) this.m_146870_();
    }

    public boolean m_32063_() {
        return this.pickupDelay > 0;
    }

    public ItemStack m_32055_() {
        return this.m_20088_().m_135370_(DATA_ITEM);
    }

    public void m_32010_(int pickupDelay) {
        this.pickupDelay = pickupDelay;
    }

    public void m_32064_() {
        // Here this only gives the item 12000 more ticks before it despawns; in Minecraft it marks
        // the item never to despawn.
        this.age = -6000;
    }
}
