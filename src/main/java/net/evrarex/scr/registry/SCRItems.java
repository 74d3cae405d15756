/*
 * Registers the two arrow items and the laptop's block item in the jcraft_scr namespace.
 * PASSIONE_COMPUTER wraps SCRBlocks.PASSIONE_COMPUTER.get(), so the block register must be
 * registered before this one.
 */
package net.evrarex.scr.registry;

import dev.architectury.registry.registries.DeferredRegister;
import dev.architectury.registry.registries.RegistrySupplier;

import net.evrarex.scr.item.BossArrowItem;
import net.evrarex.scr.item.PassioneComputerItem;
import net.evrarex.scr.item.RequiemArrowItem;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Rarity;

public interface SCRItems {
    DeferredRegister<Item> REGISTRY = DeferredRegister.create("jcraft_scr", Registries.f_256913_);

    /**
     * Both arrows share the same property chain: a limit of 1, EPIC rarity, and one extra flag
     * that the computer item does not set.
     */
    RegistrySupplier<Item> REQUIEM_ARROW = REGISTRY.register("requiem_arrow",
            () -> new RequiemArrowItem(new Item.Properties()
                    .m_41487_(1)
                    .m_41497_(Rarity.EPIC)
                    .m_41486_()));

    RegistrySupplier<Item> BOSS_ARROW = REGISTRY.register("boss_arrow",
            () -> new BossArrowItem(new Item.Properties()
                    .m_41487_(1)
                    .m_41497_(Rarity.EPIC)
                    .m_41486_()));

    /**
     * The laptop's block item, with a limit of 1 and RARE rarity.
     */
    RegistrySupplier<Item> PASSIONE_COMPUTER = REGISTRY.register("passione_computer",
            () -> new PassioneComputerItem(SCRBlocks.PASSIONE_COMPUTER.get(),
                    new Item.Properties().m_41487_(1).m_41497_(Rarity.RARE)));
}
