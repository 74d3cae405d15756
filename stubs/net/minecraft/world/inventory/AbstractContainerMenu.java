// Stand-in for Minecraft 1.20.1 (net.minecraft.world.inventory.AbstractContainerMenu): only what this mod calls, kept plain.
package net.minecraft.world.inventory;

import net.minecraft.core.NonNullList;

public abstract class AbstractContainerMenu {
    public final NonNullList<Slot> f_38839_ = NonNullList.m_122779_();

    protected Slot m_38897_(Slot slot) {
        f_38839_.add(slot);
        return slot;
    }

    public void m_150429_() {
    }
}
