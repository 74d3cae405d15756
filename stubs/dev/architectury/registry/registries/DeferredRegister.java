// Stand-in for Architectury (dev.architectury.registry.registries.DeferredRegister): keeps entries, creates their values on register() and puts them into the registry of its key.
package dev.architectury.registry.registries;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public final class DeferredRegister<T> {
    private final String modId;
    private final ResourceKey<Registry<T>> key;
    private final List<Entry<? extends T>> entries = new ArrayList<>();
    private boolean registered;

    private DeferredRegister(String modId, ResourceKey<Registry<T>> key) {
        this.modId = modId;
        this.key = key;
    }

    public static <T> DeferredRegister<T> create(String modId, ResourceKey<Registry<T>> key) {
        return new DeferredRegister<>(modId, key);
    }

    public <R extends T> RegistrySupplier<R> register(String name, Supplier<? extends R> supplier) {
        Entry<R> entry = new Entry<>(new ResourceLocation(modId, name), supplier);
        entries.add(entry);
        if (registered) {
            create(entry);
        }
        return entry;
    }

    public void register() {
        if (registered) {
            return;
        }
        registered = true;
        // Values are created and put into the registry right at this call; Architectury leaves
        // that to the platform's registration phase.
        for (Entry<? extends T> entry : entries) {
            create(entry);
        }
    }

    private <R extends T> void create(Entry<R> entry) {
        entry.value = entry.supplier.get();
        BuiltInRegistries.registry(key).m_255290_(ResourceKey.m_135785_(key, entry.id), entry.value);
    }

    public ResourceKey<Registry<T>> getRegistryKey() {
        return key;
    }

    public List<? extends RegistrySupplier<? extends T>> getEntries() {
        return entries;
    }

    private static final class Entry<R> implements RegistrySupplier<R> {
        private final ResourceLocation id;
        private final Supplier<? extends R> supplier;
        private R value;

        private Entry(ResourceLocation id, Supplier<? extends R> supplier) {
            this.id = id;
            this.supplier = supplier;
        }

        @Override
        public ResourceLocation getId() {
            return id;
        }

        @Override
        public R get() {
            if (value == null) {
                throw new IllegalStateException("Registry entry not present: " + id);
            }
            return value;
        }
    }
}
