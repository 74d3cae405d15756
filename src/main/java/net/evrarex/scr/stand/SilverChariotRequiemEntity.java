package net.evrarex.scr.stand;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import mod.azure.azurelib.animation.dispatch.command.AzCommand;
import mod.azure.azurelib.animation.play_behavior.AzPlayBehaviors;

import net.arna.jcraft.JCraft;
import net.arna.jcraft.api.Attacks;
import net.arna.jcraft.api.attack.MoveMap;
import net.arna.jcraft.api.attack.MoveSet;
import net.arna.jcraft.api.attack.MoveSetManager;
import net.arna.jcraft.api.attack.core.RunMoment;
import net.arna.jcraft.api.attack.enums.MoveClass;
import net.arna.jcraft.api.registry.JStandTypeRegistry;
import net.arna.jcraft.api.registry.JStatusRegistry;
import net.arna.jcraft.api.stand.StandData;
import net.arna.jcraft.api.stand.StandEntity;
import net.arna.jcraft.api.stand.StandInfo;
import net.arna.jcraft.api.stand.StandType;
import net.arna.jcraft.api.stand.SummonData;
import net.arna.jcraft.common.attack.actions.PlaySoundAction;
import net.arna.jcraft.common.attack.moves.shared.BarrageAttack;
import net.arna.jcraft.common.attack.moves.shared.SimpleAttack;
import net.arna.jcraft.common.attack.moves.shared.TossChargeMove;
import net.arna.jcraft.common.attack.moves.shared.TossMove;
import net.arna.jcraft.common.util.CooldownType;
import net.arna.jcraft.common.util.StandAnimationState;
import net.arna.jcraft.platform.JComponentPlatformUtils;
import net.evrarex.scr.SCRMod;
import net.evrarex.scr.ability.SoulSwap;
import net.evrarex.scr.entity.LightOrbEntity;
import net.evrarex.scr.entity.LightSource;
import net.evrarex.scr.move.GuardianMove;
import net.evrarex.scr.move.LimbLaunchAttack;
import net.evrarex.scr.move.LullabyMove;
import net.evrarex.scr.move.ReflectionMove;
import net.evrarex.scr.move.RequiemMove;
import net.evrarex.scr.move.SCRSmokeAction;
import net.evrarex.scr.move.SCRTargets;
import net.evrarex.scr.move.SoulSwapMove;
import net.evrarex.scr.move.StandBoostMove;
import net.evrarex.scr.move.StandRebellionMove;
import net.evrarex.scr.registry.SCRSounds;
import net.evrarex.scr.registry.SCRStandTypes;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.Mth;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Silver Chariot Requiem, the evolved form of Silver Chariot. Holding the arrow unlocks
 * the Requiem ultimate; tossing gives the arrow back and returns to Silver Chariot.
 */
public class SilverChariotRequiemEntity
        extends StandEntity<SilverChariotRequiemEntity, SilverChariotRequiemEntity.State>
        implements LightSource {
    public static final StandData DATA =
            StandData.builder()
                .evolution(true)
                .idleRotation(-45)
                .info(
                    StandInfo.builder()
                        .name(Component.m_237115_("entity.jcraft_scr.silver_chariot_requiem"))
                        .freeSpace(Component.m_237115_("entity.jcraft_scr.silver_chariot_requiem.info.freeSpace"))
                        .build()
                )
                .summonData(SummonData.of(SCRSounds.STAND_SUMMON))
                .build();

    public static final float IN_FRONT = 1f;

    public static final float IN_FRONT_LEANING = 1.5f;

    // -- Shadow Strike --------------------------------------------------------

    /** Light attack with an extra hit box; smoke on strike and on hit. */
    public static final SimpleAttack<SilverChariotRequiemEntity> SHADOW_STRIKE =
            SimpleAttack.lightAttack(7, 11, 1.0f, 3.5f, 15, 0.1f, -0.1f)
                .withHitboxSize(0.3f)
                .withExtraHitBox(0.4, 0.1, 1.5)
                .withSound(SoundEvents.f_12049_)
                .withImpactSound(SCRSounds.STAND_IMPACT)
                .withAction(SCRSmokeAction.smoke(14), RunMoment.ON_STRIKE)
                .withAction(SCRSmokeAction.smoke(10), RunMoment.ON_HIT)
                .withInfo(moveName("shadow_strike"), moveDescription("shadow_strike"));

    // -- Limb Launch ----------------------------------------------------------

    /** Limb Launch wind-up and total duration, in ticks. */
    public static final int LIMB_WINDUP = 10;

    public static final int LIMB_DURATION = 24;

    /** Arm phases after launch, in ticks: shoots out, holds, pulls back. */
    private static final int LIMB_OUT = 3;
    private static final int LIMB_HOLD = 1;
    private static final int LIMB_BACK = 6;
    /**
     * This must equal LIMB_OUT + LIMB_HOLD + LIMB_BACK (3 + 1 + 6) for the arm to be fully
     * retracted when the limb tick ends.
     */
    public static final int LIMB_END = 10;

    // Two shades alternate along the beam so the arm reads as segments.
    private static final net.minecraft.core.particles.DustParticleOptions LIMB_TRAIL =
            new net.minecraft.core.particles.DustParticleOptions(new org.joml.Vector3f(0.55f, 0.15f, 0.85f), 0.9f);
    private static final net.minecraft.core.particles.DustParticleOptions LIMB_TRAIL_DARK =
            new net.minecraft.core.particles.DustParticleOptions(new org.joml.Vector3f(0.12f, 0.04f, 0.18f), 0.9f);

    /** Forearm length added past the arm's reach, in blocks. */
    public static final float FOREARM_LENGTH = 0.45f;

    public static final LimbLaunchAttack<SilverChariotRequiemEntity> LIMB_LAUNCH =
            new LimbLaunchAttack<SilverChariotRequiemEntity>(80, LIMB_WINDUP, LIMB_DURATION, 1f, 3f, 20, 0f, 12f)
                .withSound(SoundEvents.f_11842_)
                .withAction(PlaySoundAction.playSound(SoundEvents.f_12520_, 1f, 0.6f), RunMoment.ON_STRIKE)
                .withImpactSound(SCRSounds.STAND_IMPACT)
                .withInfo(moveName("limb_launch"), moveDescription("limb_launch"));

    // -- Requiem Lullaby ------------------------------------------------------

    public static final LullabyMove<SilverChariotRequiemEntity> REQUIEM_LULLABY =
            new LullabyMove<SilverChariotRequiemEntity>(200, 12, 24, 1.5f, 5f, 40, 60)
                .withSound(SoundEvents.f_276532_)
                .withAction(PlaySoundAction.playSound(SoundEvents.f_12211_.m_203334_(), 1.2f, 0.5f), RunMoment.ON_STRIKE)
                .withInfo(moveName("requiem_lullaby"), moveDescription("requiem_lullaby"));

    // -- Poison Barrage -------------------------------------------------------

    /** Barrage that leaves venom on hit; crouching casts Requiem Lullaby instead. */
    public static final BarrageAttack<SilverChariotRequiemEntity> POISON_BARRAGE =
        new BarrageAttack<SilverChariotRequiemEntity>(240, 4, 32, 0.75f, 0.8f, 20, 2f, 0.2f, 0f, 3)
            .withSound(SCRSounds.STAND_BARRAGE)
            .withAction(SCRSmokeAction.venom(3), RunMoment.ON_HIT)
            .withCrouchingVariant(SilverChariotRequiemEntity.REQUIEM_LULLABY)
            .withInfo(moveName("poison_barrage"), moveDescription("poison_barrage"));

    // -- Soul Swap ------------------------------------------------------------

    public static final SoulSwapMove<SilverChariotRequiemEntity> SOUL_SWAP =
        new SoulSwapMove<SilverChariotRequiemEntity>(400, 8, 32, 1f, 15f, 20, 300)
            .withSound(SoundEvents.f_12404_)
            .withInfo(moveName("soul_swap"), moveDescription("soul_swap"));

    // -- Requiem Boost --------------------------------------------------------

    public static final StandBoostMove<SilverChariotRequiemEntity> REQUIEM_BOOST =
        new StandBoostMove<SilverChariotRequiemEntity>(900, 10, 20, 1.5f, 5f, 300)
            .withInfo(moveName("requiem_boost"), moveDescription("requiem_boost"));

    // -- Stand Rebellion ------------------------------------------------------

    /** Stand Rebellion; crouching uses Requiem Boost instead. */
    public static final StandRebellionMove<SilverChariotRequiemEntity> STAND_REBELLION =
        new StandRebellionMove<SilverChariotRequiemEntity>(360, 10, 20, 1f, 12f, 100)
            .withSound(SoundEvents.f_12054_)
            .withCrouchingVariant(SilverChariotRequiemEntity.REQUIEM_BOOST)
            .withInfo(moveName("stand_rebellion"), moveDescription("stand_rebellion"));

    // -- Requiem Reflection (Special3) ----------------------------------------

    public static final ReflectionMove<SilverChariotRequiemEntity> REQUIEM_REFLECTION =
        new ReflectionMove<SilverChariotRequiemEntity>(240, 2, 32, 1.5f, 30)
            .withSound(SoundEvents.f_144243_)
            .withInfo(moveName("requiem_reflection"), moveDescription("requiem_reflection"));

    // -- Requiem (ultimate) ---------------------------------------------------

    /** The ultimate; only usable while the user carries the arrow (see {@link #initMove}). */
    public static final RequiemMove<SilverChariotRequiemEntity> REQUIEM =
        new RequiemMove<SilverChariotRequiemEntity>(1200, 30, 50, 1.5f, 32f, 100, 1f, 2400)
            .withSound(SoundEvents.f_11700_)
            .withHyperArmor()
            .withInfo(moveName("requiem"), moveDescription("requiem"));

    // -- Arrow Guardian -------------------------------------------------------

    /** Arrow Guardian: Requiem walks on its own, circling the user or (crouching) walking straight. */
    public static final GuardianMove<SilverChariotRequiemEntity> ARROW_GUARDIAN_STRAIGHT =
        new GuardianMove<SilverChariotRequiemEntity>(100, 5, 10, 1f, true)
            .withSound(SoundEvents.f_11739_)
            .withInfo(moveName("arrow_guardian_straight"), moveDescription("arrow_guardian_straight"));
    public static final GuardianMove<SilverChariotRequiemEntity> ARROW_GUARDIAN =
        new GuardianMove<SilverChariotRequiemEntity>(100, 5, 10, 1f, false)
            .withCrouchingVariant(SilverChariotRequiemEntity.ARROW_GUARDIAN_STRAIGHT)
            .withSound(SoundEvents.f_11739_)
            .withInfo(moveName("arrow_guardian"), moveDescription("arrow_guardian"));

    // -- Item toss ------------------------------------------------------------

    public static final TossMove<SilverChariotRequiemEntity> ITEM_TOSS = new TossMove<SilverChariotRequiemEntity>(0, 1, 1, 1f)
        .withAnim(State.ITEM_TOSS);

    public static final TossChargeMove<SilverChariotRequiemEntity> ITEM_TOSS_CHARGE =
        new TossChargeMove<SilverChariotRequiemEntity>(70, 61, 60, 1f, 10)
            .withFollowup(ITEM_TOSS)
            .withInfo(moveName("item_toss"), moveDescription("item_toss"));

    /**
     * The flag is inverted so the default false means the user carries the arrow.
     */
    private static final EntityDataAccessor<Boolean> NO_ARROW =
        SynchedEntityData.m_135353_(SilverChariotRequiemEntity.class, EntityDataSerializers.f_135035_);

    // -- Arrow Guardian -------------------------------------------------------

    private static final EntityDataAccessor<Boolean> GUARDIAN =
        SynchedEntityData.m_135353_(SilverChariotRequiemEntity.class, EntityDataSerializers.f_135035_);

    /** The arm's current length in blocks, synced to clients. */
    private static final EntityDataAccessor<Float> LIMB_REACH =
        SynchedEntityData.m_135353_(SilverChariotRequiemEntity.class, EntityDataSerializers.f_135029_);

    public static final MoveSet<SilverChariotRequiemEntity, State> MOVE_SET = MoveSetManager.create(
            SCRStandTypes.SILVER_CHARIOT_REQUIEM,
            SilverChariotRequiemEntity::registerMoves,
            SilverChariotRequiemEntity.class,
            State.class
    );

    /** Flag in the user's data, set while the user does not carry the arrow. */
    private static final String NO_ARROW_KEY = "jcraft_scr_no_arrow";

    /** Barrage damage without the arrow. */
    public static final float NO_ARROW_BARRAGE_DAMAGE = 0.8f;

    /** Accumulated arrow wear stored in the user's data. */
    private static final String ARROW_WEAR_KEY = "jcraft_scr_arrow_wear";

    /** Smoothed pace (blocks/tick) needed to start following, and below which following stops. */
    private static final double MOVE_START = 0.035;
    /**
     * This must stay below MOVE_START for the hysteresis to work.
     */
    private static final double MOVE_STOP = 0.015;
    /** Pace that counts as running for users that are not players. */
    private static final double RUN_SPEED = 0.24;

    // -- Free ground placement ------------------------------------------------

    /** How far (blocks) Requiem follows the ground above and below the user. */
    private static final double STEP_UP = 1.25;
    private static final double STEP_DOWN = 3.0;
    /** A drop deeper than this below the user's ground counts as a ledge. */
    private static final double LEDGE = 1.0;
    /** Hover bob (blocks) when there is no ground under the spot. */
    private static final double HOVER_BOB = 0.06;

    /** The user's last position and smoothed horizontal pace (EMA). */
    private Vec3 lastUserPos;
    private double userSpeed;

    public SilverChariotRequiemEntity(Level level) {
        super(SCRStandTypes.SILVER_CHARIOT_REQUIEM.get(), level);
    }

    private static void registerMoves(MoveMap<SilverChariotRequiemEntity, State> moves) {
        moves.registerImmediate(MoveClass.LIGHT, SHADOW_STRIKE, State.SHADOW_STRIKE);
        moves.register(MoveClass.HEAVY, LIMB_LAUNCH, State.LIMB_LAUNCH);
        moves.register(MoveClass.BARRAGE, POISON_BARRAGE, State.POISON_BARRAGE)
            .withCrouchingVariant(State.REQUIEM_LULLABY);
        moves.register(MoveClass.SPECIAL1, SOUL_SWAP, State.SOUL_SWAP);
        moves.register(MoveClass.SPECIAL2, STAND_REBELLION, State.STAND_REBELLION)
            .withCrouchingVariant(State.REQUIEM_BOOST);
        moves.register(MoveClass.SPECIAL3, REQUIEM_REFLECTION, State.REQUIEM_REFLECTION);
        moves.register(MoveClass.ULTIMATE, REQUIEM, State.REQUIEM); // gated to arrow-carriers in initMove
        moves.register(MoveClass.UTILITY, ARROW_GUARDIAN, State.ARROW_GUARDIAN)
            .withCrouchingVariant(State.ARROW_GUARDIAN_STRAIGHT);
        moves.register(MoveClass.TOSS, ITEM_TOSS_CHARGE, State.ITEM_TOSS_CHARGE)
            .withFollowup(State.ITEM_TOSS);
    }

    public static Component moveName(String move) {
        return Component.m_237115_("move.jcraft_scr.silver_chariot_requiem." + move + ".name");
    }

    public static Component moveDescription(String move) {
        return Component.m_237115_("move.jcraft_scr.silver_chariot_requiem." + move + ".description");
    }

    @Override
    public boolean initMove(MoveClass moveClass) {
        // The ultimate needs the arrow.
        if (!m_9236_().f_46443_ && moveClass == MoveClass.ULTIMATE && !hasArrow()) return false;
        // Tossing while holding the arrow gives it back and returns to Silver Chariot.
        if (!m_9236_().f_46443_ && moveClass == MoveClass.TOSS && hasArrow()) {
            return returnToSilverChariot();
        }
        var before = getCurrentMove();
        boolean started = super.initMove(moveClass);
        // Log every move that actually starts.
        if (started && !m_9236_().f_46443_ && getCurrentMove() != null && getCurrentMove() != before) {
            net.evrarex.scr.SCRMod.ability(
                "{} usa {} ({})", getUser() == null ? "?" : getUser().m_7755_().getString(),
                moveKey(getCurrentMove().getName()), moveClass);
        }
        return started;
    }

    /** {@code move.jcraft_scr.<stand>.<key>.name} → {@code <key>}. */
    private static String moveKey(Component name) {
        if (name.m_214077_() instanceof net.minecraft.network.chat.contents.TranslatableContents t) {
            String[] parts = t.m_237508_().split("\\.");
            // The key needs at least two dot-separated segments. For
            // move.jcraft_scr.silver_chariot_requiem.soul_swap.name this yields soul_swap.
            return parts[parts.length - 2];
        }
        return name.getString();
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        f_19804_.m_135372_(LIMB_REACH, 0f);
        f_19804_.m_135372_(GUARDIAN, false);
        f_19804_.m_135372_(NO_ARROW, false);
    }

    // -- The bearer flag ------------------------------------------------------

    /** Whether the user carries the arrow (default yes). */
    public static boolean userHasArrow(LivingEntity user) {
        // A missing key reads false, so users without the flag carry the arrow.
        return !net.evrarex.scr.ability.SoulSwap.data(user).m_128471_(NO_ARROW_KEY);
    }

    public static void setUserHasArrow(LivingEntity user, boolean hasArrow) {
        // Carrying removes the key instead of storing false, keeping absent and carrying
        // equivalent.
        if (hasArrow) net.evrarex.scr.ability.SoulSwap.data(user).m_128473_(NO_ARROW_KEY);
        else net.evrarex.scr.ability.SoulSwap.data(user).m_128379_(NO_ARROW_KEY, true);
    }

    /** Accumulated arrow wear stored on the user (0 = fresh). */
    public static int userArrowWear(LivingEntity user) {
        return net.evrarex.scr.ability.SoulSwap.data(user).m_128451_(ARROW_WEAR_KEY);
    }

    public static void setUserArrowWear(LivingEntity user, int ticks) {
        // Zero or negative wear removes the key, and it then reads back as 0.
        if (ticks > 0) net.evrarex.scr.ability.SoulSwap.data(user).m_128405_(ARROW_WEAR_KEY, ticks);
        else net.evrarex.scr.ability.SoulSwap.data(user).m_128473_(ARROW_WEAR_KEY);
    }

    /** Synced copy of the user's arrow flag. */
    public boolean hasArrow() {
        return !f_19804_.m_135370_(NO_ARROW);
    }

    /**
     * Gives the arrow (with its wear) back to the user and switches them to Silver Chariot.
     * Only when no move is running, there is no move stun and the toss cooldown is over.
     */
    private boolean returnToSilverChariot() {
        LivingEntity user = getUser();
        // The toss only applies to players, and only with no running move, no move stun, and no
        // toss cooldown.
        if (!(user instanceof Player player) || getCurrentMove() != null
            || getMoveStun() > 0
            || JComponentPlatformUtils.getCooldowns(user).getCooldown(CooldownType.STAND_TOSS) > 0) return false;
        var comp = JComponentPlatformUtils.getStandComponent(user);
        StandType silverChariot = JStandTypeRegistry.SILVER_CHARIOT.get();
        comp.setTypeAndSkin(silverChariot, 0, false);
        // The type change can be refused.
        if (comp.getType() != silverChariot) return false;
        // The cooldown is set only once the type change has taken, so a refused switch costs
        // nothing.
        JComponentPlatformUtils.getCooldowns(user).setCooldown(CooldownType.STAND_TOSS, 20);
        // Wear is read before it is reset to 0. Swapping these two lines would always hand back a
        // fresh arrow.
        var arrow = net.evrarex.scr.item.RequiemArrowItem.withWear(userArrowWear(player));
        setUserArrowWear(player, 0);
        // A worn-out arrow comes back as another item.
        if (!(arrow.m_41720_() instanceof net.evrarex.scr.item.RequiemArrowItem))
            player.m_5661_(Component.m_237115_("message.jcraft_scr.requiem_arrow.worn")
                .m_130940_(net.minecraft.ChatFormatting.LIGHT_PURPLE), true);
        // If the inventory has no room, the item is dropped instead of lost.
        if (!player.m_150109_().m_36054_(arrow))
            player.m_36176_(arrow, false);
        if (m_9236_() instanceof net.minecraft.server.level.ServerLevel server) {
            // The burst appears at 60% of the Stand's height.
            Vec3 burstAt = m_20182_().m_82520_(0, m_20206_() * 0.6, 0);
            server.m_8767_(net.minecraft.core.particles.ParticleTypes.f_123810_,
                burstAt.f_82479_, burstAt.f_82480_, burstAt.f_82481_, 30, 0.3, 0.6, 0.3, 0.05);
            server.m_6263_(null, m_20185_(), m_20186_(), m_20189_(),
                SoundEvents.f_11738_, SoundSource.PLAYERS, 1f, 1.2f);
        }
        net.evrarex.scr.SCRMod.ability(
            "{} le quita la Flecha a Requiem y vuelve a Silver Chariot", user.m_7755_().getString());
        // The guardian walk ends first, so its light orbs are removed and the free flag is cleared
        // before this Stand goes away and the user's new Stand is summoned.
        if (isGuardian()) endGuardian();
        desummon(false);
        JCraft.summon(m_9236_(), user);
        return true;
    }

    @Override
    public void setUser(LivingEntity user) {
        super.setUser(user);
        if (!m_9236_().f_46443_ && user != null)
            f_19804_.m_135381_(NO_ARROW, !userHasArrow(user));
    }

    /** Lava touching the Stand hurts its user (unless in lava, fire-immune, creative or spectating). */
    private void tickLava() {
        if (!(getUser() instanceof Player player)) return;
        if (player.m_20077_() || player.m_5825_() || player.m_7500_() || player.m_5833_()) return;
        // The box is grown by 0.001 so lava that only touches the Stand's surface also counts.
        if (m_9236_().m_46847_(m_20191_().m_82406_(0.001))
            .anyMatch(s -> s.m_60819_().m_205070_(FluidTags.f_13132_))) {
            player.m_20093_();
        }
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // Keep the synced arrow flag in step with the user's data.
        if (!m_9236_().f_46443_ && getUser() != null)
            f_19804_.m_135381_(NO_ARROW, !userHasArrow(getUser()));
        // On the client, a guardian Stand is also kept out of any vehicle, matching the
        // server-side dismount in tickGuardian.
        if (m_9236_().f_46443_ && isGuardian() && m_20159_()) m_6038_();
        if (m_9236_().f_46443_ && !isGuardian()) tickGroundClient();
        if (!m_9236_().f_46443_) {
            tickLava();
            tickLimb();
            tickSoulSwap();
            if (reflectTicks > 0) reflectTicks--;
            if (isGuardian()) tickGuardian();
            else tickFollow();
        }
    }

    private State followState = State.IDLE;
    private int followHold;

    /** Idle and follow states, where Requiem is placed next to the user. */
    public boolean isResting() {
        State s = getState();
        return s == State.IDLE
            || s == State.FOLLOW_WALK
            || s == State.FOLLOW_RUN
            || s == State.SWIM
            || s == State.GLIDE
            || s == State.FLY
            || s == State.FLY_MOVE;
    }

    // -- Free ground placement ------------------------------------------------

    /** Smoothed distance, rotation and ground height of the follow spot. */
    private float followDist = Float.NaN;
    private float followRot;
    private double groundY = Double.NaN;

    /** Lowest offset below the user while swimming. */
    private static final float SWIM_Y_OFFSET = -1.0f;
    /** How far below the ground reference Requiem may sink while in the swim state. */
    private static final float SWIM_LOWEST = 0.8f;

    /** Server follow: picks the follow state once summoned and places Requiem on the ground. */
    private void tickFollow() {
        LivingEntity user = getUser();
        if (user == null) return;
        trackUserPace(user);
        // Follow states wait for the summon animation to finish. Moves, stun and non-resting
        // states are never overridden here.
        boolean summonDone = f_19797_ > getStandData().getSummonData().getAnimDuration();
        if (summonDone && getMoveStun() <= 0 && isResting() && getState() != followState)
            setState(followState);
        tickGround(user, isAfloat(user));
    }

    /** Smooths the user's horizontal pace and picks the wanted follow state, with hysteresis. */
    private void trackUserPace(LivingEntity user) {
        Vec3 pos = user.m_20182_();
        if (lastUserPos != null) {
            double paceDist = Math.sqrt(
                Mth.m_144952_(pos.f_82479_ - lastUserPos.f_82479_) + Mth.m_144952_(pos.f_82481_ - lastUserPos.f_82481_));
            // This is an exponential moving average with a weight of 0.35, and one tick's distance
            // is capped at 1 block so a teleport cannot spike it. Starting from 0 with the user
            // moving 0.2 per tick, it reads 0.07, then 0.1155.
            userSpeed += (Math.min(paceDist, 1.0) - userSpeed) * 0.35;
        }
        lastUserPos = pos;
        // No walking while the user is afloat.
        boolean afloat = isAfloat(user);
        // Walking starts only above 0.035 but continues until the pace drops below 0.015, so a
        // pace hovering near one threshold does not flicker between idle and walk.
        boolean moving = !afloat && userSpeed > (followState == State.IDLE ? MOVE_START : MOVE_STOP);
        boolean run = user instanceof Player p ? p.m_20142_() : userSpeed > RUN_SPEED;
        boolean swim = isSwimmingUser(user), fly = user instanceof Player pl && pl.m_150110_().f_35935_;
        // Priority runs glide, then swim, then fly, then walking states. Fly uses the same start
        // and stop hysteresis as walking.
        State want = user.m_21255_() ? State.GLIDE
            : swim ? State.SWIM
            : fly ? (userSpeed > (followState == State.FLY ? MOVE_START : MOVE_STOP) ? State.FLY_MOVE : State.FLY)
            : !moving ? State.IDLE
            : run ? State.FOLLOW_RUN
            : State.FOLLOW_WALK;
        // Test hook: -Dscr.autotest.forceFollow=run|walk forces a follow animation.
        String forced = System.getProperty("scr.autotest.forceFollow");
        // Any forced value other than run gives the walk state.
        if (forced != null) want = forced.equals("run") ? State.FOLLOW_RUN : State.FOLLOW_WALK;
        // Switch only after the wanted state has held for 3 ticks.
        followHold = (want == followState) ? 0 : followHold + 1;
        if (followHold >= 3) { followState = want; followHold = 0; }
    }

    /**
     * Places Requiem on the ground at the first reachable spot around the user, preferring
     * spots that are not over a ledge, and smooths its distance, rotation and height there.
     * Otherwise falls back to the afloat height.
     */
    private void tickGround(LivingEntity user, boolean afloat) {
        // Resetting to NaN makes the next placement start from the Stand's current offsets instead
        // of jumping from stale smoothed values.
        if (getMoveStun() > 0 || !isResting() || isFree() || isRemote() || afloat) {
            groundY = Double.NaN;
            followDist = Float.NaN; // next placement starts from the current offsets
            setIfChanged(afloatYOffset(user), getYDistanceOffset(), this::setYDistanceOffset);
            return;
        }
        float d = getStandData().getIdleDistance(), r = getStandData().getIdleRotation();
        // Candidate spots: the idle spot, a closer one, both mirrored, and one right by the user.
        float mr = -180f - r;
        // Rotations are degrees added to the user's yaw, and -180 - r mirrors r across the user's
        // facing axis. With r = -45 the mirror is -135. Order sets preference: full distance
        // first, then 60% of it, then the mirrored side.
        float[][] seeds = {{d, r}, {d * 0.6f, r}, {d, mr}, {d * 0.6f, mr}, {0.4f, r}};
        float fd = 0.4f, fr = r;
        double ground = userGround(user);
        double feet = ground;
        boolean overLedge = false, placed = false;
        for (float[] sp : seeds) {
            // The 0.4 spot is tried only when nothing earlier was placed at all.
            if (placed && sp[0] < 0.5f) break; // the close spot is only a fallback
            // Mth.f_14181_ is π / 180, converting degrees to radians.
            double rad = (user.m_146908_() + sp[1]) * Mth.f_14181_;
            double probeX = user.m_20185_() + Math.cos(rad) * sp[0];
            double probeZ = user.m_20189_() + Math.sin(rad) * sp[0];
            Double spot = feetAt(probeX, probeZ, user.m_20186_());
            if (spot == null) continue;
            Double pivot = columnTop(probeX, probeZ, user.m_20186_());
            // A spot counts as a ledge when it has no ground, sits more than 1 block below the
            // user's ground, or its centre column is blocked, empty, or equally low.
            boolean ledge = spot.isNaN()
                || spot < ground - LEDGE
                || pivot == null || pivot.isNaN() || pivot < ground - LEDGE;
            // The first usable candidate is always taken. A later one replaces it only when the
            // current pick is over a ledge and the new one is not.
            if (!placed || overLedge && !ledge) {
                fd = sp[0];
                fr = sp[1];
                feet = ledge ? ground : spot; // over a ledge: stay at the user's ground
                overLedge = ledge;
                placed = true;
            }
            if (!ledge) break; // a spot on solid ground ends the search
        }
        if (Float.isNaN(followDist)) {
            followDist = getDistanceOffset();
            followRot = getRotationOffset();
        }
        // The distance closes 30% of the gap per tick, and the height closes 75%.
        followDist += (fd - followDist) * 0.3f;
        // Shortest arc through ±180°.
        followRot += Mth.m_14177_(fr - followRot) * 0.3f;
        groundY = Double.isNaN(groundY) ? feet : groundY + (feet - groundY) * 0.75;
        // The height offset is clamped to 3 blocks below and 1.25 above the user, the same band
        // columnTop scans.
        float target = (float) Mth.m_14008_(groundY - user.m_20186_(), -STEP_DOWN, STEP_UP);
        setIfChanged(followDist, getDistanceOffset(), this::setDistanceOffset);
        setIfChanged(followRot, getRotationOffset(), this::setRotationOffset);
        setIfChanged(target, getYDistanceOffset(), this::setYDistanceOffset);
    }

    /** The user's ground height: their y when on ground, else the probed surface below them. */
    private double userGround(LivingEntity user) {
        if (user.m_20096_()) return user.m_20186_();
        Double base = feetAt(user.m_20185_(), user.m_20189_(), user.m_20186_());
        // With no ground found under an airborne user, their own y is the reference.
        return base == null || base.isNaN() ? user.m_20186_() : base;
    }

    /** Calls the setter only when the value changed noticeably. */
    private static void setIfChanged(float value, float current, java.util.function.Consumer<Float> set) {
        // Changes of 0.001 or less are skipped, so the setters are not called every tick for
        // rounding noise.
        if (Math.abs(value - current) > 0.001f) set.accept(value);
    }

    /**
     * Height offset while afloat: 0 unless the user swims; then Requiem sinks toward the
     * highest ground under itself and the user, at most {@link #SWIM_Y_OFFSET} below the user.
     */
    private float afloatYOffset(LivingEntity user) {
        if (!isSwimmingUser(user)) return 0f;
        double half = m_20205_() / 2f;
        double ground = Double.NEGATIVE_INFINITY;
        // Five points under Requiem are sampled, plus the user's own column, and the
        // highest ground wins.
        for (double[] off : new double[][]{{0, 0}, {-half, -half}, {-half, half}, {half, -half}, {half, half}}) {
            Double top = columnTop(m_20185_() + off[0], m_20189_() + off[1], user.m_20186_());
            if (top != null && !top.isNaN()) ground = Math.max(ground, top);
        }
        Double underTop = columnTop(user.m_20185_(), user.m_20189_(), user.m_20186_());
        if (underTop != null && !underTop.isNaN()) ground = Math.max(ground, underTop);
        // Only in the swim animation may Requiem sink 0.8 below the highest ground found.
        float lowest = getState() == State.SWIM ? SWIM_LOWEST : 0f;
        // The result lies between -1 and 0. With no ground found the sum is negative infinity and
        // clamps to -1.
        return (float) Mth.m_14008_(ground - lowest - user.m_20186_(), SWIM_Y_OFFSET, 0.0);
    }

    /** Swimming, under water, or in water off the ground. */
    private static boolean isSwimmingUser(LivingEntity user) {
        return user.m_6069_() || user.m_5842_()
            || user.m_20069_() && !user.m_20096_();
    }

    /** The user rides, glides, swims, is in water off the ground, or flies. */
    private static boolean isAfloat(LivingEntity user) {
        return user.m_20159_() || user.m_21255_()
            || user.m_6069_() || user.m_5842_()
            || user.m_20069_() && !user.m_20096_() || user instanceof Player p && p.m_150110_().f_35935_;
    }

    /** Client-side smoothed ground height. */
    private double clientGroundY = Double.NaN;

    private int reflectTicks;

    /** Guardian walking speed, strike reach, rival range, orb limit and orbit radius. */
    public static final double GUARDIAN_SPEED = 0.05;
    public static final double GUARDIAN_REACH = 4.0;
    public static final double GUARDIAN_RIVALS = 12.0;
    private static final int MAX_ORBS = 8;
    public static final double GUARDIAN_ORBIT = 4.0;

    /** Client twin of the ground height from {@link #tickGround}, run only for the local player's Stand. */
    private void tickGroundClient() {
        LivingEntity user = getUser();
        if (user == null) return;
        if (user instanceof Player p && !p.m_7578_()) return;
        // These are the same exit conditions as tickGround, so client and server agree on when
        // ground placement applies.
        if (getMoveStun() > 0 || !isResting() || isFree() || isRemote()
            || isAfloat(user)) {
            clientGroundY = Double.NaN;
            setIfChanged(afloatYOffset(user), getYDistanceOffset(), this::setYDistanceOffset);
            return;
        }
        double rad = (user.m_146908_() + getRotationOffset()) * Mth.f_14181_;
        Double feet = feetAt(user.m_20185_() + Math.cos(rad) * getDistanceOffset(),
            user.m_20189_() + Math.sin(rad) * getDistanceOffset(), user.m_20186_());
        if (feet == null) return; // blocked: keep the last height
        double ref = userGround(user);
        // No ground or over a ledge: hover at the user's ground with a slow bob.
        double target = feet.isNaN() || feet < ref - LEDGE
            ? ref + HOVER_BOB * Math.sin(f_19797_ * Math.PI * 2 / 60.0)
            : feet;
        clientGroundY = Double.isNaN(clientGroundY) ? target : clientGroundY + (target - clientGroundY) * 0.75;
        setIfChanged((float) Mth.m_14008_(clientGroundY - user.m_20186_(), -STEP_DOWN, STEP_UP),
            getYDistanceOffset(), this::setYDistanceOffset);
    }

    /**
     * Feet height for Requiem standing at (x, z): the highest surface under its footprint,
     * if its body fits above it. Null when a column or the body is blocked, NaN when there
     * is no ground in range.
     */
    @Nullable
    private Double feetAt(double x, double z, double refY) {
        double hw = m_20205_() / 2f, h = m_20206_();
        double innerHalf = hw - 0.01;
        double base = Double.NEGATIVE_INFINITY;
        // The centre and the four corners of the footprint are sampled. Any blocked column makes
        // the whole spot blocked, and the highest ground found wins.
        for (double[] off : new double[][]{{0, 0}, {-hw, -hw}, {-hw, hw}, {hw, -hw}, {hw, hw}}) {
            Double top = columnTop(x + off[0], z + off[1], refY);
            if (top == null) return null;
            if (!top.isNaN()) base = Math.max(base, top);
        }
        // This is reached only when all five columns returned NaN.
        if (base == Double.NEGATIVE_INFINITY) return Double.NaN; // no ground in range
        // The body box is shrunk by 0.01 on each side and lifted 0.001 off the base, so merely
        // touching neighbouring blocks or the floor does not count as a collision.
        AABB body = new AABB(x - innerHalf, base + 0.001, z - innerHalf, x + innerHalf, base + 0.001 + h, z + innerHalf);
        return m_9236_().m_45772_(body) ? base : null;
    }

    /**
     * Top of the first collision surface in the column at (x, z), searched from
     * {@link #STEP_UP} above refY down to {@link #STEP_DOWN} below it. Null when that
     * surface lies above the step range, NaN when none is found.
     */
    @Nullable
    private Double columnTop(double x, double z, double refY) {
        BlockPos.MutableBlockPos p = new BlockPos.MutableBlockPos();
        int x0 = Mth.m_14107_(x), z0 = Mth.m_14107_(z);
        double rx = x - x0, rz = z - z0;
        // The scan covers block rows from floor(refY + 1.25) down to floor(refY - 3). For refY
        // 64.0 that is rows 65 through 61, top down, so the first surface hit is the highest one.
        for (int fy = Mth.m_14107_(refY + STEP_UP); fy >= Mth.m_14107_(refY - STEP_DOWN); fy--) {
            p.m_122169_(x, fy, z);
            VoxelShape shape = m_9236_().m_8055_(p).m_60812_(m_9236_(), p);
            if (shape.m_83281_()) continue;
            double local = topAt(shape, rx, rz);
            if (!Double.isNaN(local)) {
                double top = fy + local;
                // A surface above the step range blocks the column instead of counting as ground.
                // With refY 64.0, a full block at y 65 has its top at 66 > 65.251, so the result
                // is null.
                return top > refY + STEP_UP + 0.001 ? null : top;
            }
        }
        return Double.NaN;
    }

    /** Highest box top of the shape over the block-local point (lx, lz), NaN if none covers it. */
    private static double topAt(VoxelShape shape, double lx, double lz) {
        double top = Double.NaN;
        for (AABB box : shape.m_83299_()) {
            // The 0.0001 tolerance lets a point exactly on a box edge count as covered.
            if (lx >= box.f_82288_ - 0.0001 && lx <= box.f_82291_ + 0.0001
                && lz >= box.f_82290_ - 0.0001 && lz <= box.f_82293_ + 0.0001) {
                top = Double.isNaN(top) ? box.f_82292_ : Math.max(top, box.f_82292_);
            }
        }
        return top;
    }

    public void startReflect(int ticks) {
        reflectTicks = ticks;
    }

    public boolean isReflecting() {
        // The guardian walk always reflects, regardless of the timer.
        return reflectTicks > 0 || isGuardian();
    }

    private Vec3 guardianDir = Vec3.f_82478_;
    private boolean guardianStraight;
    private double guardianAngle;
    private final Map<UUID, LightOrbEntity> orbs = new HashMap<>();
    private LivingEntity soulTarget;
    private int soulTicks;
    private int soulTravel;
    private int soulStandTicks;
    private LivingEntity grabbed;

    public boolean isGuardian() {
        return f_19804_.m_135370_(GUARDIAN);
    }

    /** Starts the guardian walk (straight along the user's look, or circling the user), or ends it. */
    public void toggleGuardian(LivingEntity user, boolean straight) {
        if (isGuardian()) {
            SCRMod.ability("Arrow Guardian: vuelve con {}", user.m_7755_().getString());
            endGuardian();
            return;
        }
        SCRMod.ability("Arrow Guardian: {} desde {}", straight ? "camina recto" : "da vueltas", m_20182_());
        Vec3 look = user.m_20154_();
        // Only the horizontal part of the look is kept, normalised to length 1.
        guardianDir = new Vec3(look.f_82479_, 0.0, look.f_82481_).m_82541_();
        guardianStraight = straight;
        Vec3 off = m_20182_().m_82546_(user.m_20182_());
        // The orbit starts at the angle the Stand already has around the user, so it does not jump
        // across.
        guardianAngle = Math.atan2(off.f_82481_, off.f_82479_);
        setFree(true);
        m_6038_();
        f_19804_.m_135381_(GUARDIAN, true);
    }

    public void endGuardian() {
        f_19804_.m_135381_(GUARDIAN, false);
        setFree(false);
        setState(State.IDLE);
        orbs.values().forEach(Entity::m_146870_);
        orbs.clear();
    }

    @Override
    public boolean isLightActive() {
        return isGuardian();
    }

    @Override
    public void onLightBroken(LightOrbEntity orb, Entity by) {
        breakGuardian();
    }

    @Override
    public Entity asEntity() {
        return this;
    }

    /** A broken orb ends the guardian walk and leaves the user without a Stand for 60 seconds. */
    public void breakGuardian() {
        LivingEntity user = getUser();
        SCRMod.ability("Arrow Guardian: rompieron la esfera; {} queda sin Stand 60 s",
            user == null ? "?" : user.m_7755_().getString());
        endGuardian();
        if (user != null) {
            // 1200 ticks is 60 seconds.
            user.m_7292_(new MobEffectInstance(JStatusRegistry.STANDLESS.get(), 1200, 0, false, true, true));
        }
        desummon();
    }

    /**
     * Guardian walk: straight ahead (turning back when blocked) or orbiting the user.
     * Strikes the closest valid target in reach once a second and keeps a light orb on
     * each rival player nearby.
     */
    private void tickGuardian() {
        if (!(m_9236_() instanceof ServerLevel server)) return;
        if (m_20159_()) m_6038_();
        LivingEntity user = getUser();
        double y = m_20186_();
        // Without a user the walk falls back to straight ahead.
        boolean straight = guardianStraight || user == null;
        Vec3 step;
        if (straight) {
            step = guardianDir.m_82490_(GUARDIAN_SPEED);
        } else {
            // The user's movement since last tick is carried along with the orbit.
            Vec3 carry = lastUserPos == null ? Vec3.f_82478_
                : user.m_20182_().m_82546_(lastUserPos).m_82542_(1.0, 0.0, 1.0);
            trackUserPace(user);
            double pace = Math.max(GUARDIAN_SPEED, userSpeed);
            Vec3 target = user.m_20182_()
                .m_82520_(Math.cos(guardianAngle) * GUARDIAN_ORBIT, 0.0, Math.sin(guardianAngle) * GUARDIAN_ORBIT);
            Vec3 to = target.m_82546_(m_20182_()).m_82542_(1.0, 0.0, 1.0);
            double dist = to.m_82553_();
            // Advance around the orbit once close to it; catch up faster when far.
            if (dist < 1.5) guardianAngle += pace / GUARDIAN_ORBIT;
            double speed = dist > 2.0 ? pace * 1.6 : pace;
            // A carry under 1 block is applied in full and only the remainder toward the orbit
            // spot is speed-limited, so Requiem keeps pace with a walking user. A jump of 1 block
            // or more, such as a teleport, is treated entirely as distance to cover at the capped
            // speed.
            Vec3 rest = carry.m_82556_() < 1.0 ? to.m_82546_(carry) : to;
            double restLen = rest.m_82553_();
            step = to.m_82546_(rest)
                .m_82549_(restLen > 0.001 ? rest.m_82490_(Math.min(restLen, speed) / restLen) : Vec3.f_82478_);
        }
        // Straight walking follows the ground relative to the Stand's own height. Orbiting uses
        // the user's height.
        double ref = straight ? y : user.m_20186_();
        Double feet = feetAt(m_20185_() + step.f_82479_, m_20189_() + step.f_82481_, ref);
        if (feet == null) {
            // Blocked: turn around, or slip further along the orbit.
            if (straight) guardianDir = guardianDir.m_82548_();
            else guardianAngle += GUARDIAN_SPEED / GUARDIAN_ORBIT;
            step = Vec3.f_82478_;
        } else {
            // The height moves halfway toward the ground each tick. With no ground it moves toward
            // the reference height.
            y += ((feet.isNaN() ? ref : feet) - y) * 0.5;
        }
        Vec3 next = m_20182_().m_82520_(step.f_82479_, 0.0, step.f_82481_);
        // Yaw is taken from the step direction. When not moving, the last yaw is kept.
        float yaw = step.m_82556_() > 1e-08 ? (float) Math.toDegrees(Math.atan2(-step.f_82479_, step.f_82481_))
            : m_146908_();
        m_7678_(next.f_82479_, y, next.f_82481_, yaw, 0f);
        m_5616_(yaw);
        f_20883_ = yaw;
        // Velocity is zeroed because position is set directly each tick.
        m_20256_(Vec3.f_82478_);
        if (getMoveStun() <= 0 && getState() != guardianWalk()) setState(guardianWalk());
        // Once a second: hit the closest valid target in reach.
        if (f_19797_ % 20 == 0) {
            server.m_6443_(LivingEntity.class, m_20191_().m_82400_(GUARDIAN_REACH),
                    e -> SCRTargets.isValid(e, user, this, true) && e.m_20280_(this) <= GUARDIAN_REACH * GUARDIAN_REACH)
                .stream()
                .min(Comparator.comparingDouble(e -> e.m_20280_(this)))
                .ifPresent(hit -> {
                    SCRMod.ability("Arrow Guardian: golpea a {}", hit.m_7755_().getString());
                    hit.m_6469_(server.m_269111_().m_269333_(this), 4.0f);
                    Vec3 push = hit.m_20182_().m_82546_(m_20182_()).m_82542_(1.0, 0.0, 1.0).m_82541_();
                    // The direction is negated so the knockback pushes the target away from the
                    // Stand.
                    hit.m_147240_(0.6, -push.f_82479_, -push.f_82481_);
                    SCRSmokeAction.puff(server, hit.m_20182_().m_82520_(0.0, 1.0, 0.0), 10, 0.3);
                });
        }
        // Every half second: a light orb for each rival player in range, up to MAX_ORBS.
        if (f_19797_ % 10 == 0) {
            // Test hook: -Dscr.autotest.orbForUser also gives the user an orb.
            boolean includeUser = Boolean.getBoolean("scr.autotest.orbForUser");
            List<LivingEntity> rivals = new ArrayList<>();
            for (ServerPlayer player : server.m_6907_()) {
                if (player == user && !includeUser
                    || !(player.m_20280_(this) <= GUARDIAN_RIVALS * GUARDIAN_RIVALS)
                    || player.m_5833_()) continue;
                rivals.add(player);
            }
            // Only the first MAX_ORBS rivals, in the server's player order, get orbs.
            for (LivingEntity rival : rivals.subList(0, Math.min(MAX_ORBS, rivals.size()))) {
                LightOrbEntity orb = orbs.get(rival.m_20148_());
                // A rival keeps a living orb. A removed orb is replaced on the next pass.
                if (orb != null && !orb.m_213877_()) continue;
                orbs.put(rival.m_20148_(), LightOrbEntity.create(server, rival, this));
            }
            orbs.values().removeIf(Entity::m_213877_);
        }
    }

    /**
     * Calling this again replaces a pending swap and restarts its travel.
     */
    public void startSoulSwap(LivingEntity target, int travelTicks, int standTicks) {
        soulTarget = target;
        soulTicks = 0;
        soulTravel = travelTicks;
        soulStandTicks = standTicks;
    }

    /** Shows the soul orbs travelling to the target, then swaps; cancels if the target is lost or over 40 blocks away. */
    private void tickSoulSwap() {
        if (soulTarget == null || !(m_9236_() instanceof ServerLevel server)) return;
        LivingEntity user = getUser();
        if (user == null || !soulTarget.m_6084_() || soulTarget.m_9236_() != m_9236_()
            || soulTarget.m_20280_(user) > 1600.0) {
            soulTarget = null;
            return;
        }
        soulTicks++;
        // Progress runs from 0 to 1. A travel time of 0 divides to infinity and is capped at 1.0,
        // so the swap happens on the first tick.
        SoulSwap.orbs(server, user, soulTarget, Math.min(1.0f, (float) soulTicks / soulTravel));
        if (soulTicks >= soulTravel) {
            LivingEntity target = soulTarget;
            // The target is cleared before swapping, so the swap runs at most once per
            // startSoulSwap call.
            soulTarget = null;
            SoulSwap.swap(server, user, target, soulStandTicks);
        }
    }

    /**
     * -1 means no arm is out.
     */
    private int limbTicks = -1;
    private Vec3 limbFrom = Vec3.f_82478_;
    private Vec3 limbDir = Vec3.f_82478_;
    private float limbReach;

    public float getLimbReach() {
        return f_19804_.m_135370_(LIMB_REACH);
    }

    public void setLimbReach(float reach) {
        f_19804_.m_135381_(LIMB_REACH, reach);
    }

    public static Vec3 limbShoulder(LivingEntity stand) {
        // The shoulder height scales with the entity's scale, 1.45 blocks at scale 1.
        return stand.m_20182_().m_82520_(0.0, 1.45 * stand.m_6134_(), 0.0);
    }

    /** Arm extension at the given tick: out, held, then pulled back to nothing. */
    public static float limbExtension(float ticks, float reach) {
        if (ticks < 0f) return 0f;
        if (ticks < LIMB_OUT) return reach * ticks / LIMB_OUT;
        if (ticks < LIMB_OUT + LIMB_HOLD) return reach;
        if (ticks < LIMB_END) return reach * (1f - (ticks - LIMB_OUT - LIMB_HOLD) / LIMB_BACK);
        return 0f;
    }

    /**
     * A new launch drops any earlier grab and restarts the arm at tick 0.
     */
    public void launchLimb(Vec3 from, Vec3 dir, float reach) {
        setLimbReach(reach);
        limbTicks = 0;
        limbFrom = from;
        limbDir = dir;
        limbReach = reach;
        grabbed = null;
    }

    public void startGrab(LivingEntity target) {
        grabbed = target;
    }

    /** Draws the arm's particle trail and drags a grabbed target back with the fist. */
    private void tickLimb() {
        if (limbTicks < 0) return;
        limbTicks++;
        // The trail runs for ticks 1 through LIMB_END, and -1 marks no arm out.
        if (limbTicks > LIMB_END) {
            limbTicks = -1;
            return;
        }
        if (m_9236_() instanceof ServerLevel server) {
            // Dots start 0.4 blocks out, every 0.3 blocks, stopping 0.3 short of the fist. Steps
            // of 0.4, 0.7, 1.0 give d % 0.9 values of 0.4, 0.7, 0.1, so every third dot is dark.
            double reach = limbExtension(limbTicks, limbReach) - 0.3;
            for (double d = 0.4; d < reach; d += 0.3) {
                Vec3 p = limbFrom.m_82549_(limbDir.m_82490_(d));
                server.m_8767_(d % 0.9 < 0.3 ? LIMB_TRAIL_DARK : LIMB_TRAIL, p.f_82479_, p.f_82480_, p.f_82481_, 1,
                    0.01, 0.01, 0.01, 0.0);
            }
        }
        if (grabbed == null) return;
        if (!grabbed.m_6084_() || grabbed.m_9236_() != m_9236_()) {
            grabbed = null;
            return;
        }
        int grabTicks = limbTicks;
        // Once the arm starts pulling back, the target hangs in front of the fist.
        if (grabTicks >= LIMB_OUT + LIMB_HOLD) {
            // The grabbed target is kept at least 1.5 blocks from the launch point, so it is never
            // pulled into the Stand.
            double d = Math.max(limbExtension(grabTicks, limbReach) + FOREARM_LENGTH + grabbed.m_20205_() * 0.5, 1.5);
            Vec3 p = limbFrom.m_82549_(limbDir.m_82490_(d)).m_82492_(0.0, grabbed.m_20206_() * 0.5, 0.0);
            grabbed.m_6021_(p.f_82479_, p.f_82480_, p.f_82481_);
            grabbed.m_20256_(Vec3.f_82478_);
            grabbed.f_19864_ = true;
            // Zeroing the fall distance every tick keeps the drag from building up fall damage.
            grabbed.f_19789_ = 0f;
        }
        // The grab ends at the same tick the arm is fully back, which leaves the target stunned in
        // front of the Stand.
        if (grabTicks >= LIMB_END) {
            SCRMod.ability("Limb Launch: {} llega delante del Stand", grabbed.m_7755_().getString());
            JCraft.stun(grabbed, 10, 1);
            grabbed = null;
        }
    }

    @Override
    @NotNull
    public SilverChariotRequiemEntity getThis() {
        return this;
    }

    @Override
    protected State[] getStateValues() {
        return State.values();
    }

    @Override
    public State getIdleState() {
        // While walking as guardian the idle state is the guardian walk, so finished moves return
        // to it.
        return isGuardian() ? guardianWalk() : followState;
    }

    /** Guardian animation: the follow state while circling a moving user, else a plain walk. */
    private State guardianWalk() {
        // Circling uses the follow animation while the user moves. Straight walking always uses
        // the plain walk.
        return !guardianStraight && followState != State.IDLE ? followState : State.WALK;
    }

    @Override
    public boolean shouldOffsetHeight() {
        // Resting states get their height from the ground placement instead.
        return super.shouldOffsetHeight() && !isResting();
    }

    @Override
    public State getBlockState() {
        return State.BLOCK;
    }

    public enum State implements StandAnimationState<SilverChariotRequiemEntity> {
        IDLE(AzCommand.create("base_controller", "animation.silver_chariot_requiem.idle", AzPlayBehaviors.LOOP)),
        BLOCK(AzCommand.create("base_controller", "animation.silver_chariot_requiem.block", AzPlayBehaviors.LOOP)),
        SHADOW_STRIKE(attack("shadow_strike")),
        LIMB_LAUNCH(attack("limb_launch")),
        REQUIEM_LULLABY(attack("requiem_lullaby")),
        POISON_BARRAGE(attack("poison_barrage")),
        SOUL_SWAP(attack("soul_swap")),
        STAND_REBELLION(attack("stand_rebellion")),
        REQUIEM_BOOST(attack("requiem_boost")),
        REQUIEM_REFLECTION(attack("requiem_reflection")),
        REQUIEM(attack("requiem")),
        ARROW_GUARDIAN(attack("arrow_guardian")),
        /**
         * The straight variant shares the circling animation.
         */
        ARROW_GUARDIAN_STRAIGHT(attack("arrow_guardian")),
        ITEM_TOSS_CHARGE(AzCommand.create("base_controller", "animation.silver_chariot_requiem.idle",
            AzPlayBehaviors.LOOP)),
        /**
         * The toss reuses the Shadow Strike animation. The charge loops the idle animation.
         */
        ITEM_TOSS(attack("shadow_strike")),
        WALK(AzCommand.create("base_controller", "animation.silver_chariot_requiem.walk", AzPlayBehaviors.LOOP)) {
            // Looping movement states may linger.
            public boolean mayLinger() {
                return true;
            }
        },
        FOLLOW_WALK(AzCommand.create("base_controller", "animation.silver_chariot_requiem.walk_follow",
            AzPlayBehaviors.LOOP)) {
            public boolean mayLinger() {
                return true;
            }
        },
        FOLLOW_RUN(AzCommand.create("base_controller", "animation.silver_chariot_requiem.run", AzPlayBehaviors.LOOP)) {
            public boolean mayLinger() {
                return true;
            }
        },
        SWIM(AzCommand.create("base_controller", "animation.silver_chariot_requiem.swim", AzPlayBehaviors.LOOP)) {
            public boolean mayLinger() {
                return true;
            }
        },
        GLIDE(AzCommand.create("base_controller", "animation.silver_chariot_requiem.glide", AzPlayBehaviors.LOOP)) {
            public boolean mayLinger() {
                return true;
            }
        },
        FLY(AzCommand.create("base_controller", "animation.silver_chariot_requiem.fly", AzPlayBehaviors.LOOP)) {
            public boolean mayLinger() {
                return true;
            }
        },
        FLY_MOVE(AzCommand.create("base_controller", "animation.silver_chariot_requiem.fly_move", AzPlayBehaviors.LOOP)) {
            public boolean mayLinger() {
                return true;
            }
        };

        private final AzCommand animator;

        State(AzCommand animator) {
            this.animator = animator;
        }

        private static AzCommand attack(String name) {
            // Attack animations hold their last frame until the state changes.
            return Attacks.createAnimationCommand("base_controller", "animation.silver_chariot_requiem." + name,
                AzPlayBehaviors.HOLD_ON_LAST_FRAME);
        }

        @Override
        public void playAnimation(SilverChariotRequiemEntity attacker) {
            animator.sendForEntity(attacker);
        }
    }
}
