/*
 * Keeps one item stack for the placed block. setStack stores a single-item copy and marks the
 * entity changed, saving writes the stack under "Laptop", and loading reads it back. Whenever the
 * stored stack is empty, stack() replaces it with the block's own item.
 */
package net.evrarex.scr.item;

import net.evrarex.scr.registry.SCRBlocks;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Holds the laptop item that was placed as this block.
 */
public class PassioneLaptopBlockEntity extends BlockEntity {
    private ItemStack stack = ItemStack.f_41583_;

    public PassioneLaptopBlockEntity(BlockPos pos, BlockState state) {
        super(SCRBlocks.PASSIONE_COMPUTER_ENTITY.get(), pos, state);
    }

    public ItemStack stack() {
        // nothing stored yet; fall back to the block's own item
        if (stack.m_41619_()) stack = new ItemStack(m_58900_().m_60734_());
        return stack;
    }

    public void setStack(ItemStack item) {
        // Stores a copy with its count set to 1, so a stack of 5 passed in is stored as 1. Marking
        // the entity changed ensures the new item gets saved.
        stack = item.m_255036_(1);
        m_6596_();
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        // If there is no "Laptop" tag, this reads an empty compound and gives an empty stack,
        // which stack() later replaces with the block's item.
        stack = ItemStack.m_41712_(tag.m_128469_("Laptop"));
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        // Saves through stack() rather than the field, so an entity that was never given an item
        // still writes the block's own item.
        tag.m_128365_("Laptop", stack().m_41739_(new CompoundTag()));
    }
}
