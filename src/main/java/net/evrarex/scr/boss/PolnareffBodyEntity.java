package net.evrarex.scr.boss;

import java.util.Optional;
import java.util.UUID;

import net.evrarex.scr.SCRMod;
import net.evrarex.scr.ability.TurtleSwap;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.phys.AABB;

import org.jetbrains.annotations.Nullable;

/**
 * The body left behind during a turtle swap. It belongs to the player who
 * made the swap and hunts the nearest living Requiem boss around its zone.
 *
 * <p>When its owner touches it, or when it dies, the swap is told; if no
 * swap owns it any more, it releases the stand and disappears.</p>
 */
public class PolnareffBodyEntity extends PathfinderMob {

    /**
     * Synced owner UUID. It stays empty until setup() is called.
     */
    private static final EntityDataAccessor<Optional<UUID>> OWNER =
            SynchedEntityData.m_135353_(PolnareffBodyEntity.class, EntityDataSerializers.f_135041_);

    @Nullable
    private BoundingBox zone;

    public PolnareffBodyEntity(EntityType<? extends PolnareffBodyEntity> type, Level level) {
        super(type, level);
        m_21530_();
        m_21553_(false);
        for (EquipmentSlot slot : EquipmentSlot.values()) m_21409_(slot, 0.0F); // never drops its equipment
    }

    public static AttributeSupplier.Builder createAttributes() {
        return PathfinderMob.m_21552_()
                .m_22268_(Attributes.f_22276_, 20.0)
                .m_22268_(Attributes.f_22279_, 0.33)
                .m_22268_(Attributes.f_22281_, 2.0)
                .m_22268_(Attributes.f_22277_, 64.0);
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        f_19804_.m_135372_(OWNER, Optional.empty());
    }

    @Nullable
    public UUID owner() { return f_19804_.m_135370_(OWNER).orElse(null); }

    /**
     * zone may be null. Hunting then uses a 64-block box around the body.
     */
    public void setup(Player player, @Nullable BoundingBox zone) {
        f_19804_.m_135381_(OWNER, Optional.of(player.m_20148_()));
        this.zone = zone;
    }

    @Override
    protected void m_8099_() {
        f_21345_.m_25352_(0, new FloatGoal(this));
        f_21345_.m_25352_(2, new MeleeAttackGoal(this, 1.2, true));
        f_21345_.m_25352_(6, new LookAtPlayerGoal(this, Player.class, 8.0f));
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (!(m_9236_() instanceof ServerLevel level)) return;
        if (m_21224_()) return; // already dying

        // Checked every server tick before hunting, so a body without an active swap never takes a
        // new target.
        if (!TurtleSwap.isBody(this)) {
            // No active swap owns this body any more: release the stand and leave.
            SCRMod.ability("Polnareff: cuerpo sin cambio activo ({}), se va", m_7755_().getString());
            TurtleSwap.releaseStand(this);
            m_146870_();
            return;
        }

        // Hunts only every 10th tick.
        if (f_19797_ % 10 == 0) huntBoss(level);
    }

    /** Targets the nearest living boss around its zone, unless it already has a living boss as target. */
    private void huntBoss(ServerLevel level) {
        // Keeps a living boss target even if a nearer boss shows up.
        if (m_5448_() instanceof RequiemBossEntity b && b.m_6084_()) return;
        // The zone box is grown by 16 blocks on x and z and by 32 on y.
        AABB area = zone != null
                ? AABB.m_82321_(zone).m_82377_(16.0, 32.0, 16.0)
                : m_20191_().m_82400_(64.0);
        RequiemBossEntity best = null;
        for (RequiemBossEntity b : level.m_6443_(RequiemBossEntity.class, area, LivingEntity::m_6084_)) {
            // Nearest by squared distance. On a tie, the first one found stays.
            if (best == null || b.m_20280_(this) < best.m_20280_(this)) best = b;
        }
        if (best != null) m_6710_(best);
    }

    /** Only the owner's touch is passed on to the swap. */
    @Override
    protected InteractionResult m_6071_(Player player, InteractionHand hand) {
        // Only the owner's main-hand click counts, so one click notifies the swap once. Anything
        // else falls through to the default handling.
        if (hand == InteractionHand.MAIN_HAND && player.m_20148_().equals(owner())) {
            if (!m_9236_().f_46443_) TurtleSwap.touched(this);
            return InteractionResult.m_19078_(m_9236_().f_46443_);
        }
        return super.m_6071_(player, hand);
    }

    /** Tells the swap that the body died. */
    @Override
    public void m_6667_(DamageSource source) {
        // Notified before super, while the body is still dying rather than removed.
        if (!m_9236_().f_46443_) TurtleSwap.bodyDied(this);
        super.m_6667_(source);
    }

    @Override
    protected void m_7472_(DamageSource source, int looting, boolean recentlyHit) {
        // The body drops nothing of its own.
    }
    public boolean m_6149_() { return false; }
    public boolean m_6072_() { return false; }
    public boolean m_6785_(double distance) { return false; }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        UUID owner = owner();
        // Only the owner is saved. zone is not, so a reloaded body hunts within the 64-block box.
        if (owner != null) tag.m_128362_("Owner", owner);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        if (tag.m_128403_("Owner")) f_19804_.m_135381_(OWNER, Optional.of(tag.m_128342_("Owner")));
    }
}
