/*
 * Registers the types of SCR's moves in JCraft's move-type registry, one entry per move class,
 * under jcraft_scr. Each constant is a supplier that resolves once the deferred register has run.
 */
package net.evrarex.scr.registry;

import dev.architectury.registry.registries.DeferredRegister;
import dev.architectury.registry.registries.RegistrySupplier;

import net.arna.jcraft.api.JRegistries;
import net.arna.jcraft.api.attack.MoveType;
import net.evrarex.scr.move.GuardianMove;
import net.evrarex.scr.move.LimbLaunchAttack;
import net.evrarex.scr.move.LullabyMove;
import net.evrarex.scr.move.ReflectionMove;
import net.evrarex.scr.move.RequiemMove;
import net.evrarex.scr.move.SoulSwapMove;
import net.evrarex.scr.move.StandBoostMove;
import net.evrarex.scr.move.StandRebellionMove;

/**
 * Codec types of SCR's own moves. The ids are the "type" written in the move-set JSON,
 * named like JCraft's own: stand, then the move class in snake case.
 */
public interface SCRMoveTypes {
    DeferredRegister<MoveType<?>> REGISTRY = DeferredRegister.create("jcraft_scr", JRegistries.MOVE_TYPE_REGISTRY_KEY);

    /**
     * Each type() call runs when this interface is initialized, not at registration; register only
     * wraps the instance that is already built.
     */
    RegistrySupplier<MoveType<?>> GUARDIAN = register("silver_chariot_requiem_guardian_move", GuardianMove.type());
    RegistrySupplier<MoveType<?>> LIMB_LAUNCH = register("silver_chariot_requiem_limb_launch_attack", LimbLaunchAttack.type());
    RegistrySupplier<MoveType<?>> LULLABY = register("silver_chariot_requiem_lullaby_move", LullabyMove.type());
    RegistrySupplier<MoveType<?>> REFLECTION = register("silver_chariot_requiem_reflection_move", ReflectionMove.type());
    RegistrySupplier<MoveType<?>> REQUIEM = register("silver_chariot_requiem_requiem_move", RequiemMove.type());
    RegistrySupplier<MoveType<?>> SOUL_SWAP = register("silver_chariot_requiem_soul_swap_move", SoulSwapMove.type());
    RegistrySupplier<MoveType<?>> STAND_BOOST = register("silver_chariot_requiem_stand_boost_move", StandBoostMove.type());
    RegistrySupplier<MoveType<?>> STAND_REBELLION = register("silver_chariot_requiem_stand_rebellion_move", StandRebellionMove.type());

    /**
     * The supplier returns the same instance every time it is asked.
     */
    private static RegistrySupplier<MoveType<?>> register(String name, MoveType<?> type) {
        return REGISTRY.register(name, () -> type);
    }
}
