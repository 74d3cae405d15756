// Stand-in for JCraft (net.arna.jcraft.api.stand.StandTypeUtil): stand type helpers, kept plain.
package net.arna.jcraft.api.stand;

import net.minecraft.world.level.GameRules;

import org.jetbrains.annotations.Nullable;

public final class StandTypeUtil {
    private StandTypeUtil() {}

    public static boolean isNone(@Nullable StandType type) {
        return type == null;
    }

    // The stand a mob rolls; this stand-in has no roll table, so mobs get none.
    @Nullable
    public static StandType generateStandTypeForMob(GameRules rules) {
        return null;
    }
}
