// Stand-in for JCraft (net.arna.jcraft.api.stand.StandType): a stand's identity, its entity type and its data, kept plain.
package net.arna.jcraft.api.stand;

import java.util.function.Supplier;

import net.arna.jcraft.api.IAttackerType;
import net.arna.jcraft.api.JRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;

import org.jetbrains.annotations.Nullable;

public final class StandType implements IAttackerType {
    private final ResourceLocation id;
    @Nullable
    private final Supplier<? extends EntityType<?>> entityType;
    private StandData data = StandData.builder().build();

    private StandType(ResourceLocation id, @Nullable Supplier<? extends EntityType<?>> entityType) {
        this.id = id;
        this.entityType = entityType;
    }

    public static StandType of(ResourceLocation id, @Nullable Supplier<? extends EntityType<?>> entityType) {
        StandType type = new StandType(id, entityType);
        JRegistries.STAND_TYPE_REGISTRY.register(id, type);
        return type;
    }

    @Override
    public ResourceLocation getId() {
        return id;
    }

    @Override
    public String kind() {
        return "stand";
    }

    @Nullable
    public EntityType<?> getEntityType() {
        return entityType == null ? null : entityType.get();
    }

    public StandData getData() {
        return data;
    }

    public void setData(StandData data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return id.toString();
    }
}
