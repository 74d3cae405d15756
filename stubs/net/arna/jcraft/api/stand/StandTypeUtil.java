// Stand-in for JCraft (net.arna.jcraft.api.stand.StandTypeUtil): stand type helpers, kept plain.
package net.arna.jcraft.api.stand;

import java.util.List;
import java.util.Random;

import net.arna.jcraft.api.JRegistries;
import net.minecraft.world.level.GameRules;

import org.jetbrains.annotations.Nullable;

public final class StandTypeUtil {
    private static final Random ROLL = new Random();

    private StandTypeUtil() {}

    public static boolean isNone(@Nullable StandType type) {
        return type == null;
    }

    // The stand a mob rolls: any registered stand type, each as likely.
    @Nullable
    public static StandType generateStandTypeForMob(GameRules rules) {
        List<StandType> types = List.copyOf(JRegistries.STAND_TYPE_REGISTRY.values());
        return types.isEmpty() ? null : types.get(ROLL.nextInt(types.size()));
    }
}
