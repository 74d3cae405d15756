// Stand-in for JCraft (net.arna.jcraft.api.stand.StandEntity): a summoned stand, its user, state and current move, kept plain.
package net.arna.jcraft.api.stand;

import java.util.Collection;

import net.arna.jcraft.api.attack.IAttacker;
import net.arna.jcraft.api.attack.MoveMap;
import net.arna.jcraft.api.attack.MoveSet;
import net.arna.jcraft.api.attack.MoveSetManager;
import net.arna.jcraft.api.attack.enums.MoveClass;
import net.arna.jcraft.api.attack.moves.AbstractMove;
import net.arna.jcraft.api.component.living.CommonStandComponent;
import net.arna.jcraft.common.entity.damage.JDamageSources;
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
    private S state;
    @Nullable
    private AbstractMove<?, E> currentMove;
    private int moveStun;
    private boolean free;
    private boolean remote;
    private float distanceOffset;
    private float rotationOffset;
    private float yDistanceOffset;

    @SuppressWarnings("unchecked")
    protected StandEntity(StandType standType, Level level) {
        super((EntityType<? extends Mob>) standType.getEntityType(), level);
        this.standType = standType;
    }

    public abstract E getThis();

    protected abstract S[] getStateValues();

    public abstract S getIdleState();

    public abstract S getBlockState();

    public StandData getStandData() {
        return standType.getData();
    }

    @Nullable
    public LivingEntity getUser() {
        return user;
    }

    public void setUser(@Nullable LivingEntity user) {
        this.user = user;
    }

    public S getState() {
        return state == null ? getIdleState() : state;
    }

    public void setState(S state) {
        if (this.state == state) return;
        this.state = state;
        state.playAnimation(getThis());
    }

    @Nullable
    public AbstractMove<?, E> getCurrentMove() {
        return currentMove;
    }

    public int getMoveStun() {
        return moveStun;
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

    // Starts the move registered for the class (its crouching variant while the user crouches); the move's duration becomes the move stun.
    @SuppressWarnings("unchecked")
    public boolean initMove(MoveClass moveClass) {
        if (currentMove != null || moveStun > 0) return false;
        MoveSet<?, ?> set = MoveSetManager.get(standType);
        if (set == null) return false;
        Collection<MoveMap.Entry<E, S>> entries = ((MoveMap<E, S>) set.getMoveMap()).getEntries().get(moveClass);
        if (entries.isEmpty()) return false;
        MoveMap.Entry<E, S> entry = entries.iterator().next();
        boolean crouch = user != null && user.m_6047_() && entry.getMove().getCrouchingVariant() != null;
        currentMove = crouch ? entry.getMove().getCrouchingVariant() : entry.getMove();
        setState(crouch && entry.getCrouchingState() != null ? entry.getCrouchingState() : entry.getState());
        moveStun = currentMove.getDuration();
        return true;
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
        if (moveStun > 0 && --moveStun == 0) {
            currentMove = null;
            setState(getIdleState());
        }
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
