// Stand-in for Architectury (dev.architectury.registry.registries.DeferredRegister): keeps entries and creates their values on register(), kept plain.
package dev.architectury.registry.registries;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.core.Registry;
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
            entry.create();
        }
        return entry;
    }

    public void register() {
        if (registered) {
            return;
        }
        registered = true;
        for (Entry<? extends T> entry : entries) {
            entry.create();
        }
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

        private void create() {
            value = supplier.get();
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
