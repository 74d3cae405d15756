// Stand-in for JCraft (net.arna.jcraft.api.JRegistries): JCraft's own registries, kept plain.
package net.arna.jcraft.api;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import net.arna.jcraft.JCraft;
import net.arna.jcraft.api.attack.MoveType;
import net.arna.jcraft.api.attack.core.MoveActionType;
import net.arna.jcraft.api.stand.StandType;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.Nullable;

public final class JRegistries {
    public static final ResourceKey<Registry<StandType>> STAND_TYPE_REGISTRY_KEY = ResourceKey.m_135788_(JCraft.id("stand_type"));
    public static final ResourceKey<Registry<MoveType<?>>> MOVE_TYPE_REGISTRY_KEY = ResourceKey.m_135788_(JCraft.id("move_type"));
    public static final ResourceKey<Registry<MoveActionType<?>>> MOVE_ACTION_TYPE_REGISTRY_KEY = ResourceKey.m_135788_(JCraft.id("move_action_type"));
    public static final Entries<StandType> STAND_TYPE_REGISTRY = new Entries<>();

    private JRegistries() {}

    public static final class Entries<T> {
        private final Map<ResourceLocation, T> byId = new LinkedHashMap<>();

        public void register(ResourceLocation id, T entry) {
            byId.put(id, entry);
        }

        public Collection<T> values() {
            return byId.values();
        }

        @Nullable
        public T get(ResourceLocation id) {
            return byId.get(id);
        }

        @Nullable
        public ResourceLocation getId(T entry) {
            for (Map.Entry<ResourceLocation, T> e : byId.entrySet()) {
                if (e.getValue() == entry) return e.getKey();
            }
            return null;
        }
    }
}
