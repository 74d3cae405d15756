// Stand-in for JCraft (net.arna.jcraft.api.registry.JStandTypeRegistry): JCraft's own stand types this mod names, kept plain.
package net.arna.jcraft.api.registry;

import dev.architectury.registry.registries.DeferredRegister;
import dev.architectury.registry.registries.RegistrySupplier;

import net.arna.jcraft.JCraft;
import net.arna.jcraft.api.JRegistries;
import net.arna.jcraft.api.stand.StandType;

public interface JStandTypeRegistry {
    DeferredRegister<StandType> REGISTRY = DeferredRegister.create(JCraft.MOD_ID, JRegistries.STAND_TYPE_REGISTRY_KEY);

    // JCraft's own stand entities are not part of this stand-in, so these types have no entity type.
    RegistrySupplier<StandType> SILVER_CHARIOT = register("silver_chariot");
    RegistrySupplier<StandType> KING_CRIMSON = register("king_crimson");
    RegistrySupplier<StandType> GOLD_EXPERIENCE_REQUIEM = register("gold_experience_requiem");

    private static RegistrySupplier<StandType> register(String name) {
        return REGISTRY.register(name, () -> StandType.of(JCraft.id(name), null));
    }
}
