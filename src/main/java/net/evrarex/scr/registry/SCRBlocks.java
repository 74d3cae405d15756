/*
 * Registers the laptop block and its block entity type in the jcraft_scr namespace through two
 * Architectury deferred registers. The block entity type's supplier calls PASSIONE_COMPUTER.get(),
 * so REGISTRY must be registered before ENTITIES.
 */
package net.evrarex.scr.registry;

import dev.architectury.registry.registries.DeferredRegister;
import dev.architectury.registry.registries.RegistrySupplier;

import net.evrarex.scr.item.PassioneLaptopBlock;
import net.evrarex.scr.item.PassioneLaptopBlockEntity;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;

public interface SCRBlocks {
    DeferredRegister<Block> REGISTRY = DeferredRegister.create("jcraft_scr", Registries.f_256747_);
    DeferredRegister<BlockEntityType<?>> ENTITIES = DeferredRegister.create("jcraft_scr", Registries.f_256922_);

    RegistrySupplier<Block> PASSIONE_COMPUTER = REGISTRY.register("passione_computer",
            () -> new PassioneLaptopBlock(BlockBehaviour.Properties.m_284310_()
                    .m_284180_(MapColor.f_283869_)
                    .m_60978_(0.5f)
                    .m_60918_(SoundType.f_56743_)
                    .m_60955_()));

    /**
     * Ties the block entity type to this one block. The trailing null fills the data-fixer type
     * argument, which goes unused here.
     */
    RegistrySupplier<BlockEntityType<PassioneLaptopBlockEntity>> PASSIONE_COMPUTER_ENTITY =
            ENTITIES.register("passione_computer", () ->
                    BlockEntityType.Builder.m_155273_(PassioneLaptopBlockEntity::new, PASSIONE_COMPUTER.get()).m_58966_(null));
}
