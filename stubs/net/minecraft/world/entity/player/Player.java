// Stand-in for Minecraft 1.20.1 (net.minecraft.world.entity.player.Player): only what this mod calls, kept plain.
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class Player extends LivingEntity {
    private final GameProfile gameProfile;
    private final Inventory inventory = new Inventory(this);
    private final Abilities abilities = new Abilities();
    private final InventoryMenu inventoryMenu = new InventoryMenu();
    public AbstractContainerMenu f_36095_ = this.inventoryMenu;
    private int sleepCounter;

    public Player(Level level, BlockPos pos, float yRot, GameProfile profile) {
        super(EntityType.f_20532_, level);
        this.gameProfile = profile;
        if (profile.getId() != null) this.m_20084_(profile.getId());
        this.m_7678_(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5, yRot, 0.0f);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        this.sleepCounter = this.m_5803_() ? Math.min(this.sleepCounter + 1, 100) : 0;
    }

    public GameProfile m_36316_() {
        return this.gameProfile;
    }

    @Override
    public String m_6302_() {
        return this.gameProfile.getName();
    }

    @Override
    public Component m_7755_() {
        return Component.m_237113_(this.gameProfile.getName());
    }

    public Inventory m_150109_() {
        return this.inventory;
    }

    public Abilities m_150110_() {
        return this.abilities;
    }

    @Override
    public ItemStack m_6844_(EquipmentSlot slot) {
        return switch (slot) {
            case MAINHAND -> this.inventory.m_36056_();
            case OFFHAND -> this.inventory.f_35976_.get(0);
            default -> this.inventory.f_35975_.get(slot.ordinal() - 2);
        };
    }

    @Override
    public void m_8061_(EquipmentSlot slot, ItemStack stack) {
        switch (slot) {
            case MAINHAND -> this.inventory.f_35974_.set(this.inventory.f_35977_, stack);
            case OFFHAND -> this.inventory.f_35976_.set(0, stack);
            default -> this.inventory.f_35975_.set(slot.ordinal() - 2, stack);
        }
    }

    public void m_6915_() {
        this.f_36095_ = this.inventoryMenu;
    }

    public boolean m_7500_() {
        return false;
    }

    public boolean m_7578_() {
        return false;
    }

    public void m_5661_(Component message, boolean actionBar) {
    }

    public void m_6330_(SoundEvent sound, SoundSource source, float volume, float pitch) {
    }

    public void m_36220_(ResourceLocation stat) {
    }

    public ItemEntity m_36176_(ItemStack stack, boolean includeThrowerName) {
        if (stack.m_41619_()) return null;
        ItemEntity item = new ItemEntity(this.m_9236_(), this.m_20185_(), this.m_146892_().f_82480_ - 0.3, this.m_20189_(), stack);
        item.m_32010_(40);
        this.m_9236_().m_7967_(item);
        return item;
    }

    public void m_6145_(boolean wakeImmediately, boolean updateLevel) {
        this.m_5796_();
        this.sleepCounter = wakeImmediately ? 0 : 100;
    }

    public boolean m_36317_() {
        return this.m_5803_() && this.sleepCounter >= 100;
    }
}
