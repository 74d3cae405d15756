// Stand-in for JCraft (net.arna.jcraft.common.util.StandAnimationState): a stand state that plays its animation, kept plain.
package net.arna.jcraft.common.util;

import net.arna.jcraft.api.attack.IAttacker;

public interface StandAnimationState<A extends IAttacker<?, ?>> {
    void playAnimation(A attacker);

    default boolean mayLinger() {
        return false;
    }
}
