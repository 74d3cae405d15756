// Stand-in for JCraft (net.arna.jcraft.api.attack.MoveSet): a named move map of one attacker type, kept plain.
package net.arna.jcraft.api.attack;

import java.util.function.Consumer;
import java.util.function.Supplier;

import net.arna.jcraft.api.IAttackerType;

public class MoveSet<A extends IAttacker<? extends A, S>, S extends Enum<S>> {
    private final Supplier<? extends IAttackerType> type;
    private final String name;
    private final Consumer<MoveMap<A, S>> registrar;
    private final Class<A> attackerClass;
    private final Class<S> stateClass;
    private MoveMap<A, S> moveMap;

    public MoveSet(Supplier<? extends IAttackerType> type, String name, Consumer<MoveMap<A, S>> registrar,
                   Class<A> attackerClass, Class<S> stateClass) {
        this.type = type;
        this.name = name;
        this.registrar = registrar;
        this.attackerClass = attackerClass;
        this.stateClass = stateClass;
    }

    public IAttackerType getType() {
        return type.get();
    }

    public String getName() {
        return name;
    }

    public MoveMap<A, S> getMoveMap() {
        if (moveMap == null) moveMap = save();
        return moveMap;
    }

    public MoveMap<A, S> save() {
        MoveMap<A, S> map = new MoveMap<>();
        registrar.accept(map);
        return map;
    }
}
