// Stand-in for Mojang DataFixerUpper (com.mojang.serialization.DataResult): a value or an error message, kept plain.
package com.mojang.serialization;

import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;

public final class DataResult<R> {
    private final R value;
    private final String error;

    private DataResult(R value, String error) {
        this.value = value;
        this.error = error;
    }

    public static <R> DataResult<R> success(R value) {
        return new DataResult<>(value, null);
    }

    /**
     * Builds the message at once; the real method keeps the supplier and calls it only when the
     * message is needed.
     */
    public static <R> DataResult<R> error(Supplier<String> message) {
        return new DataResult<>(null, message.get());
    }

    public Optional<R> result() {
        return error == null ? Optional.ofNullable(value) : Optional.empty();
    }

    public Optional<String> errorMessage() {
        return Optional.ofNullable(error);
    }

    public boolean isError() {
        return error != null;
    }

    /**
     * allowPartial has no effect because no partial value is ever kept; the real method can return
     * a partial result when it is true.
     */
    public R getOrThrow(boolean allowPartial, Consumer<String> onError) {
        if (error == null) {
            return value;
        }
        onError.accept(error);
        throw new RuntimeException(error);
    }

    public <T> DataResult<T> map(Function<? super R, ? extends T> function) {
        return error == null ? success(function.apply(value)) : new DataResult<>(null, error);
    }

    public <T> DataResult<T> flatMap(Function<? super R, ? extends DataResult<T>> function) {
        return error == null ? function.apply(value) : new DataResult<>(null, error);
    }
}
