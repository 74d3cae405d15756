package net.evrarex.scr.entity;

import net.evrarex.scr.boss.RequiemBossEntity;
import net.evrarex.scr.client.SCRClientHooks;
import net.evrarex.scr.registry.SCREntityTypes;
import net.evrarex.scr.registry.SCRTriggers;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;
import org.joml.Vector3f;

/** A small light that floats behind its owner's eyes and turns gradually toward
 * where the owner looks. It lasts while its guardian ({@link LightSource}) is
 * active and the owner stays within the guardian's light range; only the owner
 * sees its sparks and only the owner can break it. */
public final class LightOrbEntity extends Entity {
    /** Warm white dust for the orb's sparks. */
    private static final DustParticleOptions LIGHT =
            new DustParticleOptions(new Vector3f(1.0f, 0.97f, 0.80f), 1.2f);
    /**
     * Synced so the client can place the orb itself and tell whether it belongs to the local
     * player.
     */
    private static final EntityDataAccessor<Integer> OWNER_ID =
            SynchedEntityData.m_135353_(LightOrbEntity.class, EntityDataSerializers.f_135028_);

    /** How fast (degrees per tick) the orb turns toward where the owner looks. */
    public static final float TURN_SPEED = 6.0f;
    /** Resting offset: behind the owner's eyes and slightly above them. */
    private static final double BEHIND = 0.9;
    private static final double UP = 0.15;

    @Nullable
    private LightSource guardian;
    private float orbitYaw;
    /**
     * The first follow snaps to the head yaw instead of turning.
     */
    private boolean placed;

    public LightOrbEntity(EntityType<? extends LightOrbEntity> type, Level level) {
        super(type, level);
        m_20242_(true);
        f_19794_ = true;
    }

    public static LightOrbEntity create(ServerLevel level, LivingEntity owner, LightSource guardian) {
        final LightOrbEntity orb = new LightOrbEntity(SCREntityTypes.LIGHT_ORB.get(), level);
        orb.f_19804_.m_135381_(OWNER_ID, owner.m_19879_());
        orb.guardian = guardian;
        // Placed before spawning, so the orb appears behind the eyes.
        orb.follow(owner);
        level.m_7967_(orb);
        return orb;
    }

    @Nullable
    public LivingEntity getOwner() {
        return m_9236_().m_6815_(f_19804_.m_135370_(OWNER_ID)) instanceof LivingEntity living ? living : null;
    }

    public int getOwnerId() {
        return f_19804_.m_135370_(OWNER_ID);
    }

    /** Turns toward the owner's head yaw by at most TURN_SPEED per tick and sits
     * behind the owner's eyes. */
    private void follow(LivingEntity owner) {
        final float head = owner.m_6080_();
        if (!placed) {
            orbitYaw = head;
            placed = true;
        } else {
            // The difference is wrapped so the orb turns the short way. From 170 with the head at
            // -170, the wrapped difference is 20, clamped to 6, giving 176.
            orbitYaw += Mth.m_14036_(Mth.m_14177_(head - orbitYaw), -TURN_SPEED, TURN_SPEED);
        }
        final float rad = orbitYaw * Mth.f_14181_;
        final Vec3 eye = owner.m_146892_();
        // At yaw 0 the owner looks along +Z, so the offset is (0, -0.9) on x/z, which is behind.
        // Subtracting half the height puts the orb's middle UP above the eyes.
        m_6034_(eye.f_82479_ + Mth.m_14031_(rad) * BEHIND,
                eye.f_82480_ + UP - m_20206_() / 2,
                eye.f_82481_ - Mth.m_14089_(rad) * BEHIND);
    }

    @Override
    public void m_8119_() {
        // The old position is saved before follow moves the orb, so rendering interpolates from
        // last tick's spot.
        f_19854_ = m_20185_();
        f_19855_ = m_20186_();
        f_19856_ = m_20189_();
        super.m_8119_();
        final LivingEntity owner = getOwner();
        // Runs on both sides, so the client positions the orb locally.
        if (owner != null) {
            follow(owner);
        }
        if (!(m_9236_() instanceof ServerLevel level)) {
            return;
        }
        // Any of these ends the light. Clients return above and never remove it here.
        if (owner == null || guardian == null || !owner.m_6084_() || guardian.asEntity().m_213877_()
                || !guardian.isLightActive()) {
            m_146870_();
            return;
        }
        // Owner out of the guardian's light range: the light goes out.
        if (owner.m_20280_(guardian.asEntity()) > guardian.lightRange() * guardian.lightRange()) {
            m_146870_();
            return;
        }
        // Sparse sparks, sent only to the owner.
        if (f_19797_ % 4 == 0 && owner instanceof ServerPlayer player) {
            level.m_8624_(player, LIGHT, false, m_20185_(), m_20186_() + 0.25, m_20189_(),
                    1, 0.12, 0.12, 0.12, 0);
            level.m_8624_(player, ParticleTypes.f_123810_, false, m_20185_(), m_20186_() + 0.25, m_20189_(),
                    1, 0.08, 0.08, 0.08, 0.004);
        }
    }

    /**
     * Server position updates are ignored. The client places the orb through follow.
     */
    @Override
    public void m_6453_(double x, double y, double z, float yRot, float xRot, int steps, boolean teleport) {
    }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        return breakBy(source.m_7639_());
    }

    /** Only the owner can break the orb, from within 6 blocks. Breaking it
     * notifies the guardian and, for the Requiem boss, fires the "light_broken"
     * trigger. Returns whether the hit counted. */
    public boolean breakBy(@Nullable Entity attacker) {
        // 36 is 6 squared. A null attacker or any non-owner is refused.
        if (attacker == null || attacker.m_19879_() != getOwnerId()
                || attacker.m_20280_(this) > 36.0) {
            return false;
        }
        // On the client, or once removed, the hit counts but has no effects, so the guardian is
        // not told twice.
        if (!(m_9236_() instanceof ServerLevel level) || m_213877_()) {
            return true;
        }
        if (attacker instanceof ServerPlayer player) {
            level.m_8624_(player, ParticleTypes.f_123747_, false, m_20185_(), m_20186_(), m_20189_(), 1, 0, 0, 0, 0);
        }
        level.m_6263_(null, m_20185_(), m_20186_(), m_20189_(), SoundEvents.f_11983_, SoundSource.PLAYERS, 1.2f, 0.8f);
        if (guardian != null && !guardian.asEntity().m_213877_()) {
            guardian.onLightBroken(this, attacker);
            // The trigger fires only when the guardian is the Requiem boss.
            if (guardian instanceof RequiemBossEntity) {
                SCRTriggers.fire(attacker, "light_broken");
            }
        }
        m_146870_();
        return true;
    }

    /** Only the owner's client can target the orb. */
    @Override
    public boolean m_6087_() {
        // Always false on the server.
        return m_9236_().f_46443_ && SCRClientHooks.isLocalPlayer(getOwnerId());
    }

    @Override
    public boolean m_6097_() {
        return true;
    }

    @Override
    protected void m_8097_() {
        f_19804_.m_135372_(OWNER_ID, -1);
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
    }

    @Override
    public boolean m_142391_() {
        return false;
    }

    public static boolean isOrb(Entity e) {
        return e instanceof LightOrbEntity;
    }
}
