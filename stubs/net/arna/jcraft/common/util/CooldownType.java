// Stand-in for JCraft (net.arna.jcraft.common.util.CooldownType): the cooldown slots of a user, kept plain.
package net.arna.jcraft.common.util;

import net.arna.jcraft.api.attack.enums.MoveClass;

public enum CooldownType {
    LIGHT, HEAVY, BARRAGE, SPECIAL1, SPECIAL2, SPECIAL3, ULTIMATE, UTILITY, STAND_TOSS;

    public static CooldownType of(MoveClass moveClass) {
        return moveClass == MoveClass.TOSS ? STAND_TOSS : valueOf(moveClass.name());
    }
}
