/*
 * Registers the Rome structure type and its piece type in the jcraft_scr namespace. The structure
 * type's only job is to hand out RomeStructure.CODEC, and the piece type builds RomePiece
 * instances through the RomePiece constructor.
 */
package net.evrarex.scr.registry;

import dev.architectury.registry.registries.DeferredRegister;
import dev.architectury.registry.registries.RegistrySupplier;

import net.evrarex.scr.world.RomePiece;
import net.evrarex.scr.world.RomeStructure;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.levelgen.structure.StructureType;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceType;

public interface SCRWorldgen {
    DeferredRegister<StructureType<?>> STRUCTURE_TYPES =
            DeferredRegister.create("jcraft_scr", Registries.f_256938_);
    DeferredRegister<StructurePieceType> PIECE_TYPES =
            DeferredRegister.create("jcraft_scr", Registries.f_256786_);

    /**
     * The outer lambda is the registry supplier, and the inner one is the StructureType that
     * returns the codec.
     */
    RegistrySupplier<StructureType<RomeStructure>> ROME =
            STRUCTURE_TYPES.register("rome", () -> () -> RomeStructure.CODEC);

    /**
     * The cast picks the template-based piece type interface for the RomePiece constructor
     * reference. This one is registered as rome_tile, not rome.
     */
    RegistrySupplier<StructurePieceType> ROME_PIECE =
            PIECE_TYPES.register("rome_tile", () -> (StructurePieceType.StructureTemplateType) RomePiece::new);
}
