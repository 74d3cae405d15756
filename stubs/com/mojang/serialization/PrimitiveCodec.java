// Stand-in for Mojang DataFixerUpper (com.mojang.serialization.PrimitiveCodec): a codec for one plain value, kept plain.
package com.mojang.serialization;

import com.mojang.datafixers.util.Pair;

public interface PrimitiveCodec<A> extends Codec<A> {
    <T> DataResult<A> read(DynamicOps<T> ops, T input);

    <T> T write(DynamicOps<T> ops, A value);

    @Override
    default <T> DataResult<T> encode(A input, DynamicOps<T> ops, T prefix) {
        // The prefix is dropped; the real codec fails unless the prefix is the ops' empty value.
        return DataResult.success(write(ops, input));
    }

    @Override
    default <T> DataResult<Pair<A, T>> decode(DynamicOps<T> ops, T input) {
        return read(ops, input).map(value -> Pair.of(value, ops.empty()));
    }
}
