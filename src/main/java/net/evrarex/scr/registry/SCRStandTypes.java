/*
 * Registers Silver Chariot Requiem as a JCraft stand type under the jcraft_scr namespace.
 */
package net.evrarex.scr.registry;

import dev.architectury.registry.registries.DeferredRegister;
import dev.architectury.registry.registries.RegistrySupplier;

import net.arna.jcraft.api.JRegistries;
import net.arna.jcraft.api.stand.StandType;
import net.evrarex.scr.SCRMod;

/**
 * The stand types SCR adds to JCraft. The type ties its id to the entity type; the stand's
 * data and move set are keyed by the same id.
 */
public interface SCRStandTypes {
    DeferredRegister<StandType> REGISTRY = DeferredRegister.create("jcraft_scr", JRegistries.STAND_TYPE_REGISTRY_KEY);

    /**
     * The lambda defers building the StandType until the registry asks, and the id given to
     * StandType.of matches the registry name.
     */
    RegistrySupplier<StandType> SILVER_CHARIOT_REQUIEM = REGISTRY.register("silver_chariot_requiem",
            () -> StandType.of(SCRMod.id("silver_chariot_requiem"), SCREntityTypes.SILVER_CHARIOT_REQUIEM));
}
