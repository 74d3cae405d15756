// Stand-in for Minecraft 1.20.1 (net.minecraft.network.syncher.SynchedEntityData): a plain id -> value table.
package net.minecraft.network.syncher;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;

public class SynchedEntityData {
    private static final Map<Class<?>, Integer> NEXT_ID = new HashMap<>();
    private final Entity entity;
    private final Map<Integer, DataItem<?>> items = new HashMap<>();

    public SynchedEntityData(Entity entity) {
        this.entity = entity;
    }

    public static <T> EntityDataAccessor<T> m_135353_(Class<? extends Entity> owner, EntityDataSerializer<T> serializer) {
        synchronized (NEXT_ID) {
            int id = nextId(owner);
            NEXT_ID.put(owner, id + 1);
            return new EntityDataAccessor<>(id, serializer);
        }
    }

    private static int nextId(Class<?> type) {
        Integer known = NEXT_ID.get(type);
        if (known != null) return known;
        Class<?> parent = type.getSuperclass();
        return parent == null || parent == Object.class ? 0 : nextId(parent);
    }

    public <T> void m_135372_(EntityDataAccessor<T> accessor, T value) {
        // Ids above 254 are accepted here; the game's define throws for them.
        if (items.containsKey(accessor.m_135015_())) throw new IllegalArgumentException("Duplicate id value for " + accessor.m_135015_() + "!");
        items.put(accessor.m_135015_(), new DataItem<>(value));
    }

    @SuppressWarnings("unchecked")
    private <T> DataItem<T> item(EntityDataAccessor<T> accessor) {
        DataItem<?> item = items.get(accessor.m_135015_());
        if (item == null) throw new IllegalArgumentException("Unknown data item " + accessor.m_135015_() + " on " + entity);
        return (DataItem<T>) item;
    }

    public <T> T m_135370_(EntityDataAccessor<T> accessor) {
        return item(accessor).value;
    }

    public <T> void m_135381_(EntityDataAccessor<T> accessor, T value) {
        // The value is stored with no dirty flag and no onSyncedDataUpdated call on the entity;
        // the game's set does both when the value changes.
        item(accessor).value = value;
    }

    /** Takes the other side's values for the ids both hold (item stacks copied), as the game's data packet does. */
    public void assignValues(SynchedEntityData from) {
        from.items.forEach((id, item) -> {
            DataItem<Object> mine = (DataItem<Object>) items.get(id);
            if (mine != null) mine.value = item.value instanceof ItemStack stack ? stack.m_41777_() : item.value;
        });
    }

    private static final class DataItem<T> {
        private T value;

        private DataItem(T value) {
            this.value = value;
        }
    }
}
