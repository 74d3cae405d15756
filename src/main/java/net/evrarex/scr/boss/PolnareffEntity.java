package net.evrarex.scr.boss;

import java.util.function.Predicate;

import net.arna.jcraft.api.registry.JItemRegistry;
import net.evrarex.scr.SCRMod;
import net.evrarex.scr.registry.SCREntityTypes;
import net.evrarex.scr.world.RomeBossState;
import net.evrarex.scr.world.RomeLayout;
import net.evrarex.scr.world.RomeZones;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * Jean Pierre Polnareff, a stationary NPC guarding a Rome zone. While the
 * zone's turtle is active he is absent: invisible and not pickable.
 *
 * <p>Right-clicked while the zone's boss is alive, he says so and hints
 * where it is. Once it is dead, he summons it again for a Requiem Arrow
 * and a Silver Chariot stand disc.</p>
 */
public class PolnareffEntity extends PathfinderMob implements RomeNpc {

    /**
     * Synced so clients can hide him and skip picking him while absent.
     */
    private static final EntityDataAccessor<Boolean> ABSENT =
            SynchedEntityData.m_135353_(PolnareffEntity.class, EntityDataSerializers.f_135035_);

    /** The zone he guards; looked up on the first interaction if missing. */
    @Nullable
    private BoundingBox zone;

    /** Ticks left before he answers another right-click. */
    private int talkCooldown;

    public PolnareffEntity(EntityType<? extends PolnareffEntity> type, Level level) {
        super(type, level);
        m_21530_();
        m_20331_(true);
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        f_19804_.m_135372_(ABSENT, false);
    }

    /** True while the zone's turtle is active. */
    public boolean isAbsent() { return f_19804_.m_135370_(ABSENT); }

    public static AttributeSupplier.Builder createAttributes() {
        return PathfinderMob.m_21552_()
                .m_22268_(Attributes.f_22276_, 20.0)
                .m_22268_(Attributes.f_22279_, 0.0)  // never moves
                .m_22268_(Attributes.f_22278_, 1.0);
    }

    /** Spawns him with his zone already set. */
    public static void spawnInRome(ServerLevelAccessor level, BlockPos at,
                                   BlockPos zoneMin, BlockPos zoneMax) {
        PolnareffEntity npc = SCREntityTypes.POLNAREFF.get().m_20615_(level.m_6018_());
        if (npc == null) return;
        // Centered on the block and facing yaw 270. The head and body are set to match.
        npc.m_7678_(at.m_123341_() + 0.5, at.m_123342_(), at.m_123343_() + 0.5, 270.0f, 0.0f);
        npc.m_5616_(270.0f);
        npc.f_20883_ = 270.0f;
        npc.zone = BoundingBox.m_162375_(zoneMin, zoneMax);
        level.m_7967_(npc);
    }

    @Override
    protected void m_8099_() {
        // He only looks at nearby players.
        f_21345_.m_25352_(1, new LookAtPlayerGoal(this, Player.class, 16.0f, 1.0f));
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (talkCooldown > 0) talkCooldown--;
        // Keep the body within 9 degrees of where the head looks.
        f_20883_ = Mth.m_14148_(f_20884_, f_20885_, 9.0f);
        m_146922_(f_20883_);
        // Server only, once every 20 ticks. Without a zone, his absence never updates until a
        // click finds one.
        if (zone == null || f_19797_ % 20 != 0 || !(m_9236_() instanceof ServerLevel level)) return;
        if (RomeZones.isRome(zone)) RomeZones.remember(level, zone);
        boolean away = RomeBossState.get(level).turtle(zone) != null;
        // Effects play only when the state flips, not on every check.
        if (away != isAbsent()) {
            f_19804_.m_135381_(ABSENT, away);
            // Particles and a sound as he leaves or comes back.
            level.m_8767_(ParticleTypes.f_123810_, m_20185_(), m_20186_() + 1.0, m_20189_(),
                    20, 0.3, 0.5, 0.3, 0.05);
            level.m_6263_(null, m_20185_(), m_20186_(), m_20189_(), SoundEvents.f_144243_,
                    SoundSource.NEUTRAL, 2.0f, away ? 0.6f : 1.2f);
            SCRMod.ability("Polnareff: {}", away ? "su alma pasa a la tortuga" : "vuelve a su silla");
        }
    }

    /** Can't be picked while absent. */
    @Override
    public boolean m_6087_() { return !isAbsent() && super.m_6087_(); }

    @Override
    protected InteractionResult m_6071_(Player player, InteractionHand hand) {
        // The client always reports success; the server decides what really happens.
        if (!(m_9236_() instanceof ServerLevel level)) return InteractionResult.SUCCESS;
        // Clicks during the cooldown are swallowed.
        if (talkCooldown > 0) return InteractionResult.CONSUME;
        // Set before the absent check, so even an ignored click starts the 20-tick cooldown.
        talkCooldown = 20;

        // The lookup may fail. He then gives the "alive" line without a hint, even if the boss is
        // dead.
        if (zone == null) zone = RomeZones.zoneAt(level, m_20183_());
        if (isAbsent()) return InteractionResult.PASS;  // absent: no line, no sound

        if (zone != null && RomeBossState.get(level).isDead(zone)) {
            int arrow = find(player, s -> s.m_150930_(JItemRegistry.REQUIEM_ARROW.get()));
            int disc = find(player, PolnareffEntity::isSilverChariotDisc);
            // Both items are required. Nothing is taken if either one is missing.
            if (arrow < 0 || disc < 0) {
                say(player, "message.jcraft_scr.polnareff.need");
                return InteractionResult.CONSUME;
            }
            // Creative players keep their items.
            if (!player.m_150110_().f_35937_) {
                // Takes one item from each first matching slot found by find().
                player.m_150109_().m_8020_(arrow).m_41774_(1);
                player.m_150109_().m_8020_(disc).m_41774_(1);
            }
            say(player, "message.jcraft_scr.polnareff.summon");
            // A zone of the layout's full width uses its boss spawn; otherwise the boss
            // appears four blocks south of Polnareff.
            RomeLayout layout = RomeLayout.get();
            // Boss spawn offset from the zone's corner, i.e. the first three saved values.
            // Example: corner (100, 64, 200) plus offset (10, 1, 20) gives (110, 65, 220).
            BlockPos spawn = new BlockPos(zone.m_162395_(), zone.m_162396_(), zone.m_162398_()).m_121955_(layout.bossSpawn);
            Vec3 at = zone.m_71056_() == layout.sizeX ? Vec3.m_82539_(spawn) : m_20182_().m_82520_(0.0, 0.0, 4.0);
            RequiemBossEntity.summon(level, at, zone);
            SCRMod.ability("Polnareff: {} vuelve a invocar al jefe", player.m_7755_().getString());
            return InteractionResult.CONSUME;
        }

        // Boss still alive: say so and hint where it is.
        say(player, "message.jcraft_scr.polnareff.alive");
        if (zone != null && player instanceof ServerPlayer sp) {
            PolnareffHints.where(level, sp, zone, false, false);
        }
        return InteractionResult.CONSUME;
    }

    /** Sends one of his chat lines with a short sound. */
    private void say(Player player, String key) {
        player.m_213846_(SCRChat.line(SCRChat.Who.POLNAREFF, Component.m_237115_(key)));
        m_9236_().m_6263_(null, m_20185_(), m_20186_(), m_20189_(),
                SoundEvents.f_12503_, SoundSource.NEUTRAL, 0.6f, 0.8f);
    }

    /**
     * Returns the first matching slot index across the whole inventory, or -1 if none matches.
     */
    private static int find(Player player, Predicate<ItemStack> test) {
        for (int i = 0; i < player.m_150109_().m_6643_(); i++) {
            if (test.test(player.m_150109_().m_8020_(i))) return i;
        }
        return -1;
    }

    /** A stand disc holding StandID jcraft:silver_chariot. */
    public static boolean isSilverChariotDisc(ItemStack stack) {
        CompoundTag tag = stack.m_41783_();
        // NBT tag type 8 is a string, so a non-string StandID is rejected.
        return stack.m_150930_(JItemRegistry.STAND_DISC.get())
                && tag != null && tag.m_128425_("StandID", 8)
                && "jcraft:silver_chariot".equals(tag.m_128461_("StandID"));
    }

    /** Immune to every damage source. */
    @Override
    public boolean m_6673_(DamageSource source) { return true; }

    @Override
    public void m_21153_(float health) {
        // Always stays at full health.
        super.m_21153_(m_21233_());
    }
    public void m_6074_() {}  // can't be killed
    public boolean m_6052_() { return !isAbsent(); }  // hidden while absent

    /** Invisible while absent. */
    @Override
    public boolean m_20145_() { return isAbsent() || super.m_20145_(); }

    /** Can't be pushed and never despawns. */
    public boolean m_6094_() { return false; }

    protected void m_7324_(Entity entity) {}
    public boolean m_6785_(double distance) { return false; }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        if (zone != null) {
            // Saved as six ints in the same order the load constructor takes them.
            tag.m_128385_("Zone", new int[]{
                    zone.m_162395_(), zone.m_162396_(), zone.m_162398_(), zone.m_162399_(), zone.m_162400_(), zone.m_162401_()});
        }
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        int[] z = tag.m_128465_("Zone");
        // Any other length, including a missing tag, leaves zone null. It is then looked up on the
        // first click.
        if (z.length == 6) zone = new BoundingBox(z[0], z[1], z[2], z[3], z[4], z[5]);
    }
}
