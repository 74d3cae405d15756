// Stand-in for Mojang DataFixerUpper (com.mojang.serialization.JsonOps): DynamicOps over gson's JsonElement, kept plain.
package com.mojang.serialization;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.stream.Stream;
import java.util.stream.StreamSupport;

public final class JsonOps implements DynamicOps<JsonElement> {
    public static final JsonOps INSTANCE = new JsonOps();

    private JsonOps() {
    }

    @Override
    public JsonElement empty() {
        return JsonNull.INSTANCE;
    }

    @Override
    public JsonElement emptyMap() {
        return new JsonObject();
    }

    @Override
    public JsonElement createNumeric(Number value) {
        return new JsonPrimitive(value);
    }

    @Override
    public JsonElement createBoolean(boolean value) {
        return new JsonPrimitive(value);
    }

    @Override
    public JsonElement createString(String value) {
        return new JsonPrimitive(value);
    }

    @Override
    public JsonElement createList(Stream<JsonElement> values) {
        JsonArray array = new JsonArray();
        values.forEach(array::add);
        return array;
    }

    @Override
    public DataResult<Number> getNumberValue(JsonElement input) {
        if (input instanceof JsonPrimitive p && p.isNumber()) {
            return DataResult.success(p.getAsNumber());
        }
        return DataResult.error(() -> "Not a number: " + input);
    }

    @Override
    public DataResult<Boolean> getBooleanValue(JsonElement input) {
        // Accepts only a JSON boolean; the real JsonOps also reads a number, taking nonzero as
        // true.
        if (input instanceof JsonPrimitive p && p.isBoolean()) {
            return DataResult.success(p.getAsBoolean());
        }
        return DataResult.error(() -> "Not a boolean: " + input);
    }

    @Override
    public DataResult<String> getStringValue(JsonElement input) {
        if (input instanceof JsonPrimitive p && p.isString()) {
            return DataResult.success(p.getAsString());
        }
        return DataResult.error(() -> "Not a string: " + input);
    }

    @Override
    public DataResult<Stream<JsonElement>> getStream(JsonElement input) {
        if (input instanceof JsonArray array) {
            return DataResult.success(StreamSupport.stream(array.spliterator(), false));
        }
        return DataResult.error(() -> "Not a list: " + input);
    }

    @Override
    public DataResult<JsonElement> get(JsonElement map, String key) {
        if (!(map instanceof JsonObject object)) {
            return DataResult.error(() -> "Not a map: " + map);
        }
        JsonElement value = object.get(key);
        return value == null ? DataResult.error(() -> "No key " + key + " in " + map) : DataResult.success(value);
    }

    @Override
    public DataResult<JsonElement> mergeToMap(JsonElement map, String key, JsonElement value) {
        if (map instanceof JsonNull) {
            JsonObject object = new JsonObject();
            object.add(key, value);
            return DataResult.success(object);
        }
        if (!(map instanceof JsonObject object)) {
            return DataResult.error(() -> "Not a map: " + map);
        }
        JsonObject copy = object.deepCopy();
        copy.add(key, value);
        return DataResult.success(copy);
    }
}
