// Stand-in for Mojang DataFixerUpper (com.mojang.serialization.MapCodec): encodes a value as fields of a map, kept plain.
package com.mojang.serialization;

import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.function.Function;

public abstract class MapCodec<A> {
    public abstract <T> DataResult<A> decode(DynamicOps<T> ops, T input);

    public abstract <T> DataResult<T> encode(A value, DynamicOps<T> ops, T prefix);

    public <O> RecordCodecBuilder<O, A> forGetter(Function<O, A> getter) {
        return RecordCodecBuilder.of(getter, this);
    }

    public Codec<A> codec() {
        MapCodec<A> self = this;
        return new Codec<>() {
            @Override
            public <T> DataResult<T> encode(A input, DynamicOps<T> ops, T prefix) {
                return self.encode(input, ops, ops.empty().equals(prefix) ? ops.emptyMap() : prefix);
            }

            @Override
            public <T> DataResult<Pair<A, T>> decode(DynamicOps<T> ops, T input) {
                // Fields are read straight from input with no map check first; the real codec
                // fails at once when the input is not a map.
                return self.decode(ops, input).map(value -> Pair.of(value, input));
            }
        };
    }
}
