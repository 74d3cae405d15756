// Stand-in for Minecraft 1.20.1 (net.minecraft.world.entity.player.Player): only what this mod calls, kept plain.
package net.minecraft.world.entity.player;

import java.util.OptionalInt;

import com.mojang.authlib.GameProfile;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.item.ItemTossEvent;
import net.minecraftforge.event.entity.player.PlayerContainerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;

public abstract class Player extends LivingEntity {
    private final GameProfile gameProfile;
    private final Inventory inventory = new Inventory(this);
    private final Abilities abilities = new Abilities();
    private final InventoryMenu inventoryMenu = new InventoryMenu();
    public AbstractContainerMenu f_36095_ = this.inventoryMenu;
    private int sleepCounter;
    private int containerCounter;
    private final java.util.Map<ResourceLocation, Integer> stats = new java.util.HashMap<>();

    public Player(Level level, BlockPos pos, float yRot, GameProfile profile) {
        super(EntityType.f_20532_, level);
        this.gameProfile = profile;
        if (profile.getId() != null) this.m_20084_(profile.getId());
        this.m_7678_(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5, yRot, 0.0f);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        this.inventory.m_36068_();
        this.sleepCounter = this.m_5803_() ? Math.min(this.sleepCounter + 1, 100) : 0;
        if (!this.m_5803_() && !this.m_21224_()) this.m_20124_(this.m_6144_() ? Pose.CROUCHING : Pose.STANDING);
    }

    /** Players are moved by their input, not by their motion. */
    @Override
    protected void travel() {
    }

    /** Attack: the target is hurt by a player attack of this player's attack damage. */
    public void m_5706_(Entity target) {
        // Only the base attack damage is dealt here; Minecraft's player attack also weighs
        // enchantments, cooldown, crits, knockback and sweeps, and Forge posts an attack event
        // first.
        if (target.m_6097_()) target.m_6469_(this.m_269291_().m_269075_(this), (float) this.m_21133_(Attributes.f_22281_));
    }

    /** Interact with an entity: Forge's EntityInteract event (cancelled: its result), else the entity's own interaction. */
    public InteractionResult m_36157_(Entity target, InteractionHand hand) {
        if (this.m_5833_()) return InteractionResult.PASS;
        PlayerInteractEvent.EntityInteract event = new PlayerInteractEvent.EntityInteract(this, hand, target);
        if (MinecraftForge.EVENT_BUS.post(event)) return event.getCancellationResult();
        return target.m_6096_(this, hand);
    }

    /** The drop key: one item (or the whole stack) of the selected slot is tossed. */
    public boolean drop(boolean fullStack) {
        ItemStack held = this.inventory.m_36056_();
        if (held.m_41619_()) return false;
        ItemStack thrown = held.m_255036_(fullStack ? held.m_41613_() : 1);
        held.m_41774_(thrown.m_41613_());
        return this.m_36176_(thrown, true) != null;
    }

    /** Opens the provider's menu as the current container; Forge hears of it. */
    public OptionalInt m_5893_(MenuProvider provider) {
        // The id only grows here and the old menu stays open; Minecraft's server player closes the
        // open menu first and cycles the id from 1 to 100, while its base player opens nothing.
        AbstractContainerMenu menu = provider == null ? null : provider.m_7208_(++this.containerCounter, this.inventory, this);
        if (menu == null) return OptionalInt.empty();
        this.f_36095_ = menu;
        MinecraftForge.EVENT_BUS.post(new PlayerContainerEvent.Open(this, menu));
        return OptionalInt.of(this.containerCounter);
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

    /** The player's saved data holds its inventory and selected slot. */
    @Override
    public void m_7380_(net.minecraft.nbt.CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128365_("Inventory", this.inventory.m_36026_(new net.minecraft.nbt.ListTag()));
        tag.m_128405_("SelectedItemSlot", this.inventory.f_35977_);
    }

    @Override
    public void m_7378_(net.minecraft.nbt.CompoundTag tag) {
        super.m_7378_(tag);
        this.inventory.m_36035_(tag.m_128437_("Inventory", 10));
        this.inventory.f_35977_ = tag.m_128451_("SelectedItemSlot");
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

    /**
     * Always false in this stub; in Minecraft this is abstract, and each kind of player answers
     * from its game mode.
     */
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

    /** Award a custom stat: its count goes up by one (kept here, readable through stat()). */
    public void m_36220_(ResourceLocation stat) {
        // Counted here; in Minecraft the base player ignores awarded stats, and only the server
        // player records them.
        this.stats.merge(stat, 1, Integer::sum);
    }

    public int stat(ResourceLocation stat) {
        return this.stats.getOrDefault(stat, 0);
    }

    public ItemEntity m_36176_(ItemStack stack, boolean includeThrowerName) {
        if (stack.m_41619_()) return null;
        // Spawned at rest with no thrower here; Minecraft throws the item forward along the look
        // direction and, when asked, records the thrower.
        ItemEntity item = new ItemEntity(this.m_9236_(), this.m_20185_(), this.m_146892_().f_82480_ - 0.3, this.m_20189_(), stack);
        item.m_32010_(40);
        if (MinecraftForge.EVENT_BUS.post(new ItemTossEvent(item))) return null;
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
