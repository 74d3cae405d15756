// Stand-in for Architectury (dev.architectury.registry.registries.RegistrySupplier): a registered value with its id, kept plain.
package dev.architectury.registry.registries;

import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;

public interface RegistrySupplier<T> extends Supplier<T> {
    /**
     * Architectury's version adds more, such as isPresent.
     */
    ResourceLocation getId();
}
