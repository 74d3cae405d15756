/*
 * Registers SCR's move action codec types under the jcraft_scr namespace in JCraft's move-action
 * registry.
 */
package net.evrarex.scr.registry;

import dev.architectury.registry.registries.DeferredRegister;
import dev.architectury.registry.registries.RegistrySupplier;

import net.arna.jcraft.api.JRegistries;
import net.arna.jcraft.api.attack.core.MoveActionType;
import net.evrarex.scr.move.SCRSmokeAction;

/** Codec types of SCR's own move actions. */
public interface SCRMoveActionTypes {
    DeferredRegister<MoveActionType<?>> REGISTRY = DeferredRegister.create("jcraft_scr", JRegistries.MOVE_ACTION_TYPE_REGISTRY_KEY);

    /**
     * The smoke type is a singleton, so the supplier always hands back
     * SCRSmokeAction.Type.INSTANCE.
     */
    RegistrySupplier<SCRSmokeAction.Type> SMOKE = REGISTRY.register("smoke", () -> SCRSmokeAction.Type.INSTANCE);
}
