// Stand-in for JCraft (net.arna.jcraft.api.stand.StandEntity): a summoned stand, its user, state and current move, kept plain.
package net.arna.jcraft.api.stand;

import java.util.Collection;

import net.arna.jcraft.JCraft;
import net.arna.jcraft.api.attack.IAttacker;
import net.arna.jcraft.api.attack.MoveMap;
import net.arna.jcraft.api.attack.MoveSet;
import net.arna.jcraft.api.attack.MoveSetManager;
import net.arna.jcraft.api.attack.enums.MoveClass;
import net.arna.jcraft.api.attack.moves.AbstractMove;
import net.arna.jcraft.api.component.living.CommonCooldownsComponent;
import net.arna.jcraft.api.component.living.CommonStandComponent;
import net.arna.jcraft.common.attack.moves.shared.BarrageAttack;
import net.arna.jcraft.common.entity.damage.JDamageSources;
import net.arna.jcraft.common.util.CooldownType;
import net.arna.jcraft.common.util.StandAnimationState;
import net.arna.jcraft.platform.JComponentPlatformUtils;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

public abstract class StandEntity<E extends StandEntity<E, S>, S extends Enum<S> & StandAnimationState<E>>
        extends Mob implements IAttacker<E, S> {
    private final StandType standType;
    @Nullable
    private LivingEntity user;
    private int playedState = -1;
    @Nullable
    private AbstractMove<?, E> currentMove;
    @Nullable
    private S followupState;
    private int moveTicks;
    private boolean free;
    private boolean remote;
    private float distanceOffset;
    private float rotationOffset;
    private float yDistanceOffset;

    @SuppressWarnings("unchecked")
    protected StandEntity(StandType standType, Level level) {
        super((EntityType<? extends Mob>) standType.getEntityType(), level);
        this.standType = standType;
        this.distanceOffset = getStandData().getIdleDistance();
        this.rotationOffset = getStandData().getIdleRotation();
    }

    public abstract E getThis();

    protected abstract S[] getStateValues();

    public abstract S getIdleState();

    public abstract S getBlockState();

    public StandData getStandData() {
        return standType.getData();
    }

    /** The user's entity id, synced so the client's copy of a stand knows its user. */
    private static final net.minecraft.network.syncher.EntityDataAccessor<Integer> USER_ID =
            net.minecraft.network.syncher.SynchedEntityData.m_135353_(StandEntity.class, net.minecraft.network.syncher.EntityDataSerializers.f_135028_);

    /** The state (ordinal, -1 idle) and move stun, synced so the client's copy animates and reads them. */
    private static final net.minecraft.network.syncher.EntityDataAccessor<Integer> STATE =
            net.minecraft.network.syncher.SynchedEntityData.m_135353_(StandEntity.class, net.minecraft.network.syncher.EntityDataSerializers.f_135028_);
    private static final net.minecraft.network.syncher.EntityDataAccessor<Integer> MOVE_STUN =
            net.minecraft.network.syncher.SynchedEntityData.m_135353_(StandEntity.class, net.minecraft.network.syncher.EntityDataSerializers.f_135028_);

    @Override
    protected void m_8097_() {
        super.m_8097_();
        m_20088_().m_135372_(USER_ID, -1);
        m_20088_().m_135372_(STATE, -1);
        m_20088_().m_135372_(MOVE_STUN, 0);
    }

    @Nullable
    public LivingEntity getUser() {
        if (user == null && m_9236_().f_46443_) {
            return m_9236_().m_6815_(m_20088_().m_135370_(USER_ID)) instanceof LivingEntity living ? living : null;
        }
        return user;
    }

    public void setUser(@Nullable LivingEntity user) {
        this.user = user;
        m_20088_().m_135381_(USER_ID, user == null ? -1 : user.m_19879_());
    }

    public S getState() {
        int ordinal = m_20088_().m_135370_(STATE);
        return ordinal < 0 ? getIdleState() : getStateValues()[ordinal];
    }

    public void setState(S state) {
        if (m_20088_().m_135370_(STATE) == state.ordinal()) return;
        m_20088_().m_135381_(STATE, state.ordinal());
        playedState = state.ordinal();
        state.playAnimation(getThis());
    }

    @Nullable
    public AbstractMove<?, E> getCurrentMove() {
        return currentMove;
    }

    public int getMoveStun() {
        return m_20088_().m_135370_(MOVE_STUN);
    }

    public boolean isFree() {
        return free;
    }

    public void setFree(boolean free) {
        this.free = free;
    }

    public boolean isRemote() {
        return remote;
    }

    public float getDistanceOffset() {
        return distanceOffset;
    }

    public void setDistanceOffset(float distanceOffset) {
        this.distanceOffset = distanceOffset;
    }

    public float getRotationOffset() {
        return rotationOffset;
    }

    public void setRotationOffset(float rotationOffset) {
        this.rotationOffset = rotationOffset;
    }

    public float getYDistanceOffset() {
        return yDistanceOffset;
    }

    public void setYDistanceOffset(float yDistanceOffset) {
        this.yDistanceOffset = yDistanceOffset;
    }

    public boolean shouldOffsetHeight() {
        return true;
    }

    // Starts the move registered for the class (its crouching variant while the user sneaks), unless a move runs, the stand
    // is in move stun, the user is stunned or the class is on cooldown; the class's cooldown starts with it.
    @SuppressWarnings("unchecked")
    public boolean initMove(MoveClass moveClass) {
        if (currentMove != null || getMoveStun() > 0 || user == null || JCraft.isStunned(user)) return false;
        MoveSet<?, ?> set = MoveSetManager.get(standType);
        CommonCooldownsComponent cooldowns = JComponentPlatformUtils.getCooldowns(user);
        CooldownType cooldown = CooldownType.of(moveClass);
        if (set == null || cooldowns.getCooldown(cooldown) > 0) return false;
        Collection<MoveMap.Entry<E, S>> entries = ((MoveMap<E, S>) set.getMoveMap()).getEntries().get(moveClass);
        if (entries.isEmpty()) return false;
        MoveMap.Entry<E, S> entry = entries.iterator().next();
        boolean crouch = user.m_6144_() && entry.getMove().getCrouchingVariant() != null;
        startMove(crouch ? entry.getMove().getCrouchingVariant() : entry.getMove(),
                crouch && entry.getCrouchingState() != null ? entry.getCrouchingState() : entry.getState(), entry.getFollowupState());
        cooldowns.setCooldown(cooldown, currentMove.getCooldown());
        return true;
    }

    private void startMove(AbstractMove<?, E> move, S state, @Nullable S followup) {
        currentMove = move;
        followupState = followup;
        m_20088_().m_135381_(MOVE_STUN, move.getDuration());
        moveTicks = 0;
        setState(state);
        move.playSound(getThis());
    }

    // One tick of the running move: perform at the end of its windup (a barrage again every interval until it ends), then
    // its followup or back to idle when the move stun runs out.
    private void tickMove() {
        if (currentMove == null) return;
        moveTicks++;
        int windup = Math.max(1, currentMove.getWindup());
        int interval = currentMove instanceof BarrageAttack<?> barrage ? Math.max(1, barrage.getInterval()) : 0;
        if (user != null && (moveTicks == windup || interval > 0 && moveTicks > windup && (moveTicks - windup) % interval == 0)) {
            currentMove.run(getThis(), user);
        }
        m_20088_().m_135381_(MOVE_STUN, getMoveStun() - 1);
        if (getMoveStun() > 0) return;
        AbstractMove<?, E> followup = currentMove.getFollowup();
        if (followup != null && followupState != null) {
            startMove(followup, followupState, null);
        } else {
            currentMove = null;
            setState(getIdleState());
        }
    }

    public void desummon() {
        desummon(true);
    }

    public void desummon(boolean animate) {
        if (user != null) {
            CommonStandComponent comp = JComponentPlatformUtils.getStandComponent(user);
            if (comp.getStand() == this) comp.setStand(null);
        }
        m_146870_();
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (m_9236_().f_46443_) {
            // The client's copy plays the animation of each state the server's stand takes.
            int ordinal = m_20088_().m_135370_(STATE);
            if (ordinal != playedState) {
                playedState = ordinal;
                getState().playAnimation(getThis());
            }
            return;
        }
        if (user != null && (!user.m_6084_() || user.m_9236_() != m_9236_())) {
            desummon(false);
            return;
        }
        if (m_20088_().m_135370_(STATE) < 0) setState(getIdleState());
        tickMove();
        if (user != null && !free) {
            double rad = (user.m_146908_() + (currentMove != null ? 90.0F : rotationOffset)) * Math.PI / 180.0;
            double distance = currentMove != null ? currentMove.getMoveDistance() : distanceOffset;
            m_7678_(user.m_20185_() + Math.cos(rad) * distance, user.m_20186_() + (currentMove != null ? 0.0F : yDistanceOffset),
                    user.m_20189_() + Math.sin(rad) * distance, user.m_146908_(), user.m_146909_());
            m_5616_(user.m_146908_());
        }
    }

    /** The stand runtime places the stand each tick; its motion does not move it. */
    @Override
    protected void travel() {
    }

    @Override
    public LivingEntity getBaseEntity() {
        return this;
    }

    @Override
    public Level getEntityWorld() {
        return m_9236_();
    }

    @Override
    public DamageSource getDamageSource() {
        return JDamageSources.stand(this);
    }
}
