/*
 * Runs a roaming boss mob that guards a Rome zone around a Requiem boss: it hunts players, erases
 * time, dodges hits, and steals or carries the boss arrow. Each server AI step sets up the zone
 * and stand once. It then either advances a running time skip or, every 10 ticks, picks a goal in
 * chooseTarget: flee with a held arrow, grab a loose arrow, rob the boss, or hunt the player
 * nearest the boss. Time skips go into a static list shared by all instances, which skipping()
 * checks for any entity. Incoming damage passes through Epitaph dodges and the setHealth override,
 * where a lethal blow starts a scripted death sequence that tickDeath runs from the regular tick
 * until a disc drops and the entity is removed.
 */
package net.evrarex.scr.boss;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.arna.jcraft.api.registry.JItemRegistry;
import net.arna.jcraft.api.registry.JSoundRegistry;
import net.arna.jcraft.api.registry.JStandTypeRegistry;
import net.arna.jcraft.api.stand.StandEntity;
import net.arna.jcraft.common.network.s2c.ShaderActivationPacket;
import net.arna.jcraft.common.tickable.JEnemies;
import net.arna.jcraft.platform.JComponentPlatformUtils;
import net.evrarex.scr.SCRConfig;
import net.evrarex.scr.SCRFx;
import net.evrarex.scr.SCRMod;
import net.evrarex.scr.entity.LevelTracked;
import net.evrarex.scr.item.BossArrowItem;
import net.evrarex.scr.registry.SCREntityTypes;
import net.evrarex.scr.registry.SCRTriggers;
import net.evrarex.scr.world.RomeBossState;
import net.evrarex.scr.world.RomeZones;
import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.util.Mth;
import net.minecraft.world.BossEvent;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;
import org.joml.Vector3f;

/**
 * Diavolo, a King Crimson user who roams a Rome zone, erases time, dodges with
 * Epitaph and steals the Requiem boss arrow.
 */
public class DiavoloEntity extends PathfinderMob implements LevelTracked {

    // ── Tuning ──
    private static final int SKIP_TICKS = 80;
    /**
     * Skip length and base gap in ticks: after a skip starts, the next waits 240 plus 0 to 59
     * random ticks, and that wait only counts down while no skip is running.
     */
    private static final int SKIP_EVERY = 240;
    /**
     * Ticks between Epitaph dodges; the same value caps skipCooldown when the chosen target holds
     * a boss arrow.
     */
    private static final int EPITAPH_COOLDOWN = 60;
    /**
     * 400 ticks (20 s) of carrying, counted only in AI steps outside a skip, before the arrow
     * returns to its boss.
     */
    private static final int ARROW_TIMEOUT = 20 * 20;
    /**
     * Number of stand-up and collapse cycles after Giorno's entrance, each DEATH_EVERY ticks long:
     * 5 × 50 = 250 ticks in all.
     */
    private static final int DEATHS = 5;
    private static final int DEATH_EVERY = 50;
    /** Ticks with no players in the zone before Diavolo leaves. */
    private static final int LEAVE_ALONE = 30 * 20;
    /**
     * Base damage of the strike at the end of a skip, multiplied by the BOSS_DAMAGE config value;
     * a value of 1.5 gives 15.
     */
    private static final float SKIP_STRIKE = 10.0F;
    /** Max horizontal distance from the boss when fleeing. */
    private static final double LEASH = 16.0;
    /**
     * Beyond 36 blocks from the boss, or more than LOST_HEIGHT above or below it, Diavolo counts
     * as lost and teleports back.
     */
    private static final double FAR = 36.0;
    private static final double LOST_HEIGHT = 8.0;

    private static final DustParticleOptions RED = new DustParticleOptions(
            new org.joml.Vector3f(0.75F, 0.05F, 0.1F), 1.4F);
    private static final DustParticleOptions GOLD = new DustParticleOptions(
            new Vector3f(1.0F, 0.85F, 0.2F), 1.2F);

    /** Active time skips; entities inside a skipped zone count as skipped until the end tick. */
    private static final List<Skip> SKIPS = new ArrayList<>();
    /**
     * until is an absolute game time; a skip is live while the level's game time is below it.
     */
    private record Skip(Level level, BoundingBox zone, long until) {}

    /** Clears all active time skips. */
    public static void forget() { SKIPS.clear(); }

    // ── Instance ──
    private final ServerBossEvent bar = new ServerBossEvent(
            Component.m_237115_("entity.jcraft_scr.diavolo"),
            BossEvent.BossBarColor.RED, BossEvent.BossBarOverlay.PROGRESS);
    /**
     * Null until arrive sets it, a save restores it, or the first AI step derives it from the
     * position.
     */
    private @Nullable BoundingBox zone;
    /**
     * skipCooldown starts at 2 × 20 × 3 = 120 ticks, so a new Diavolo can first skip after about 6
     * seconds of AI steps; arrowTicks counts how long the current arrow has been held.
     */
    private int skipTicks, skipCooldown = 2 * 20 * 3, epitaphCooldown, arrowTicks;
    /** 0 while alive; counts up through Giorno's entrance and then the repeated deaths. */
    private int dying, alone;
    /** The boss arrow Diavolo is carrying, or empty. */
    private ItemStack arrow = ItemStack.f_41583_;
    /**
     * standGiven is not saved, so after a reload the King Crimson stand is set and the JEnemies
     * registration repeated on the first AI step. real is set by arrive and, when a save lacks the
     * flag, by loading; when false, the overrides fall back to plain mob behaviour.
     */
    private boolean standGiven, real;
    /** Nearest living Requiem boss around the zone, if any. */
    private @Nullable RequiemBossEntity boss;
    /** Ticks until Diavolo may rob the boss again. */
    private int robCooldown;
    /**
     * ROB_COOLDOWN is 400 ticks, counted down by 10 in each chooseTarget call, so 40 calls;
     * GIORNO_TICKS is the entrance length before the first death cycle.
     */
    static final int GIORNO_TICKS = 100, ROB_COOLDOWN = 20 * 20;

    public DiavoloEntity(EntityType<? extends DiavoloEntity> type, Level level) {
        super(type, level);
        m_21530_();
        // A zero main-hand drop chance keeps the item that the tick puts in his hand from dropping
        // as equipment.
        m_21409_(EquipmentSlot.MAINHAND, 0F);
        f_21364_ = 100;
    }

    @Override
    public void onTrackingStart() {
        // Only server-side instances register the bar with RequiemBossEntity's tracking.
        if (!m_9236_().f_46443_) RequiemBossEntity.trackBar(bar);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return PathfinderMob.m_21552_()
                .m_22268_(Attributes.f_22276_, 300.0)
                .m_22268_(Attributes.f_22279_, 0.32)
                .m_22268_(Attributes.f_22281_, 6.0)
                .m_22268_(Attributes.f_22277_, 48.0)
                .m_22268_(Attributes.f_22284_, 8.0)
                .m_22268_(Attributes.f_22278_, 0.5);
    }

    /** Spawns Diavolo on a random street of the zone unless a live one is already there. */
    public static void arrive(ServerLevel level, BoundingBox zone) {
        // The away flag is cleared before the config and duplicate checks, so it is reset even
        // when no Diavolo ends up spawning.
        RomeBossState.get(level).setDiavoloAway(zone, false);
        if (!SCRConfig.get(SCRConfig.DIAVOLO)) return;
        // A second Diavolo is refused while a real, non-dying one stands in the zone box grown by
        // 16 blocks.
        if (!level.m_6443_(DiavoloEntity.class, AABB.m_82321_(zone).m_82400_(LEASH),
                d -> d.real && d.dying == 0).isEmpty()) return;
        DiavoloEntity d = SCREntityTypes.DIAVOLO.get().m_20615_(level);
        if (d == null) return;
        BlockPos at = CocoJumboEntity.randomStreet(level, zone);
        // Fetches the chunk at the chosen street before the entity is placed and added there.
        level.m_46865_(at);
        d.zone = zone;
        d.real = true;
        d.m_7678_(at.m_123341_() + 0.5, at.m_123342_(), at.m_123343_() + 0.5,
                level.f_46441_.m_188501_() * 360.0F, 0.0F);
        // The configured health replaces both maximum and current health, overriding the 300 from
        // createAttributes.
        double hp = SCRConfig.get(SCRConfig.DIAVOLO_HEALTH);
        d.m_21051_(Attributes.f_22276_).m_22100_(hp);
        d.m_21153_((float) hp);
        level.m_7967_(d);
        d.timeSkipFx(level);
        for (ServerPlayer p : d.playersInZone(level))
            p.m_213846_(d.line("message.jcraft_scr.diavolo.arrive"));
        SCRMod.ability("Diavolo: llega a Roma en {}", at.m_123344_());
    }

    @Override
    protected void m_8099_() {
        // chooseTarget sets the target that the melee goal follows, at a 1.25 speed modifier.
        f_21345_.m_25352_(0, new FloatGoal(this));
        f_21345_.m_25352_(2, new MeleeAttackGoal(this, 1.25, true));
        f_21345_.m_25352_(5, new RandomLookAroundGoal(this));
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // Shows the carried arrow in his main hand.
        if (!m_9236_().f_46443_ && !ItemStack.m_150942_(m_21205_(), BossArrowItem.display(arrow)))
            m_8061_(EquipmentSlot.MAINHAND, BossArrowItem.display(arrow));

        // The death sequence runs from the regular tick, not the AI step, and refreshes the bar
        // there every 10 ticks.
        if (real && dying > 0 && m_9236_() instanceof ServerLevel sl) {
            if (f_19797_ % 10 == 0) updateBar(sl);
            tickDeath(sl);
        }
    }

    @Override
    protected void m_8024_() {
        super.m_8024_();
        if (!(this.real)) return;
        // The cast holds because this step runs server-side; non-real instances have already
        // returned.
        ServerLevel level = (ServerLevel) m_9236_();
        if (zone == null) {
            zone = RomeZones.zoneAt(level, m_20183_());
            // Outside any known zone, a box grown 48 blocks around the current block (97 blocks on
            // each axis) serves as the zone.
            if (zone == null) zone = new BoundingBox(m_20183_()).m_191961_(48);
        }
        if (!standGiven) {
            standGiven = true;
            JComponentPlatformUtils.getStandComponent(this)
                    .setTypeAndSkin(JStandTypeRegistry.KING_CRIMSON.get(), 0, false);
            JEnemies.add(this);
        }
        // updateBar can remove the entity when the zone has stayed empty long enough; the rest of
        // this step still runs in that tick.
        if (f_19797_ % 10 == 0) updateBar(level);
        if (epitaphCooldown > 0) epitaphCooldown--;
        // During a skip, targeting, the arrow timer and the skip cooldown are all frozen.
        if (skipTicks > 0) {
            tickSkip(level);
            return;
        }
        if (f_19797_ % 10 == 0) chooseTarget(level);
        // A held arrow flies back to its boss after a while.
        if (!arrow.m_41619_() && ++arrowTicks >= ARROW_TIMEOUT) {
            // The owner is read before the stack is cleared; an arrow with no owner is simply
            // forgotten.
            UUID owner = BossArrowItem.owner(arrow);
            arrow = ItemStack.f_41583_;
            if (owner != null) RequiemBossEntity.arrowFlewBack(owner);
            for (ServerPlayer p : playersInZone(level)) p.m_5661_(
                    Component.m_237115_("message.jcraft_scr.diavolo.arrow_taken")
                            .m_130940_(ChatFormatting.LIGHT_PURPLE), true);
            SCRMod.ability("Diavolo: el Requiem le quita la Flecha");
        }
        // The cooldown falls every AI step, but a skip only starts with a target or a held arrow;
        // until then it keeps falling below zero and fires as soon as one appears.
        if (--skipCooldown <= 0 && (m_5448_() != null || !arrow.m_41619_()))
            startSkip(level);
    }

    // ── Targeting ──

    private void chooseTarget(ServerLevel level) {
        // Picks the living Requiem boss nearest by squared distance in the zone grown 16
        // horizontally and 64 vertically; null when none is found, which turns off leashing and
        // makes nearBoss accept everything.
        boss = level.m_6443_(RequiemBossEntity.class,
                        AABB.m_82321_(zone).m_82377_(16, 64, 16), LivingEntity::m_6084_)
                .stream().min((a, b) ->
                        Double.compare(a.m_20280_(this), b.m_20280_(this))).orElse(null);
        // jumpToBoss needs boss to be non-null, which this check ensures.
        if (boss != null && lost(boss)) jumpToBoss(level);
        if (!arrow.m_41619_()) {
            m_6710_(null);
            // With his arrow, Diavolo runs away from the nearest player.
            Player near = level.m_45930_(this, 24);
            // A new flee point is picked only when the navigator has no path running, so a flight
            // under way is not replaced every 10 ticks.
            if (near != null && m_21573_().m_26571_()) {
                // Example: Diavolo at (10, 64, 0) and the player at (4, 64, 0) give away = (12, 0,
                // 0) and a target of (22, 64, 0), which is then leashed to 16 blocks of the boss
                // and clamped into the zone at surface height.
                Vec3 away = m_20182_().m_82546_(near.m_20182_())
                        .m_82542_(1, 0, 1).m_82541_().m_82490_(12);
                Vec3 to = clamp(leash(m_20182_().m_82549_(away)));
                m_21573_().m_26519_(to.f_82479_, to.f_82480_, to.f_82481_, 1.35);
            }
            return;
        }
        // Loose boss arrows count only inside the zone grown 8 horizontally and 32 vertically, and
        // only near the boss when one exists.
        ItemEntity loose = level.m_6443_(ItemEntity.class,
                        AABB.m_82321_(zone).m_82377_(8, 32, 8),
                        i -> i.m_6084_() && i.m_32055_().m_41720_() instanceof BossArrowItem && nearBoss(i, 16)).stream()
                .min((a, b) -> Double.compare(a.m_20280_(this), b.m_20280_(this))).orElse(null);
        if (loose != null) {
            m_6710_(null);
            m_21573_().m_26519_(loose.m_20185_(), loose.m_20186_(), loose.m_20189_(), 1.4);
            // A squared distance under 4 means within 2 blocks; the stack is copied before the
            // item entity is discarded.
            if (m_20280_(loose) < 4) {
                arrow = loose.m_32055_().m_41777_();
                arrowTicks = 0;
                loose.m_146870_();
                for (ServerPlayer p : playersInZone(level)) p.m_213846_(line("message.jcraft_scr.diavolo.arrow_got"));
                SCRMod.ability("Diavolo: agarra la Flecha");
            }
            return;
        }
        // Decremented by 10 because chooseTarget runs every 10 ticks; it stays frozen while an
        // arrow is held or a loose arrow is pursued, since those branches return first.
        if (robCooldown > 0) robCooldown -= 10;
        // Rob the boss while it can be robbed.
        if (boss != null && robCooldown <= 0 && boss.robbableByDiavolo()) {
            m_6710_(null);
            m_21573_().m_5624_(boss, 1.5);
            // Within 3 blocks (squared 9); an empty stack from the boss means nothing was taken,
            // so no cooldown is set.
            if (m_20280_(boss) < 9) {
                ItemStack stolen = boss.robbedByDiavolo();
                if (!stolen.m_41619_()) {
                    robCooldown = ROB_COOLDOWN;
                    // No time skip before the boss's vulnerable window ends.
                    skipCooldown = Math.max(skipCooldown, boss.vulnerableTicksLeft() + 20);
                    take(level, stolen, "message.jcraft_scr.diavolo.arrow_stolen_boss", boss);
                }
            }
            return;
        }
        // Nearest player near the boss; arrow holders are strongly preferred.
        Player best = null;
        // 1024 is 32 squared, so only players whose weighted squared distance is below it can be
        // chosen.
        double bestD = 1024.0;
        for (Player p : level.m_6443_(Player.class, m_20191_().m_82400_(32),
                player -> player.m_6084_() && !player.m_7500_()
                        && !player.m_5833_() && nearBoss(player, LEASH + 6))) {
            double d = p.m_20280_(this);
            // The 0.1 weight lets holders win from farther away: a holder 25 blocks away scores
            // 62.5 against 100 for a plain player 10 blocks away.
            if (holdsBossArrow(p)) d *= 0.1;
            if (d < bestD) {
                bestD = d;
                best = p;
            }
        }
        if (best != m_5448_() && best != null)
            SCRMod.ability("Diavolo: va por {}", best.m_7755_().getString());
        // Targeting a holder brings the next skip to at most 60 ticks away.
        if (best != null && holdsBossArrow(best)) skipCooldown = Math.min(skipCooldown, EPITAPH_COOLDOWN);
        m_6710_(best);
        // No target: stay close to the boss.
        if (best == null && boss != null && m_20270_(boss) > LEASH * 0.6)
            m_21573_().m_5624_(boss, 1.3);
    }

    /** Too far from the boss, or too far above or below it. */
    private boolean lost(RequiemBossEntity boss) {
        return m_20270_(boss) > FAR || Math.abs(m_20186_() - boss.m_20186_()) > LOST_HEIGHT;
    }

    private boolean nearBoss(Entity e, double range) {
        // With no boss every entity counts as near; otherwise range is compared squared against
        // the full 3D squared distance, plus a separate 8-block height limit.
        return boss == null || (e.m_20280_(boss) <= range * range
                && Math.abs(e.m_20186_() - boss.m_20186_()) <= LOST_HEIGHT);
    }

    /** Keeps a point within LEASH blocks of the boss horizontally. */
    private Vec3 leash(Vec3 to) {
        if (boss == null) return to;
        // Works on the horizontal offset only; a point beyond 16 blocks is pulled onto the
        // 16-block circle at the boss's height. For example, boss at (0, 64, 0) and point (20, 70,
        // 15) give an offset of length 25 and a result of (12.8, 64, 9.6).
        Vec3 off = to.m_82546_(boss.m_20182_()).m_82542_(1, 0, 1);
        return off.m_82553_() <= LEASH ? to : boss.m_20182_().m_82549_(off.m_82541_().m_82490_(LEASH));
    }

    /** Brings back nearby Diavolos that have lost track of this boss. */
    static void pullNear(ServerLevel level, RequiemBossEntity from) {
        // Scans 160 blocks horizontally and 64 vertically around the boss; dying or skipping
        // Diavolos are left alone.
        for (DiavoloEntity d : level.m_6443_(DiavoloEntity.class,
                from.m_20191_().m_82377_(160, 64, 160),
                diavolo -> diavolo.real && diavolo.m_6084_() && diavolo.dying == 0 && diavolo.skipTicks == 0)) {
            if (d.lost(from)) {
                d.boss = from;
                d.jumpToBoss(level);
            }
        }
    }

    /**
     * Teleports to a free spot 4 to 8 blocks from the boss, or onto the boss
     * when no spot is found in 12 tries.
     */
    private void jumpToBoss(ServerLevel level) {
        Vec3 from = m_20182_();
        level.m_8767_(RED, m_20185_(), m_20186_() + 1, m_20189_(), 30, 0.4, 0.8, 0.4, 0);
        // boss must be non-null here; the boss position is the fallback when all 12 tries fail.
        Vec3 to = boss.m_20182_();
        for (int i = 0; i < 12; i++) {
            double a = f_19796_.m_188500_() * Math.PI * 2;
            double r = 4 + f_19796_.m_188500_() * 4;
            // Candidates keep the boss's height; the angle and the radius in [4, 8) are random.
            Vec3 at = boss.m_20182_().m_82520_(Math.cos(a) * r, 0, Math.sin(a) * r);
            BlockPos below = BlockPos.m_274446_(at).m_7495_();
            // A candidate needs a sturdy upward face below it and no collision for his bounding
            // box moved there.
            if (!level.m_8055_(below).m_60783_(level, below, Direction.UP)
                    || !level.m_45756_(this, m_20191_().m_82383_(at.m_82546_(m_20182_())))) continue;
            to = at;
            break;
        }
        // Stopping navigation first keeps the old path from pulling him back after the teleport.
        m_21573_().m_26573_();
        m_6021_(to.f_82479_, to.f_82480_, to.f_82481_);
        level.m_8767_(RED, m_20185_(), m_20186_() + 1, m_20189_(), 30, 0.4, 0.8, 0.4, 0);
        level.m_6263_(null, m_20185_(), m_20186_(), m_20189_(), SoundEvents.f_11852_,
                SoundSource.HOSTILE, 1.0F, 0.6F);
        SCRMod.ability(
                "Diavolo: se qued\u00f3 lejos del jefe (o bajo la calle); reaparece a {} bloques de \u00e9l" +
                        " (estaba en {}, jefe en {}, ahora {})",
                Math.round(m_20270_(boss)), fmt(from), fmt(boss.m_20182_()), fmt(m_20182_()));
    }

    // ── Robbing ──

    /** A successful melee hit on a player also steals their boss arrow. */
    @Override
    public boolean m_7327_(Entity target) {
        boolean hit = super.m_7327_(target);
        // Stealing needs a landed hit by a real Diavolo on a player in a server level.
        if (hit && this.real && target instanceof Player p && m_9236_() instanceof ServerLevel level)
            robPlayer(level, p);
        return hit;
    }

    /** Takes the first boss arrow found in the player's inventory or offhand. */
    private void robPlayer(ServerLevel level, Player p) {
        // Does nothing while an arrow is already carried or during the death sequence.
        if (!arrow.m_41619_() || dying > 0) return;
        // The list copies references to the player's own stacks, so zeroing a found stack's count
        // empties that slot in the inventory.
        List<ItemStack> slots = new ArrayList<>(p.m_150109_().f_35974_);
        slots.add(p.m_21206_());
        for (ItemStack s : slots)
            if (s.m_41720_() instanceof BossArrowItem) {
                ItemStack stolen = s.m_41777_();
                s.m_41764_(0);
                take(level, stolen, "message.jcraft_scr.diavolo.arrow_stolen_player", p);
                return;
            }
    }

    /** Holds the stolen arrow and tells the zone who lost it. */
    private void take(ServerLevel level, ItemStack stolen, String key, LivingEntity from) {
        // Overwrites the held arrow; both callers reach this only with an empty hand.
        arrow = stolen;
        arrowTicks = 0;
        level.m_8767_(RED, m_20185_(), m_20186_() + 1, m_20189_(), 25, 0.4, 0.8, 0.4, 0);
        level.m_6263_(null, m_20185_(), m_20186_(), m_20189_(), SoundEvents.f_12516_,
                SoundSource.HOSTILE, 1.5F, 0.6F);
        for (ServerPlayer p : playersInZone(level)) {
            // The key is formatted with the victim's display name and sent as a DARK_RED line to
            // every player in the zone, followed by Diavolo's own line.
            p.m_5661_(Component.m_237110_(key, from.m_5446_())
                    .m_130940_(ChatFormatting.DARK_RED), false);
            p.m_213846_(line("message.jcraft_scr.diavolo.arrow_got"));
        }
        SCRMod.ability("Diavolo: le roba la Flecha a {}", from.m_7755_().getString());
    }

    /** Forgets the held arrow if it belongs to the given boss. */
    boolean loseArrow(UUID boss) {
        // Returns false and keeps the arrow when nothing is held or its owner is another boss.
        if (arrow.m_41619_() || !boss.equals(BossArrowItem.owner(arrow))) return false;
        arrow = ItemStack.f_41583_;
        return true;
    }

    private static boolean holdsBossArrow(Player p) {
        // Checks the main inventory list and the offhand, the same slots robPlayer searches.
        for (ItemStack s : p.m_150109_().f_35974_)
            if (s.m_41720_() instanceof BossArrowItem) return true;
        return p.m_21206_().m_41720_() instanceof BossArrowItem;
    }

    public boolean isReal() {
        return real;
    }

    /** The Diavolo holding the arrow of the given boss, if any. */
    public static @Nullable DiavoloEntity holder(ServerLevel level, UUID boss) {
        // Scans loaded Diavolos that carry an arrow and returns the first whose arrow owner
        // matches; null otherwise.
        for (DiavoloEntity d : level.m_143280_(SCREntityTypes.DIAVOLO.get(),
                e -> !e.arrow.m_41619_()))
            if (boss.equals(BossArrowItem.owner(d.arrow))) return d;
        return null;
    }

    private void startSkip(ServerLevel level) {
        // skipTicks counts down in tickSkip; the shared Skip entry ends at the same tick, so
        // skipping() agrees with this instance.
        skipTicks = SKIP_TICKS;
        skipCooldown = SKIP_EVERY + f_19796_.m_188503_(3 * 20);
        SKIPS.add(new Skip(level, zone, level.m_46467_() + SKIP_TICKS));
        timeSkipFx(level);
        // Invisible for the whole skip; tickSkip clears this when the skip ends.
        m_6842_(true);
        for (ServerPlayer p : playersInZone(level))
            p.m_5661_(line("message.jcraft_scr.diavolo.skip"), true);
        SCRMod.ability("Diavolo: King Crimson borra el tiempo ({} ticks)", SKIP_TICKS);
    }

    private void timeSkipFx(ServerLevel level) {
        for (ServerPlayer p : playersInZone(level)) {
            // Each player in the zone gets the crimson shader for SKIP_TICKS and the time-erase
            // sound; arrive also uses this for the entrance.
            ShaderActivationPacket.send(p, this, 0, SKIP_TICKS, ShaderActivationPacket.Type.CRIMSON);
            p.m_6330_(JSoundRegistry.TIME_ERASE.get(),
                    SoundSource.HOSTILE, 1.0F, 1.0F);
        }
    }

    private void tickSkip(ServerLevel level) {
        LivingEntity target = m_5448_();
        // Chases the target unseen while time is erased.
        if (target != null && arrow.m_41619_())
            m_21573_().m_5624_(target, 1.8);
        // Nothing else happens until the last skip tick; with 80 ticks, the reappearance runs on
        // the 80th call.
        if (--skipTicks > 0) return;
        m_6842_(false);
        if (!arrow.m_41619_()) {
            // Holding the arrow: reappear away from the nearest player.
            Player near = level.m_45930_(this, 32);
            if (near != null) {
                Vec3 away = m_20182_().m_82546_(near.m_20182_())
                        .m_82542_(1, 0, 1).m_82541_().m_82490_(14);
                Vec3 to = safe(level, clamp(leash(m_20182_().m_82549_(away))));
                m_6021_(to.f_82479_, to.f_82480_, to.f_82481_);
            }
        } else if (target != null && target.m_6084_() && target.m_9236_() == level) {
            // Reappear behind the target and strike.
            Vec3 look = target.m_20154_().m_82542_(1, 0, 1).m_82541_();
            // The target's height is added after the horizontal flatten, so the point lies 1.4
            // blocks behind the target at its own y before safe adjusts it.
            Vec3 behind = safe(level, new Vec3(0, target.m_20186_(), 0).m_82549_(target.m_20182_()
                    .m_82546_(look.m_82490_(1.4)).m_82542_(1, 0, 1)));
            m_6021_(behind.f_82479_, behind.f_82480_, behind.f_82481_);
            m_21391_(target, 180, 180);
            // The strike is credited to Diavolo as a mob attack; robPlayer then takes any boss
            // arrow the player carries.
            target.m_6469_(m_269291_().m_269333_(this),
                    SKIP_STRIKE * SCRConfig.get(SCRConfig.BOSS_DAMAGE).floatValue());
            if (target instanceof Player p) robPlayer(level, p);
            // Knockback pushes the target along its facing, away from Diavolo standing behind it.
            target.m_147240_(1.2, -look.f_82479_, -look.f_82481_);
            m_6674_(InteractionHand.MAIN_HAND);
            level.m_6263_(null, m_20185_(), m_20186_(), m_20189_(), SoundEvents.f_12313_,
                    SoundSource.HOSTILE, 1.5F, 0.6F);
        }
        level.m_8767_(RED, m_20185_(), m_20186_() + 1, m_20189_(), 30, 0.4, 0.8, 0.4, 0);
        level.m_6263_(null, m_20185_(), m_20186_(), m_20189_(), SoundEvents.f_11852_,
                SoundSource.HOSTILE, 1.0F, 0.6F);
        // Only players still alive in the zone get the time_erased trigger.
        playersInZone(level).stream()
                .filter(player -> !player.m_21224_())
                .forEach(player -> SCRTriggers.fire(player, "time_erased"));
    }

    // ── King Crimson ──

    /** Whether the entity stands in a zone where time is currently being erased. */
    public static boolean skipping(Entity e) {
        long now = e.m_9236_().m_46467_();
        // Expired skips are pruned from the shared list on each call, so the list only shrinks
        // when some entity is checked.
        SKIPS.removeIf(skip -> now >= skip.until);
        // A match needs the same level and an x/z position inside the skip zone grown by 16
        // blocks; height is not checked.
        for (Skip s : SKIPS)
            if (s.level == e.m_9236_() && RomeZones.inPlan(s.zone.m_191961_(16), e.m_20185_(), e.m_20189_()))
                return true;
        return false;
    }

    // ── Damage ──

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        // Non-real instances take damage like a plain mob.
        if (!real) return super.m_6469_(source, amount);
        // All damage is refused while dying or mid-skip.
        if (dying > 0 || skipTicks > 0) return false;
        Entity attacker = source.m_7639_();
        // Hits from a stand are credited to the stand's user, so Epitaph reappears behind the
        // player, not the stand.
        if (attacker instanceof StandEntity<?, ?> stand && stand.getUser() != null)
            attacker = stand.getUser();
        // Epitaph needs a living attacker other than himself, a finished 60-tick cooldown and a
        // 30% roll; a dodged hit deals no damage.
        if (attacker instanceof LivingEntity living && living != this
                && epitaphCooldown == 0 && this.f_19796_.m_188501_() < 0.3F
                && m_9236_() instanceof ServerLevel level) {
            // Epitaph: dodge the hit and reappear behind the attacker.
            epitaphCooldown = EPITAPH_COOLDOWN;
            level.m_8767_(RED, m_20185_(), m_20186_() + 1, m_20189_(), 20, 0.3, 0.8, 0.3, 0);
            Vec3 look = living.m_20154_().m_82542_(1, 0, 1).m_82541_();
            // Built like the point in tickSkip: 1.5 blocks behind the attacker at the attacker's
            // height.
            Vec3 behind = safe(level, new Vec3(0, living.m_20186_(), 0).m_82549_(living.m_20182_()
                    .m_82546_(look.m_82490_(1.5)).m_82542_(1, 0, 1)));
            m_6021_(behind.f_82479_, behind.f_82480_, behind.f_82481_);
            m_21391_(living, 180, 180);
            level.m_6263_(null, m_20185_(), m_20186_(), m_20189_(), SoundEvents.f_11852_,
                    SoundSource.HOSTILE, 1.0F, 1.4F);
            if (living instanceof ServerPlayer p)
                p.m_5661_(Component.m_237115_("message.jcraft_scr.diavolo.epitaph")
                        .m_130940_(ChatFormatting.DARK_RED), true);
            SCRMod.ability("Diavolo: Epitaph, esquiva a {}", living.m_7755_().getString());
            return false;
        }
        // Hits that get past Epitaph reach vanilla damage, which may in turn call the setHealth
        // override below.
        boolean hurt = super.m_6469_(source, amount);
        // Any hit that lands makes him drop the arrow.
        if (hurt && !arrow.m_41619_() && m_9236_() instanceof ServerLevel level) {
            // The dropped arrow spawns 1.2 blocks above him with a small upward push.
            BossArrowItem.drop(level, arrow, m_20182_().m_82520_(0, 1.2, 0), new Vec3(0, 0.3, 0));
            arrow = ItemStack.f_41583_;
            SCRMod.ability("Diavolo: suelta la Flecha");
        }
        return hurt;
    }

    @Override
    public boolean m_6673_(DamageSource source) {
        // During the death sequence, every damage source without the checked tag counts as
        // blocked.
        return (this.real && 0 < dying && !source.m_269533_(DamageTypeTags.f_268738_))
                || super.m_6673_(source);
    }

    @Override
    public void m_21153_(float health) {
        // While dying, health never drops below 1 on the server, so the mob cannot die partway
        // through the sequence.
        if (real && dying > 0 && health <= 0 && !m_9236_().f_46443_) {
            super.m_21153_(1);
            return;
        }
        // The first lethal value while alive sets health to 1 and starts the sequence; the client
        // side keeps vanilla behaviour.
        if (health <= 0 && real && !m_9236_().f_46443_ && dying == 0 && m_6084_()) {
            // A lethal blow starts the infinite death instead of killing him.
            super.m_21153_(1);
            startDeath();
            return;
        }
        super.m_21153_(health);
    }

    // ── Infinite death ──

    private void startDeath() {
        // Setting dying to 1 makes the tick run tickDeath; navigation is stopped and any skip
        // invisibility is cleared.
        dying = 1;
        m_21557_(true);
        m_21573_().m_26573_();
        m_6842_(false);
        // Desummons any stand within 8 blocks whose user is Diavolo.
        for (StandEntity<?, ?> stand : m_9236_().m_6443_(
                StandEntity.class, m_20191_().m_82400_(8), st -> st.getUser() == this))
            stand.desummon();
        if (!arrow.m_41619_() && m_9236_() instanceof ServerLevel level) {
            BossArrowItem.drop(level, arrow, m_20182_().m_82520_(0, 1.2, 0), new Vec3(0, 0.3, 0));
            arrow = ItemStack.f_41583_;
        }
        SCRMod.ability("Diavolo: derrotado; llega Giorno y luego su muerte infinita");
        // Giorno's arrival receives this instance; the first GIORNO_TICKS of dying are kept for
        // that entrance.
        if (m_9236_() instanceof ServerLevel level) GiornoEntity.arrive(level, this);
    }

    private void tickDeath(ServerLevel level) {
        // dying counts from 1 to 101 over the entrance, so t then starts at 1.
        if (dying <= GIORNO_TICKS) {
            dying++;
            return;
        }
        // Stand-ups fall at t = 1, 51, 101, 151 and 201, and collapses at t = 25, 75, 125, 175 and
        // 225.
        int t = dying - GIORNO_TICKS;
        // Each cycle he stands up somewhere new, then dies again halfway through.
        if (t % DEATH_EVERY == 1) {
            int n = t / DEATH_EVERY;
            // The first stand-up (n = 0) happens where he fell; later ones move him to a random
            // street of the zone.
            if (n > 0) {
                BlockPos at = CocoJumboEntity.randomStreet(level, zone);
                m_6021_(at.m_123341_() + 0.5, at.m_123342_(), at.m_123343_() + 0.5);
            }
            m_20124_(Pose.STANDING);
            // The message index is n capped at 4, giving keys death.0 through death.4.
            for (ServerPlayer p : playersInZone(level))
                p.m_213846_(line("message.jcraft_scr.diavolo.death." + Math.min(n, 4)));
            level.m_8767_(GOLD, m_20185_(), m_20186_() + 1, m_20189_(), 40, 0.5, 1.0, 0.5, 0);
            level.m_8767_(ParticleTypes.f_123810_, m_20185_(), m_20186_() + 1, m_20189_(), 20, 0.4, 0.8, 0.4, 0.05);
            level.m_6263_(null, m_20185_(), m_20186_(), m_20189_(), SoundEvents.f_12323_,
                    SoundSource.HOSTILE, 1.5F, 0.7F);
        }
        if (t % DEATH_EVERY == 25) {
            m_20124_(Pose.SLEEPING);
            level.m_6263_(null, m_20185_(), m_20186_(), m_20189_(), SoundEvents.f_12322_,
                    SoundSource.HOSTILE, 1.5F, 0.7F);
            SCRFx.column(level, SCRFx.PURPLE_TO_BLACK, m_20182_(), 3, 20);
        }
        // The sequence ends when dying reaches 350, on the tick after t = 249, which gives five
        // full cycles.
        if (++dying - GIORNO_TICKS >= (DEATHS * DEATH_EVERY)) {
            // After the last death he leaves the King Crimson disc behind.
            ItemStack disc = new ItemStack(JItemRegistry.STAND_DISC.get());
            // The disc's tag names the King Crimson stand with skin 0.
            disc.m_41784_().m_128359_("StandID", "jcraft:king_crimson");
            disc.m_41784_().m_128405_("Skin", 0);
            ItemEntity drop = m_19983_(disc);
            // A null result means no item entity was created, so the extra settings are skipped.
            if (drop != null) {
                drop.m_32064_();
                drop.m_146915_(true);
            }
            level.m_8767_(GOLD, m_20185_(), m_20186_() + 1, m_20189_(), 60, 0.6, 1.2, 0.6, 0);
            for (ServerPlayer p : playersInZone(level))
                p.m_5661_(Component.m_237115_("message.jcraft_scr.diavolo.gone")
                        .m_130940_(ChatFormatting.GOLD), true);
            SCRMod.ability("Diavolo: fin de su muerte infinita; suelta el disco de King Crimson");
            // Removal also runs the removal override, which untracks the boss bar.
            m_146870_();
        }
    }

    // ── Helpers ──

    private Component line(String key) {
        return SCRChat.line(SCRChat.Who.DIAVOLO, Component.m_237115_(key));
    }

    /** Players inside the zone plan with a 16-block margin, or every player when no zone is known. */
    private List<ServerPlayer> playersInZone(ServerLevel level) {
        List<ServerPlayer> out = new ArrayList<>();
        // Membership is tested on x and z against the zone grown by 16 blocks; with no zone every
        // player in the level is included.
        for (ServerPlayer p : level.m_6907_())
            if (zone == null || RomeZones.inPlan(zone.m_191961_(16), p.m_20185_(), p.m_20189_()))
                out.add(p);
        return out;
    }

    /** Nearest spot around the wanted point with solid ground and room to stand; else the current position. */
    private Vec3 safe(ServerLevel level, Vec3 want) {
        // Tries radius 0, then 8 points at 45° steps on radii 0.8 and 1.6, each at heights
        // floor(y), +1, -1 and +2: up to 17 × 4 = 68 candidates, and the first fit wins.
        for (double r : new double[] { 0.0, 0.8, 1.6 })
            for (int i = 0; i < (r == 0 ? 1 : 8); i++) {
                double a = i * Math.PI / 4;
                Vec3 p = want.m_82520_(Math.cos(a) * r, 0, Math.sin(a) * r);
                for (int dy : new int[] { 0, 1, -1, 2 }) {
                    Vec3 q = new Vec3(p.f_82479_, Math.floor(p.f_82480_) + dy, p.f_82481_);
                    BlockPos below = BlockPos.m_274446_(q).m_7495_();
                    // A candidate needs a block with a non-empty collision shape below it and room
                    // for the standing pose's box.
                    if (level.m_8055_(below).m_60812_(level, below).m_83281_()
                            || !level.m_45756_(this, m_6972_(Pose.STANDING).m_20393_(q))) continue;
                    // Only moves away from the wanted point are logged.
                    if (r > 0 || dy != 0)
                        SCRMod.ability("Diavolo: el sitio del salto estaba ocupado; va a {} bloques de \u00e9l",
                                String.format("%.1f", q.m_82554_(want)));
                    return q;
                }
            }
        SCRMod.ability("Diavolo: sin sitio libre para saltar; se queda donde est\u00e1");
        return m_20182_();
    }

    private static String fmt(Vec3 v) {
        return String.format("%.1f %.1f %.1f", v.f_82479_, v.f_82480_, v.f_82481_);
    }

    private Vec3 clamp(Vec3 to) {
        // Keeps x and z at least 4 blocks inside the zone and sets y to the surface heightmap of
        // that column; zone must be non-null.
        double x = Mth.m_14008_(to.f_82479_, zone.m_162395_() + 4, zone.m_162399_() - 4);
        double z = Mth.m_14008_(to.f_82481_, zone.m_162398_() + 4, zone.m_162401_() - 4);
        int y = m_9236_().m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, Mth.m_14107_(x), Mth.m_14107_(z));
        return new Vec3(x, y, z);
    }

    private void updateBar(ServerLevel level) {
        // Progress stays at 0 during the death sequence; otherwise it is health over max health.
        bar.m_142711_(dying > 0 ? 0F : m_21223_() / m_21233_());
        List<ServerPlayer> inside = playersInZone(level);
        // Iterates over a copy because removing players changes the bar's own player list.
        for (ServerPlayer p : List.copyOf(bar.m_8324_()))
            if (!inside.contains(p)) bar.m_6539_(p);
        inside.forEach(bar::m_6543_);
        // alone grows by 10 per call because calls come every 10 ticks. After 600 ticks (30 s)
        // with nobody inside, he leaves unless dying, and marks the zone as away, a flag that
        // arrive clears.
        alone = inside.isEmpty() ? alone + 10 : 0;
        if (this.alone >= LEAVE_ALONE && dying == 0) {
            SCRMod.ability("Diavolo: no queda nadie; se va (vuelve cuando entre alguien)");
            if (zone != null) RomeBossState.get(level).setDiavoloAway(zone, true);
            m_146870_();
        }
    }

    @Override
    public void onTrackingEnd() {
        RequiemBossEntity.untrackBar(bar);
    }

    @Override
    public void m_142687_(Entity.RemovalReason reason) {
        // Bar untracking also runs on removal, before the parent removal.
        RequiemBossEntity.untrackBar(bar);
        super.m_142687_(reason);
    }

    @Override
    public boolean m_6785_(double distance) {
        // Distance never despawns him; he leaves through the alone timer or the end of the death
        // sequence.
        return false;
    }

    @Override
    public boolean m_6072_() {
        return false;
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        // The zone is stored as six ints: min x, y, z, then max x, y, z; skip and cooldown
        // counters are not saved.
        tag.m_128379_("Real", real);
        if (zone != null)
            tag.m_128385_("Zone", new int[] { zone.m_162395_(), zone.m_162396_(), zone.m_162398_(),
                    zone.m_162399_(), zone.m_162400_(), zone.m_162401_() });
        if (!arrow.m_41619_()) tag.m_128365_("Arrow", arrow.m_41739_(new CompoundTag()));
        tag.m_128405_("Dying", dying);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        // A missing Real flag loads as true, so only an explicit false keeps an instance non-real.
        this.real = !tag.m_128441_("Real") || tag.m_128471_("Real");
        int[] z = tag.m_128465_("Zone");
        // Any array not six long leaves zone null, and the first AI step derives it again.
        if (z.length == 6) zone = new BoundingBox(z[0], z[1], z[2], z[3], z[4], z[5]);
        arrow = tag.m_128441_("Arrow") ? ItemStack.m_41712_(tag.m_128469_("Arrow")) : ItemStack.f_41583_;
        // Example: a save made at dying 40 reloads as 101 (GIORNO_TICKS + 1), so tickDeath starts
        // at t = 1 with the first stand-up in place.
        dying = tag.m_128451_("Dying");
        // A save made during Giorno's entrance resumes at the first death.
        if (dying > 0 && dying <= GIORNO_TICKS) dying = 101;
    }
}
