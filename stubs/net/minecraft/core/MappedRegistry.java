// Stand-in for Minecraft 1.20.1 (net.minecraft.core.MappedRegistry): a plain id -> value map.
package net.minecraft.core;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class MappedRegistry<T> implements Registry<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<ResourceLocation, T> byId = new LinkedHashMap<>();
    private final Map<T, ResourceLocation> byValue = new LinkedHashMap<>();

    public MappedRegistry(ResourceKey<? extends Registry<T>> key) {
        this.key = key;
    }

    public T m_255290_(ResourceKey<T> id, T value) {
        // No freeze check here, and a repeated id or value just overwrites; Minecraft's registry
        // throws once frozen and returns a holder.
        byId.put(id.m_135782_(), value);
        byValue.put(value, id.m_135782_());
        return value;
    }

    @Override
    public ResourceKey<? extends Registry<T>> m_123023_() {
        return key;
    }

    @Override
    public ResourceLocation m_7981_(T value) {
        return byValue.get(value);
    }

    @Override
    public T m_7745_(ResourceLocation id) {
        return byId.get(id);
    }

    @Override
    public T m_6246_(ResourceKey<T> id) {
        return byId.get(id.m_135782_());
    }

    @Override
    public Set<ResourceLocation> m_6566_() {
        return byId.keySet();
    }

    @Override
    public Optional<Holder.Reference<T>> m_203636_(ResourceKey<T> id) {
        T value = byId.get(id.m_135782_());
        return value == null ? Optional.empty() : Optional.of(new Holder.Reference<>(id, value));
    }

    @Override
    public Iterator<T> iterator() {
        return byId.values().iterator();
    }
}
