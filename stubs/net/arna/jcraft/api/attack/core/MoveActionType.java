// Stand-in for JCraft (net.arna.jcraft.api.attack.core.MoveActionType): the codec type of a move action, kept plain.
package net.arna.jcraft.api.attack.core;

import java.util.function.BiFunction;

import com.mojang.datafixers.util.Function3;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

public abstract class MoveActionType<T extends MoveAction<T, ?>> {
    public abstract Codec<T> getCodec();

    protected RecordCodecBuilder<T, RunMoment> runMoment() {
        return Codec.STRING.xmap(RunMoment::valueOf, RunMoment::name)
                .optionalFieldOf("run_moment", RunMoment.ON_STRIKE).forGetter(MoveAction::getRunMoment);
    }

    protected <A1, A2> Function3<RunMoment, A1, A2, T> apply(BiFunction<A1, A2, ? extends T> constructor) {
        return (moment, a1, a2) -> {
            T action = constructor.apply(a1, a2);
            action.setRunMoment(moment);
            return action;
        };
    }
}
