// Stand-in for Minecraft 1.20.1 (net.minecraft.world.entity.LivingEntity): only what this mod calls, kept plain.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingDropsEvent;

public abstract class LivingEntity extends Entity {
    private final AttributeMap attributes;
    private final Map<MobEffect, MobEffectInstance> activeEffects = new HashMap<>();
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private float health;
    private BlockPos sleepingPos;
    private LivingEntity lastHurtByMob;
    private int lastHurtByPlayerTime;
    private float lastHurt;
    private boolean dead;
    public float f_20883_, f_20884_, f_20885_, f_20886_;
    public int f_20916_;
    public boolean f_20911_;
    public InteractionHand f_20912_;
    public int f_20919_;
    public final WalkAnimationState f_267362_ = new WalkAnimationState();

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        this.attributes = new AttributeMap(DefaultAttributes.m_22297_(type));
        this.health = this.m_21233_();
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        this.f_20884_ = this.f_20883_;
        this.f_20886_ = this.f_20885_;
        if (this.f_19802_ > 0) this.f_19802_--;
        if (this.lastHurtByPlayerTime > 0) this.lastHurtByPlayerTime--;
        if (this.m_21224_()) this.m_6153_();
        if (!this.m_9236_().f_46443_) {
            for (MobEffectInstance effect : List.copyOf(this.activeEffects.values())) {
                if (!effect.m_19552_(this) && this.activeEffects.remove(effect.m_19544_(), effect)) {
                    effect.m_19544_().m_6386_(this, this.attributes, effect.m_19564_());
                }
            }
        }
        this.m_8107_();
    }

    public void m_8107_() {
        if (!this.m_9236_().f_46443_ && !this.m_21224_()) this.m_6140_();
        if (!this.m_9236_().f_46443_) this.travel();
    }

    /** Moves by its motion where its chunk is loaded (not without physics); then gravity unless no-gravity, and air or ground friction. */
    protected void travel() {
        // Ground friction is always 0.6 × 0.91 and fluids are ignored here, unlike Minecraft,
        // which takes the friction of the block below and moves differently in water, lava and on
        // climbable blocks.
        if (this.f_19794_ || !this.m_9236_().m_46749_(this.m_20183_())) return;
        Vec3 v = this.m_20184_();
        this.moveBy(v);
        boolean ground = this.m_20096_();
        double friction = ground ? 0.6 * 0.91 : 0.91, vy = ground && v.f_82480_ < 0.0 ? 0.0 : v.f_82480_;
        this.m_20334_(v.f_82479_ * friction, (this.m_20068_() ? vy : vy - 0.08) * 0.98, v.f_82481_ * friction);
    }

    protected void m_6140_() {
    }

    public float m_21223_() {
        return this.health;
    }

    public void m_21153_(float health) {
        this.health = Math.max(0.0f, Math.min(health, this.m_21233_()));
    }

    public float m_21233_() {
        return (float) this.m_21133_(Attributes.f_22276_);
    }

    public void m_5634_(float amount) {
        // No Forge heal event is posted here, unlike Forge, which lets listeners change or cancel
        // the amount.
        if (this.health > 0.0f) this.m_21153_(this.health + amount);
    }

    public boolean m_21224_() {
        return this.health <= 0.0f;
    }

    @Override
    public boolean m_6084_() {
        return !this.m_213877_() && this.health > 0.0f;
    }

    public AttributeInstance m_21051_(Attribute attribute) {
        return this.attributes.m_22146_(attribute);
    }

    public double m_21133_(Attribute attribute) {
        return this.attributes.m_22181_(attribute);
    }

    public boolean m_21023_(MobEffect effect) {
        return this.activeEffects.containsKey(effect);
    }

    public MobEffectInstance m_21124_(MobEffect effect) {
        return this.activeEffects.get(effect);
    }

    public Collection<MobEffectInstance> m_21220_() {
        return this.activeEffects.values();
    }

    public boolean m_7292_(MobEffectInstance effect) {
        return this.m_147207_(effect, null);
    }

    public boolean m_147207_(MobEffectInstance effect, Entity source) {
        if (!this.m_7301_(effect)) return false;
        // An existing instance is replaced outright and the call always succeeds, unlike
        // Minecraft, which merges the two and returns false when nothing improves.
        MobEffectInstance old = this.activeEffects.put(effect.m_19544_(), effect);
        if (old != null) old.m_19544_().m_6386_(this, this.attributes, old.m_19564_());
        effect.m_19544_().m_6385_(this, this.attributes, effect.m_19564_());
        return true;
    }

    public boolean m_7301_(MobEffectInstance effect) {
        // Always true here; Minecraft refuses regeneration and poison for undead mobs.
        return true;
    }

    public boolean m_21195_(MobEffect effect) {
        MobEffectInstance old = this.activeEffects.remove(effect);
        if (old != null) effect.m_6386_(this, this.attributes, old.m_19564_());
        return old != null;
    }

    public ItemStack m_6844_(EquipmentSlot slot) {
        return this.equipment.getOrDefault(slot, ItemStack.f_41583_);
    }

    public void m_8061_(EquipmentSlot slot, ItemStack stack) {
        this.equipment.put(slot, stack);
    }

    public ItemStack m_21205_() {
        return this.m_6844_(EquipmentSlot.MAINHAND);
    }

    public ItemStack m_21206_() {
        return this.m_6844_(EquipmentSlot.OFFHAND);
    }

    public ItemStack m_21120_(InteractionHand hand) {
        return this.m_6844_(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND);
    }

    public void m_21008_(InteractionHand hand, ItemStack stack) {
        this.m_8061_(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND, stack);
    }

    public void m_6674_(InteractionHand hand) {
        this.m_21011_(hand, false);
    }

    public void m_21011_(InteractionHand hand, boolean updateSelf) {
        this.f_20911_ = true;
        this.f_20912_ = hand;
    }

    public boolean m_5803_() {
        return this.sleepingPos != null;
    }

    public void m_5802_(BlockPos pos) {
        this.sleepingPos = pos;
        this.m_20124_(Pose.SLEEPING);
        this.m_6034_(pos.m_123341_() + 0.5, pos.m_123342_() + 0.6875, pos.m_123343_() + 0.5);
        this.m_20256_(Vec3.f_82478_);
    }

    public void m_5796_() {
        this.sleepingPos = null;
        this.m_20124_(Pose.STANDING);
    }

    public boolean m_21254_() {
        // Always false here, unlike Minecraft, which checks for a raised shield.
        return false;
    }

    public boolean m_21255_() {
        return false;
    }

    public float m_6134_() {
        return 1.0f;
    }

    @Override
    public float m_6080_() {
        return this.f_20885_;
    }

    @Override
    public void m_5616_(float yHeadRot) {
        this.f_20885_ = yHeadRot;
    }

    @Override
    public void m_5618_(float yBodyRot) {
        this.f_20883_ = yBodyRot;
    }

    public boolean m_142582_(Entity other) {
        if (other.m_9236_() != this.m_9236_()) return false;
        Vec3 from = this.m_146892_();
        Vec3 to = other.m_146892_();
        if (to.m_82554_(from) > 128.0) return false;
        return this.m_9236_().m_45547_(new ClipContext(from, to, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this)).m_6662_() == HitResult.Type.MISS;
    }

    public void m_147240_(double strength, double x, double z) {
        // Forge's knockback event is not posted here, so listeners cannot change or cancel it.
        strength *= 1.0 - this.m_21133_(Attributes.f_22278_);
        if (strength <= 0.0) return;
        this.f_19864_ = true;
        Vec3 motion = this.m_20184_();
        Vec3 push = new Vec3(x, 0.0, z).m_82541_().m_82490_(strength);
        this.m_20334_(motion.f_82479_ / 2.0 - push.f_82479_,
                this.m_20096_() ? Math.min(0.4, motion.f_82480_ / 2.0 + strength) : motion.f_82480_,
                motion.f_82481_ / 2.0 - push.f_82481_);
    }

    public void m_267651_(boolean includeHeight) {
        double dx = this.m_20185_() - this.f_19854_;
        double dy = includeHeight ? this.m_20186_() - this.f_19855_ : 0.0;
        double dz = this.m_20189_() - this.f_19856_;
        float moved = (float) Math.sqrt(dx * dx + dy * dy + dz * dz) * 4.0f;
        this.f_267362_.m_267566_(Math.min(moved, 1.0f), 0.4f);
    }

    /** Resistance takes a fifth off per level; what bypasses invulnerability goes through it. */
    protected float getDamageAfterMagicAbsorb(DamageSource source, float amount) {
        MobEffectInstance resistance = this.m_21124_(MobEffects.f_19606_);
        // Protection enchantments are not applied here, unlike Minecraft, which takes them off
        // after resistance.
        if (resistance == null || source.m_269533_(DamageTypeTags.f_268738_)) return amount;
        return Math.max(amount * (1.0f - (resistance.m_19564_() + 1) * 0.2f), 0.0f);
    }

    /** The hurt moment: attack event, invulnerability, armour and magic absorption, health, knockback, death. */
    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        if (this.m_9236_().f_46443_ || this.m_6673_(source) || this.m_213877_() || this.m_21224_()) return false;
        if (MinecraftForge.EVENT_BUS.post(new LivingAttackEvent(this, source, amount))) return false;
        float dealt = amount;
        if (this.f_19802_ > 10) {
            if (amount <= this.lastHurt) return false;
            dealt = amount - this.lastHurt;
        } else {
            this.f_19802_ = 20;
        }
        this.lastHurt = amount;
        // Armour toughness and the damage-dependent part of the armour formula are ignored, as are
        // absorption hearts and Forge's hurt and damage events, unlike Minecraft.
        dealt *= 1.0f - (float) Math.min(20.0, this.m_21133_(Attributes.f_22284_)) / 25.0f;
        dealt = this.getDamageAfterMagicAbsorb(source, dealt);
        if (dealt != 0.0f) this.m_21153_(this.health - dealt);
        Entity attacker = source.m_7639_();
        if (attacker instanceof LivingEntity living) this.lastHurtByMob = living;
        if (attacker instanceof Player) this.lastHurtByPlayerTime = 100;
        if (attacker != null) this.m_147240_(0.4, attacker.m_20185_() - this.m_20185_(), attacker.m_20189_() - this.m_20189_());
        if (this.m_21224_() && !this.checkTotemDeathProtection(source)) this.m_6667_(source);
        return true;
    }

    @Override
    public boolean m_6087_() {
        return !this.m_213877_();
    }

    public LivingEntity m_21188_() {
        return this.lastHurtByMob;
    }

    private boolean checkTotemDeathProtection(DamageSource source) {
        if (source.m_269533_(DamageTypeTags.f_268738_)) return false;
        for (InteractionHand hand : InteractionHand.values()) {
            ItemStack stack = this.m_21120_(hand);
            // Only health is restored; Minecraft also clears effects, grants regeneration,
            // absorption and fire resistance, and posts Forge's totem event.
            if (stack.m_150930_(Items.f_42747_)) {
                stack.m_41774_(1);
                this.m_21153_(1.0f);
                return true;
            }
        }
        return false;
    }

    /** Death: the Forge death event (cancelled: stays alive), then the loot through the drops event. */
    public void m_6667_(DamageSource source) {
        if (MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(this, source)) || this.m_213877_() || this.dead) return;
        this.dead = true;
        if (this.m_9236_().f_46443_) return;
        boolean recentlyHit = this.lastHurtByPlayerTime > 0;
        this.captureDrops(new ArrayList<>());
        // Looting is always 0 and no loot table is rolled, unlike Minecraft.
        this.m_7472_(source, 0, recentlyHit);
        Collection<ItemEntity> drops = this.captureDrops(null);
        if (!MinecraftForge.EVENT_BUS.post(new LivingDropsEvent(this, drops, 0, recentlyHit))) drops.forEach(this.m_9236_()::m_7967_);
    }

    protected void m_6153_() {
        ++this.f_20919_;
        if (this.f_20919_ >= 20 && !this.m_9236_().f_46443_ && !this.m_213877_()) this.m_142687_(RemovalReason.KILLED);
    }

    protected void m_7472_(DamageSource source, int looting, boolean recentlyHit) {
    }

    public boolean m_6149_() {
        return true;
    }

    public boolean m_142535_(float distance, float multiplier, DamageSource source) {
        // Never hurts here, unlike Minecraft, which deals damage from the fall distance.
        return false;
    }

    public boolean m_6040_() {
        return false;
    }

    public boolean m_7327_(Entity target) {
        return false;
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        // Only health is saved, unlike Minecraft, which also stores effects, attributes and more.
        tag.m_128347_("Health", this.health);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        if (tag.m_128441_("Health")) this.health = (float) tag.m_128459_("Health");
    }
}
