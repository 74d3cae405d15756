// Stand-in for JCraft (net.arna.jcraft.common.entity.stand.SilverChariotEntity): JCraft's Silver Chariot stand and its armour mode, kept plain.
package net.arna.jcraft.common.entity.stand;

import net.arna.jcraft.api.registry.JStandTypeRegistry;
import net.arna.jcraft.api.stand.StandEntity;
import net.arna.jcraft.common.util.StandAnimationState;
import net.minecraft.world.level.Level;

public class SilverChariotEntity extends StandEntity<SilverChariotEntity, SilverChariotEntity.State> {
    /**
     * Fixed at ARMORED in this stub, so getMode never reports ARMORLESS or POSSESSED, unlike
     * JCraft's Silver Chariot, which switches between these modes.
     */
    private final Mode mode = Mode.ARMORED;

    public SilverChariotEntity(Level level) {
        super(JStandTypeRegistry.SILVER_CHARIOT.get(), level);
    }

    public Mode getMode() {
        return mode;
    }

    @Override
    public SilverChariotEntity getThis() {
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

    public enum Mode {
        ARMORED,
        ARMORLESS,
        POSSESSED
    }

    public enum State implements StandAnimationState<SilverChariotEntity> {
        IDLE,
        BLOCK;

        /**
         * Plays nothing in this stub, whereas JCraft's stand states start the stand's matching
         * animation.
         */
        @Override
        public void playAnimation(SilverChariotEntity attacker) {
        }
    }
}
