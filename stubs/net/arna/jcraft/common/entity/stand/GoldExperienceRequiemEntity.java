// Stand-in for JCraft (net.arna.jcraft.common.entity.stand.GoldExperienceRequiemEntity): JCraft's Gold Experience Requiem and its barrage, kept plain.
package net.arna.jcraft.common.entity.stand;

import net.arna.jcraft.api.attack.MoveSet;
import net.arna.jcraft.api.attack.MoveSetManager;
import net.arna.jcraft.api.attack.enums.MoveClass;
import net.arna.jcraft.api.registry.JStandTypeRegistry;
import net.arna.jcraft.api.stand.StandEntity;
import net.arna.jcraft.common.attack.moves.shared.BarrageAttack;
import net.arna.jcraft.common.util.StandAnimationState;
import net.minecraft.world.level.Level;

public class GoldExperienceRequiemEntity extends StandEntity<GoldExperienceRequiemEntity, GoldExperienceRequiemEntity.State> {
    public static final MoveSet<GoldExperienceRequiemEntity, State> MOVE_SET = MoveSetManager.create(JStandTypeRegistry.GOLD_EXPERIENCE_REQUIEM,
            moves -> moves.register(MoveClass.BARRAGE, new BarrageAttack<>(200, 4, 40, 0.75f, 0.8f, 10, 2f, 0.2f, 0f, 3), State.BARRAGE),
            GoldExperienceRequiemEntity.class, State.class);

    public GoldExperienceRequiemEntity(Level level) {
        super(JStandTypeRegistry.GOLD_EXPERIENCE_REQUIEM.get(), level);
    }

    @Override
    public GoldExperienceRequiemEntity getThis() {
        return this;
    }

    @Override
    protected State[] getStateValues() {
        return State.values();
    }

    @Override
    public State getIdleState() {
        return State.IDLE;
    }

    @Override
    public State getBlockState() {
        return State.BLOCK;
    }

    public enum State implements StandAnimationState<GoldExperienceRequiemEntity> {
        IDLE,
        BLOCK,
        BARRAGE;

        /**
         * Plays nothing in this stub, whereas JCraft's stand states start the stand's matching
         * animation.
         */
        @Override
        public void playAnimation(GoldExperienceRequiemEntity attacker) {
        }
    }
}
