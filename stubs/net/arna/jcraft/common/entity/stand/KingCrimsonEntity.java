// Stand-in for JCraft (net.arna.jcraft.common.entity.stand.KingCrimsonEntity): JCraft's King Crimson stand, named by this mod only, kept plain.
package net.arna.jcraft.common.entity.stand;

import net.arna.jcraft.api.registry.JStandTypeRegistry;
import net.arna.jcraft.api.stand.StandEntity;
import net.arna.jcraft.common.util.StandAnimationState;
import net.minecraft.world.level.Level;

public class KingCrimsonEntity extends StandEntity<KingCrimsonEntity, KingCrimsonEntity.State> {
    public KingCrimsonEntity(Level level) {
        super(JStandTypeRegistry.KING_CRIMSON.get(), level);
    }

    @Override
    public KingCrimsonEntity getThis() {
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

    public enum State implements StandAnimationState<KingCrimsonEntity> {
        IDLE,
        BLOCK;

        /**
         * Plays nothing in this stub, whereas JCraft's stand states start the stand's matching
         * animation.
         */
        @Override
        public void playAnimation(KingCrimsonEntity attacker) {
        }
    }
}
