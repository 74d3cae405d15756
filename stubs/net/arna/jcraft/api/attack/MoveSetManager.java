// Stand-in for JCraft (net.arna.jcraft.api.attack.MoveSetManager): holds the move sets of every attacker type, kept plain.
package net.arna.jcraft.api.attack;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Supplier;

import net.arna.jcraft.api.IAttackerType;

import org.jetbrains.annotations.Nullable;

public final class MoveSetManager {
    private static final String DEFAULT_SET = "default";
    private static final List<MoveSet<?, ?>> SETS = new ArrayList<>();

    private MoveSetManager() {}

    public static <A extends IAttacker<? extends A, S>, S extends Enum<S>> MoveSet<A, S> create(
            Supplier<? extends IAttackerType> type, Consumer<MoveMap<A, S>> registrar, Class<A> attackerClass, Class<S> stateClass) {
        MoveSet<A, S> set = new MoveSet<>(type, DEFAULT_SET, registrar, attackerClass, stateClass);
        SETS.add(set);
        return set;
    }

    @Nullable
    public static MoveSet<?, ?> get(IAttackerType type) {
        for (MoveSet<?, ?> set : SETS) {
            if (set.getType() == type) return set;
        }
        return null;
    }
}
