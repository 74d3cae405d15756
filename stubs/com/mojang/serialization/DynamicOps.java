// Stand-in for Mojang DataFixerUpper (com.mojang.serialization.DynamicOps): how codecs build and read one data format, kept plain.
package com.mojang.serialization;

import java.util.stream.Stream;

public interface DynamicOps<T> {
    T empty();

    T emptyMap();

    T createNumeric(Number value);

    T createBoolean(boolean value);

    T createString(String value);

    T createList(Stream<T> values);

    DataResult<Number> getNumberValue(T input);

    DataResult<Boolean> getBooleanValue(T input);

    DataResult<String> getStringValue(T input);

    DataResult<Stream<T>> getStream(T input);

    DataResult<T> get(T map, String key);

    DataResult<T> mergeToMap(T map, String key, T value);
}
