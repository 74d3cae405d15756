// Stand-in for JCraft (net.arna.jcraft.api.attack.enums.MoveClass): the move slots of a move set, kept plain.
package net.arna.jcraft.api.attack.enums;

import java.util.Locale;

public enum MoveClass {
    LIGHT, HEAVY, BARRAGE, SPECIAL1, SPECIAL2, SPECIAL3, ULTIMATE, UTILITY, TOSS;

    public String getName() {
        return name().toLowerCase(Locale.ROOT);
    }
}
