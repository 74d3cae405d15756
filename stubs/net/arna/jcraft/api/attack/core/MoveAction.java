// Stand-in for JCraft (net.arna.jcraft.api.attack.core.MoveAction): an extra effect a move runs at a RunMoment, kept plain.
package net.arna.jcraft.api.attack.core;

import java.util.Set;

import net.arna.jcraft.api.attack.IAttacker;
import net.minecraft.world.entity.LivingEntity;

public abstract class MoveAction<T extends MoveAction<T, A>, A extends IAttacker<?, ?>> {
    private RunMoment runMoment = RunMoment.ON_STRIKE;

    public abstract void perform(A attacker, LivingEntity user, Set<LivingEntity> targets);

    public abstract MoveActionType<T> getType();

    public RunMoment getRunMoment() {
        return runMoment;
    }

    public void setRunMoment(RunMoment runMoment) {
        this.runMoment = runMoment;
    }
}
