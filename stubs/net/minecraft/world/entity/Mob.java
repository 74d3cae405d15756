// Stand-in for Minecraft 1.20.1 (net.minecraft.world.entity.Mob): only what this mod calls, kept plain.
package net.minecraft.world.entity;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.LookControl;
import net.minecraft.world.entity.ai.goal.GoalSelector;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityMobGriefingEvent;
import net.minecraftforge.eventbus.api.Event;

public abstract class Mob extends LivingEntity {
    public final GoalSelector f_21345_ = new GoalSelector();
    protected PathNavigation f_21344_;
    protected LookControl f_21365_;
    protected int f_21364_;
    private final Map<EquipmentSlot, Float> dropChances = new EnumMap<>(EquipmentSlot.class);
    private LivingEntity target;
    private boolean persistenceRequired, noAi, canPickUpLoot;

    protected Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
        this.f_21344_ = new PathNavigation(this, level);
        this.f_21365_ = new LookControl(this);
        if (!level.f_46443_) this.m_8099_();
    }

    public static AttributeSupplier.Builder m_21552_() {
        // Only max health and follow range are set here; Minecraft's mob attributes also hold
        // movement speed, armour, knockback resistance and attack knockback.
        return new AttributeSupplier.Builder().m_22268_(Attributes.f_22276_, 20.0).m_22268_(Attributes.f_22277_, 16.0);
    }

    protected void m_8099_() {
    }

    @Override
    protected void m_6140_() {
        if (this.noAi) return;
        this.f_21345_.tick();
        this.m_8024_();
        this.f_21344_.tick();
    }

    protected void m_8024_() {
    }

    /** Picks up loot lying within reach into an empty main hand, when Forge's mob griefing event allows it. */
    @Override
    public void m_8107_() {
        super.m_8107_();
        if (!this.canPickUpLoot || this.m_9236_().f_46443_ || !this.m_6084_() || !mobGriefing(this)) return;
        for (ItemEntity item : this.m_9236_().m_45976_(ItemEntity.class, this.m_20191_().m_82377_(1.0, 0.0, 1.0))) {
            if (item.m_6084_() && !item.m_32063_() && this.m_21205_().m_41619_() && !item.m_32055_().m_41619_()) {
                this.m_8061_(EquipmentSlot.MAINHAND, item.m_32055_());
                this.m_21409_(EquipmentSlot.MAINHAND, 2.0f);
                item.m_146870_();
            }
        }
    }

    /** Forge's mob griefing question: the event's result, or the mobGriefing rule when it has none. */
    public static boolean mobGriefing(Entity entity) {
        EntityMobGriefingEvent event = new EntityMobGriefingEvent(entity);
        MinecraftForge.EVENT_BUS.post(event);
        return event.getResult() == Event.Result.DEFAULT ? entity.m_9236_().m_46469_().m_46207_(GameRules.f_46132_)
                : event.getResult() == Event.Result.ALLOW;
    }

    /** Drops each equipped stack with its drop chance (picked-up loot always). */
    @Override
    protected void m_7472_(DamageSource source, int looting, boolean recentlyHit) {
        super.m_7472_(source, looting, recentlyHit);
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            ItemStack stack = this.m_6844_(slot);
            // Drops whether or not a player hit it recently, with no looting bonus or random wear,
            // unlike Minecraft.
            if (!stack.m_41619_() && this.dropChances.getOrDefault(slot, 0.085f) > this.m_217043_().m_188501_()) {
                this.m_8061_(slot, ItemStack.f_41583_);
                this.m_19983_(stack);
            }
        }
    }

    @Override
    public InteractionResult m_6096_(Player player, InteractionHand hand) {
        return this.m_6084_() ? this.m_6071_(player, hand) : InteractionResult.PASS;
    }

    protected InteractionResult m_6071_(Player player, InteractionHand hand) {
        return InteractionResult.PASS;
    }

    /** A melee blow: the target is hurt by this mob's attack damage. */
    @Override
    public boolean m_7327_(Entity target) {
        // Only base attack damage here; Minecraft adds enchantment damage, knockback and fire
        // aspect.
        return target.m_6469_(this.m_269291_().m_269333_(this), (float) this.m_21133_(Attributes.f_22281_));
    }

    public boolean m_6785_(double distance) {
        return true;
    }

    public boolean m_6573_(Player player) {
        return false;
    }

    public SpawnGroupData m_6518_(ServerLevelAccessor level, DifficultyInstance difficulty, MobSpawnType reason, SpawnGroupData data, CompoundTag tag) {
        return data;
    }

    public PathNavigation m_21573_() {
        return this.f_21344_;
    }

    public LookControl m_21563_() {
        return this.f_21365_;
    }

    public LivingEntity m_5448_() {
        return this.target;
    }

    public void m_6710_(LivingEntity target) {
        this.target = target;
    }

    public void m_21391_(Entity entity, float maxYaw, float maxPitch) {
        double dx = entity.m_20185_() - this.m_20185_();
        double dz = entity.m_20189_() - this.m_20189_();
        double dy = entity.m_20186_() - this.m_20186_();
        // Turns straight at the target's feet and ignores both limits, unlike Minecraft, which
        // turns toward its eyes by at most maxYaw and maxPitch.
        float yaw = (float) (Math.toDegrees(Math.atan2(dz, dx)) - 90.0);
        float pitch = (float) -Math.toDegrees(Math.atan2(dy, Math.sqrt(dx * dx + dz * dz)));
        this.m_146922_(yaw);
        this.m_146926_(pitch);
    }

    public void m_21409_(EquipmentSlot slot, float chance) {
        this.dropChances.put(slot, chance);
    }

    public void m_21530_() {
        this.persistenceRequired = true;
    }

    public boolean m_21532_() {
        return this.persistenceRequired;
    }

    public void m_21557_(boolean noAi) {
        this.noAi = noAi;
    }

    public void m_21553_(boolean canPickUpLoot) {
        this.canPickUpLoot = canPickUpLoot;
    }

    public boolean m_21523_() {
        return false;
    }

    public <T extends Mob> T m_21406_(EntityType<T> type, boolean keepEquipment) {
        if (this.m_213877_()) return null;
        T mob = type.m_20615_(this.m_9236_());
        if (mob == null) return null;
        // Only position, rotation and optional equipment carry over, unlike Minecraft, which also
        // copies name, baby state, no-AI and persistence.
        mob.m_7678_(this.m_20185_(), this.m_20186_(), this.m_20189_(), this.m_146908_(), this.m_146909_());
        if (keepEquipment) {
            for (EquipmentSlot slot : EquipmentSlot.values()) mob.m_8061_(slot, this.m_6844_(slot));
        }
        this.m_146870_();
        this.m_9236_().m_7967_(mob);
        return mob;
    }
}
