// Stand-in for Minecraft 1.20.1 (net.minecraft.world.entity.Entity): only what this mod calls, kept plain.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.scores.Team;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityEvent;

public abstract class Entity {
    private static final AtomicInteger NEXT_ID = new AtomicInteger();
    private static final java.util.Random NEXT_SEED = new java.util.Random();

    private final EntityType<?> type;
    private Level level;
    private int id = NEXT_ID.incrementAndGet();
    private UUID uuid = UUID.randomUUID();
    private double x, y, z;
    private Vec3 deltaMovement = Vec3.f_82478_;
    private float yRot, xRot;
    private RemovalReason removalReason;
    private final Set<String> tags = new HashSet<>();
    private CompoundTag persistentData;
    private Component customName;
    private boolean customNameVisible, invisible, noGravity, invulnerable, glowing, onGround, shiftKeyDown;
    private Entity vehicle;
    private final List<Entity> passengers = new ArrayList<>();
    private int remainingFireTicks;
    private Pose pose = Pose.STANDING;
    private AABB bb;
    private EntityDimensions dimensions;
    private float eyeHeight;
    private Collection<ItemEntity> captureDrops;
    public double f_19854_, f_19855_, f_19856_;
    public float f_19859_, f_19860_;
    public int f_19797_;
    public float f_19789_;
    public boolean f_19864_;
    public boolean f_19794_;
    public int f_19802_;
    protected final RandomSource f_19796_ = RandomSource.m_216335_(NEXT_SEED.nextLong());
    protected final SynchedEntityData f_19804_;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        this.dimensions = type.m_20680_();
        this.bb = dimensions.m_20393_(Vec3.f_82478_);
        this.eyeHeight = dimensions.f_20378_ * 0.85f;
        this.f_19804_ = new SynchedEntityData(this);
        this.m_8097_();
    }

    protected void m_8097_() {
    }

    protected void m_7378_(CompoundTag tag) {
    }

    protected void m_7380_(CompoundTag tag) {
    }

    /**
     * Only stores the previous position and rotation and counts the tick; Minecraft's tick also
     * runs fire, lava, portal and fluid handling.
     */
    public void m_8119_() {
        this.f_19854_ = this.x;
        this.f_19855_ = this.y;
        this.f_19856_ = this.z;
        this.f_19859_ = this.yRot;
        this.f_19860_ = this.xRot;
        this.f_19797_++;
    }

    public Level m_9236_() {
        return this.level;
    }

    public EntityType<?> m_6095_() {
        return this.type;
    }

    public int m_19879_() {
        return this.id;
    }

    public void m_20234_(int id) {
        this.id = id;
    }

    public SynchedEntityData m_20088_() {
        return this.f_19804_;
    }

    public UUID m_20148_() {
        return this.uuid;
    }

    public void m_20084_(UUID uuid) {
        this.uuid = uuid;
    }

    protected void m_284535_(Level level) {
        this.level = level;
    }

    public double m_20185_() {
        return this.x;
    }

    public double m_20186_() {
        return this.y;
    }

    public double m_20189_() {
        return this.z;
    }

    public Vec3 m_20182_() {
        return new Vec3(this.x, this.y, this.z);
    }

    public BlockPos m_20183_() {
        return BlockPos.m_274561_(this.x, this.y, this.z);
    }

    public void m_6034_(double x, double y, double z) {
        this.m_20343_(x, y, z);
        this.bb = this.dimensions.m_20393_(new Vec3(x, y, z));
    }

    public void m_20343_(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public void m_7678_(double x, double y, double z, float yRot, float xRot) {
        this.m_6034_(x, y, z);
        this.f_19854_ = x;
        this.f_19855_ = y;
        this.f_19856_ = z;
        this.m_146922_(yRot);
        this.m_146926_(xRot);
        this.f_19859_ = yRot;
        this.f_19860_ = xRot;
    }

    public void m_6021_(double x, double y, double z) {
        this.m_7678_(x, y, z, this.yRot, this.xRot);
    }

    public AABB m_20191_() {
        return this.bb;
    }

    public Vec3 m_20184_() {
        return this.deltaMovement;
    }

    public void m_20256_(Vec3 motion) {
        this.deltaMovement = motion;
    }

    public void m_20334_(double x, double y, double z) {
        this.deltaMovement = new Vec3(x, y, z);
    }

    public float m_146908_() {
        return this.yRot;
    }

    public void m_146922_(float yRot) {
        this.yRot = yRot;
    }

    public float m_146909_() {
        return this.xRot;
    }

    public void m_146926_(float xRot) {
        this.xRot = xRot;
    }

    public void m_5616_(float yHeadRot) {
    }

    public void m_5618_(float yBodyRot) {
    }

    public boolean m_20096_() {
        return this.onGround;
    }

    public void m_6853_(boolean onGround) {
        this.onGround = onGround;
    }

    public float m_20192_() {
        return this.eyeHeight;
    }

    public Vec3 m_146892_() {
        return new Vec3(this.x, this.y + this.m_20192_(), this.z);
    }

    public Vec3 m_20299_(float partialTick) {
        return this.m_20318_(partialTick).m_82520_(0.0, this.m_20192_(), 0.0);
    }

    public Vec3 m_20318_(float partialTick) {
        return new Vec3(this.f_19854_ + (this.x - this.f_19854_) * partialTick,
                this.f_19855_ + (this.y - this.f_19855_) * partialTick,
                this.f_19856_ + (this.z - this.f_19856_) * partialTick);
    }

    public Vec3 m_20154_() {
        return this.m_20252_(1.0f);
    }

    public Vec3 m_20252_(float partialTick) {
        float pitch = this.f_19860_ + (this.xRot - this.f_19860_) * partialTick;
        float yaw = this.f_19859_ + (this.yRot - this.f_19859_) * partialTick;
        return Vec3.m_82498_(pitch, yaw);
    }

    public float m_6080_() {
        return 0.0f;
    }

    public boolean m_20159_() {
        return this.vehicle != null;
    }

    public boolean m_20160_() {
        return !this.passengers.isEmpty();
    }

    public void m_8127_() {
        this.m_6038_();
    }

    public void m_6038_() {
        if (this.vehicle != null) this.vehicle.passengers.remove(this);
        this.vehicle = null;
    }

    public boolean m_5833_() {
        return false;
    }

    public boolean m_6144_() {
        return this.shiftKeyDown;
    }

    public void m_20260_(boolean shiftKeyDown) {
        this.shiftKeyDown = shiftKeyDown;
    }

    public boolean m_6047_() {
        return this.pose == Pose.CROUCHING;
    }

    /**
     * Fixed false here and in the next three methods, where Minecraft reads the entity's flags and
     * fluid state.
     */
    public boolean m_20142_() {
        return false;
    }

    public boolean m_6069_() {
        return false;
    }

    public boolean m_20069_() {
        return false;
    }

    public boolean m_5842_() {
        return false;
    }

    /** In lava: lava touches its box. */
    public boolean m_20077_() {
        return this.level.m_46847_(this.bb.m_82406_(0.001)).anyMatch(s -> s.m_60819_().m_205070_(net.minecraft.tags.FluidTags.f_13132_));
    }

    public boolean m_5825_() {
        return this.type.m_20672_();
    }

    /** Lava hurts: set on fire for 15 s and 4 lava damage, unless fire-immune. */
    public void m_20093_() {
        // Sets 300 fire ticks outright; Minecraft only raises them, lowers the time for fire
        // protection, and plays a sound when the damage lands.
        if (this.m_5825_()) return;
        this.remainingFireTicks = 300;
        this.m_6469_(new DamageSource(net.minecraft.world.damagesource.DamageTypes.create("lava")), 4.0f);
    }

    public String m_20149_() {
        return this.uuid.toString();
    }

    public String m_6302_() {
        return this.m_20149_();
    }

    public Team m_5647_() {
        return this.level.m_6188_().m_83500_(this.m_6302_());
    }

    public boolean m_7307_(Entity other) {
        Team team = this.m_5647_();
        return team != null && team == other.m_5647_();
    }

    public void m_213846_(Component message) {
    }

    /**
     * Does nothing here; Minecraft pushes the two entities apart.
     */
    protected void m_7324_(Entity other) {
    }

    public void m_5997_(double x, double y, double z) {
        // Unlike Minecraft, this does not mark the entity as having an impulse.
        this.m_20334_(this.deltaMovement.f_82479_ + x, this.deltaMovement.f_82480_ + y, this.deltaMovement.f_82481_ + z);
    }

    protected void m_6088_() {
        this.m_146870_();
    }

    /**
     * Always false here; Minecraft tests the blocks around the eyes.
     */
    public boolean m_5830_() {
        return false;
    }

    public Set<String> m_19880_() {
        return this.tags;
    }

    public boolean m_20049_(String tag) {
        // No cap here; Minecraft refuses new tags once an entity has 1024.
        return this.tags.add(tag);
    }

    public CompoundTag getPersistentData() {
        if (this.persistentData == null) this.persistentData = new CompoundTag();
        return this.persistentData;
    }

    public boolean m_213877_() {
        return this.removalReason != null;
    }

    public void m_142687_(RemovalReason reason) {
        this.removalReason = reason;
    }

    public void m_146870_() {
        this.m_142687_(RemovalReason.DISCARDED);
    }

    public void m_6074_() {
        this.m_142687_(RemovalReason.KILLED);
    }

    public boolean m_6084_() {
        return !this.m_213877_();
    }

    public boolean isAlive() {
        return this.m_6084_();
    }

    public double distanceToSqr(Entity other) {
        return this.m_20280_(other);
    }

    public int getBlockX() {
        return (int) Math.floor(this.x);
    }

    public int getBlockZ() {
        return (int) Math.floor(this.z);
    }

    public ItemEntity m_19998_(ItemLike item) {
        return this.m_19983_(new ItemStack(item));
    }

    public ItemEntity m_19983_(ItemStack stack) {
        if (stack.m_41619_() || this.level.f_46443_) return null;
        ItemEntity item = new ItemEntity(this.level, this.x, this.y, this.z, stack);
        item.m_32010_(10);
        if (this.captureDrops != null) this.captureDrops.add(item);
        else this.level.m_7967_(item);
        return item;
    }

    public Collection<ItemEntity> captureDrops(Collection<ItemEntity> drops) {
        Collection<ItemEntity> old = this.captureDrops;
        this.captureDrops = drops;
        return old;
    }

    public InteractionResult m_6096_(Player player, InteractionHand hand) {
        return InteractionResult.PASS;
    }

    public boolean m_6469_(DamageSource source, float amount) {
        return false;
    }

    public boolean m_6673_(DamageSource source) {
        // Minecraft also counts a removed entity as invulnerable, lets creative players bypass it,
        // and blocks fire damage to fire-immune entities; this stub does none of that.
        return this.invulnerable && !source.m_269533_(net.minecraft.tags.DamageTypeTags.f_268738_);
    }

    public DamageSources m_269291_() {
        return this.level.m_269111_();
    }

    public Component m_7755_() {
        return this.customName != null ? this.customName : Component.m_237115_(this.type.descriptionId());
    }

    public Component m_5446_() {
        return this.m_7755_();
    }

    public boolean m_8077_() {
        return this.customName != null;
    }

    public void m_6593_(Component name) {
        this.customName = name;
    }

    public void m_20340_(boolean visible) {
        this.customNameVisible = visible;
    }

    public boolean m_20145_() {
        return this.invisible;
    }

    public void m_6842_(boolean invisible) {
        this.invisible = invisible;
    }

    public void m_20242_(boolean noGravity) {
        this.noGravity = noGravity;
    }

    public boolean m_20068_() {
        return this.noGravity;
    }

    /** Moves by v in steps of at most a quarter block: it lands on the first solid block below (or stops under one) and solid blocks stop it sideways. */
    protected void moveBy(Vec3 v) {
        int steps = (int) Math.ceil(Math.max(v.m_82553_(), 1.0E-3) / 0.25);
        double dx = v.f_82479_ / steps, dy = v.f_82480_ / steps, dz = v.f_82481_ / steps;
        boolean landed = false;
        for (int i = 0; i < steps; i++) {
            AABB to = this.bb.m_82386_(0.0, dy, 0.0);
            if (dy != 0.0 && !this.level.m_45772_(to)) {
                landed = dy < 0.0;
                if (landed) this.m_6034_(this.x, Math.floor(to.f_82289_) + 1.0, this.z);
                dy = 0.0;
            }
            if (!this.level.m_45772_(this.bb.m_82386_(dx, dy, dz))) dx = dz = 0.0;
            this.m_6034_(this.x + dx, this.y + dy, this.z + dz);
        }
        this.onGround = landed;
    }

    public void m_20331_(boolean invulnerable) {
        this.invulnerable = invulnerable;
    }

    public void m_146915_(boolean glowing) {
        this.glowing = glowing;
    }

    public boolean m_142038_() {
        return this.glowing;
    }

    public void m_20124_(Pose pose) {
        if (pose == this.pose) return;
        this.pose = pose;
        this.m_6210_();
    }

    public EntityDimensions m_6972_(Pose pose) {
        return this.type.m_20680_();
    }

    public void m_6210_() {
        EntityDimensions size = this.m_6972_(this.pose);
        EntityEvent.Size event = new EntityEvent.Size(this, this.pose, size, size.f_20378_ * 0.85f);
        MinecraftForge.EVENT_BUS.post(event);
        this.dimensions = event.getNewSize();
        this.eyeHeight = event.getNewEyeHeight();
        this.bb = this.dimensions.m_20393_(this.m_20182_());
    }

    public float m_20205_() {
        return this.dimensions.f_20377_;
    }

    public float m_20206_() {
        return this.dimensions.f_20378_;
    }

    public boolean m_6087_() {
        return false;
    }

    public boolean m_6094_() {
        return false;
    }

    public boolean m_6097_() {
        return true;
    }

    public boolean m_6052_() {
        // Also needs a custom name here; Minecraft goes by the visibility flag alone.
        return this.customNameVisible && this.customName != null;
    }

    public boolean m_6072_() {
        return true;
    }

    public boolean m_142391_() {
        // Minecraft also refuses to save passengers and vehicles carrying exactly one player; this
        // stub checks only the removal reason.
        return this.removalReason == null || this.removalReason.m_146966_();
    }

    public void m_6453_(double x, double y, double z, float yRot, float xRot, int steps, boolean teleport) {
        this.m_6034_(x, y, z);
        this.m_146922_(yRot);
        this.m_146926_(xRot);
    }

    public double m_20280_(Entity other) {
        return this.distanceToSqr(other.x, other.y, other.z);
    }

    private double distanceToSqr(double x, double y, double z) {
        double dx = this.x - x, dy = this.y - y, dz = this.z - z;
        return dx * dx + dy * dy + dz * dz;
    }

    public double m_20238_(Vec3 pos) {
        return this.distanceToSqr(pos.f_82479_, pos.f_82480_, pos.f_82481_);
    }

    public float m_20270_(Entity other) {
        return (float) Math.sqrt(this.m_20280_(other));
    }

    public MinecraftServer m_20194_() {
        return this.level.m_7654_();
    }

    public RandomSource m_217043_() {
        return this.f_19796_;
    }

    /** Forge's capabilities that mods attach to entities, saved with the entity under "ForgeCaps", each under its key. */
    public interface Capability {
        CompoundTag save(Entity entity);

        void load(Entity entity, CompoundTag tag);
    }

    /**
     * One static map serves every entity here, whereas Forge attaches capabilities to each entity
     * through an event.
     */
    public static final java.util.Map<String, Capability> CAPABILITIES = new java.util.LinkedHashMap<>();

    public CompoundTag m_20240_(CompoundTag tag) {
        // Writes only UUID, ForgeData and ForgeCaps before the subclass data; Minecraft also saves
        // position, motion, rotation, fire, air, flags such as Invulnerable, and more.
        tag.m_128362_("UUID", this.uuid);
        if (this.persistentData != null) tag.m_128365_("ForgeData", this.persistentData.m_6426_());
        CompoundTag caps = new CompoundTag();
        CAPABILITIES.forEach((key, cap) -> {
            CompoundTag saved = cap.save(this);
            if (saved != null) caps.m_128365_(key, saved);
        });
        if (!caps.m_128431_().isEmpty()) tag.m_128365_("ForgeCaps", caps);
        this.m_7380_(tag);
        return tag;
    }

    public void m_20258_(CompoundTag tag) {
        // Reads only UUID, ForgeData, ForgeCaps and Invulnerable; Minecraft also restores
        // position, motion, rotation and the other saved state.
        if (tag.m_128403_("UUID")) this.uuid = tag.m_128342_("UUID");
        if (tag.m_128441_("ForgeData")) this.persistentData = tag.m_128469_("ForgeData").m_6426_();
        CompoundTag caps = tag.m_128469_("ForgeCaps");
        CAPABILITIES.forEach((key, cap) -> {
            if (caps.m_128441_(key)) cap.load(this, caps.m_128469_(key));
        });
        this.invulnerable = tag.m_128471_("Invulnerable");
        this.m_7378_(tag);
    }

    public enum RemovalReason {
        KILLED(true, false),
        DISCARDED(true, false),
        UNLOADED_TO_CHUNK(false, true),
        UNLOADED_WITH_PLAYER(false, false),
        CHANGED_DIMENSION(false, false);

        private final boolean destroy;
        private final boolean save;

        RemovalReason(boolean destroy, boolean save) {
            this.destroy = destroy;
            this.save = save;
        }

        public boolean m_146965_() {
            return this.destroy;
        }

        public boolean m_146966_() {
            return this.save;
        }
    }
}
