// Stand-in for Minecraft 1.20.1 (net.minecraft.world.entity.player.Inventory): only what this mod calls, kept plain.
package net.minecraft.world.entity.player;

import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

public class Inventory implements Container {
    public final NonNullList<ItemStack> f_35974_ = NonNullList.m_122780_(36, ItemStack.f_41583_);
    public final NonNullList<ItemStack> f_35975_ = NonNullList.m_122780_(4, ItemStack.f_41583_);
    public final NonNullList<ItemStack> f_35976_ = NonNullList.m_122780_(1, ItemStack.f_41583_);
    public final Player f_35978_;
    public int f_35977_;

    public Inventory(Player player) {
        this.f_35978_ = player;
    }

    public ItemStack m_36056_() {
        return this.f_35977_ >= 0 && this.f_35977_ < 9 ? this.f_35974_.get(this.f_35977_) : ItemStack.f_41583_;
    }

    @Override
    public int m_6643_() {
        return this.f_35974_.size() + this.f_35975_.size() + this.f_35976_.size();
    }

    @Override
    public ItemStack m_8020_(int slot) {
        if (slot < this.f_35974_.size()) return this.f_35974_.get(slot);
        slot -= this.f_35974_.size();
        if (slot < this.f_35975_.size()) return this.f_35975_.get(slot);
        slot -= this.f_35975_.size();
        return slot < this.f_35976_.size() ? this.f_35976_.get(slot) : ItemStack.f_41583_;
    }

    @Override
    public void m_6836_(int slot, ItemStack stack) {
        if (slot < this.f_35974_.size()) {
            this.f_35974_.set(slot, stack);
            return;
        }
        slot -= this.f_35974_.size();
        if (slot < this.f_35975_.size()) {
            this.f_35975_.set(slot, stack);
            return;
        }
        slot -= this.f_35975_.size();
        if (slot < this.f_35976_.size()) this.f_35976_.set(slot, stack);
    }

    /** Each stack's inventory tick, with its slot in its part of the inventory (selected: the held hotbar slot). */
    public void m_36068_() {
        for (NonNullList<ItemStack> part : java.util.List.of(this.f_35974_, this.f_35975_, this.f_35976_)) {
            for (int i = 0; i < part.size(); i++) {
                ItemStack stack = part.get(i);
                if (!stack.m_41619_()) stack.m_41720_().m_6883_(stack, this.f_35978_.m_9236_(), this.f_35978_, i, part == this.f_35974_ && i == this.f_35977_);
            }
        }
    }

    public void m_6211_() {
        this.f_35974_.clear();
        this.f_35975_.clear();
        this.f_35976_.clear();
    }

    public ListTag m_36026_(ListTag list) {
        this.save(list, this.f_35974_, 0);
        this.save(list, this.f_35975_, 100);
        this.save(list, this.f_35976_, 150);
        return list;
    }

    private void save(ListTag list, NonNullList<ItemStack> stacks, int firstSlot) {
        for (int i = 0; i < stacks.size(); i++) {
            if (stacks.get(i).m_41619_()) continue;
            CompoundTag tag = new CompoundTag();
            tag.m_128344_("Slot", (byte) (firstSlot + i));
            list.add(stacks.get(i).m_41739_(tag));
        }
    }

    public void m_36035_(ListTag list) {
        this.m_6211_();
        for (int i = 0; i < list.size(); i++) {
            CompoundTag tag = list.m_128728_(i);
            int slot = tag.m_128445_("Slot") & 255;
            ItemStack stack = ItemStack.m_41712_(tag);
            if (slot < this.f_35974_.size()) this.f_35974_.set(slot, stack);
            else if (slot >= 100 && slot < 100 + this.f_35975_.size()) this.f_35975_.set(slot - 100, stack);
            else if (slot >= 150 && slot < 150 + this.f_35976_.size()) this.f_35976_.set(slot - 150, stack);
        }
    }

    /**
     * Only a whole stack, and only into the first empty main slot, is taken here; Minecraft first
     * tops up matching stacks and can take part of a stack.
     */
    public boolean m_36054_(ItemStack stack) {
        if (stack.m_41619_()) return false;
        for (int i = 0; i < this.f_35974_.size(); i++) {
            if (this.f_35974_.get(i).m_41619_()) {
                this.f_35974_.set(i, stack.m_41777_());
                stack.m_41764_(0);
                return true;
            }
        }
        return false;
    }
}
