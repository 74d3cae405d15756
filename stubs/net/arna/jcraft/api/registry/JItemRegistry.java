// Stand-in for JCraft (net.arna.jcraft.api.registry.JItemRegistry): JCraft's items this mod names, kept plain.
package net.arna.jcraft.api.registry;

import dev.architectury.registry.registries.DeferredRegister;
import dev.architectury.registry.registries.RegistrySupplier;

import net.arna.jcraft.JCraft;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.item.Item;

public interface JItemRegistry {
    DeferredRegister<Item> REGISTRY = DeferredRegister.create(JCraft.MOD_ID, Registries.f_256913_);

    RegistrySupplier<Item> REQUIEM_ARROW = REGISTRY.register("requiem_arrow", () -> new Item(new Item.Properties()));
    RegistrySupplier<Item> STAND_DISC = REGISTRY.register("stand_disc", () -> new Item(new Item.Properties()));
}
