/*
 * Runs a boss mob that guards a zone. A light shield makes it refuse most damage until one of its
 * light orbs is broken, which opens a timed vulnerable window in which its Arrow can be taken. The
 * server tick in m_8024_ drives the shared counters in a fixed order: zone setup, light and
 * vulnerability, orbs and bar, confinement, health scaling, Arrow tracking, buffs, Rebellion,
 * health phases and finally the combat state machine. Combat state and an attack sequence number
 * live in synced data, so clientTick can pick the animation. Without its Arrow the boss chases
 * whoever holds it, and its Requiem pulls the Arrow back and puts the zone to sleep.
 */
package net.evrarex.scr.boss;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

import mod.azure.azurelib.animation.dispatch.command.AzCommand;
import mod.azure.azurelib.animation.play_behavior.AzPlayBehaviors;

import net.arna.jcraft.api.AttackData;
import net.arna.jcraft.api.Attacks;
import net.arna.jcraft.api.component.living.CommonHitPropertyComponent;
import net.arna.jcraft.api.stand.StandEntity;
import net.arna.jcraft.api.stand.StandTypeUtil;
import net.arna.jcraft.common.entity.damage.JDamageSources;
import net.arna.jcraft.platform.JComponentPlatformUtils;
import net.evrarex.scr.SCRAnim;
import net.evrarex.scr.SCRConfig;
import net.evrarex.scr.SCRFx;
import net.evrarex.scr.SCRMod;
import net.evrarex.scr.ability.RequiemBodies;
import net.evrarex.scr.ability.RequiemSleepEffect;
import net.evrarex.scr.ability.RequiemSouls;
import net.evrarex.scr.ability.TurtleSwap;
import net.evrarex.scr.entity.LevelTracked;
import net.evrarex.scr.entity.LightOrbEntity;
import net.evrarex.scr.entity.LightSource;
import net.evrarex.scr.item.BossArrowItem;
import net.evrarex.scr.move.SCRSmokeAction;
import net.evrarex.scr.registry.SCREffects;
import net.evrarex.scr.registry.SCREntityTypes;
import net.evrarex.scr.registry.SCRItems;
import net.evrarex.scr.registry.SCRSounds;
import net.evrarex.scr.registry.SCRTriggers;
import net.evrarex.scr.world.RomeBossState;
import net.evrarex.scr.world.RomeLayout;
import net.evrarex.scr.world.RomeZones;
import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.util.Mth;
import net.minecraft.world.BossEvent;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * El jefe: Silver Chariot Requiem. Lo protege su luz; al romperla queda
 * vulnerable un rato y se le puede quitar la Flecha. Sin ella se
 * descontrola y va a por quien la tenga.
 */
public class RequiemBossEntity extends PathfinderMob implements LightSource, LevelTracked {
    /**
     * Translation key, used both as the entity name and as the title of the boss bar built in the
     * field bar.
     */
    public static final String NAME_KEY = "entity.jcraft_scr.requiem_boss";

    /**
     * Feeds the base attribute in createAttributes and the value set in the constructor; the live
     * maximum comes from scaleHealth, which reads SCRConfig instead.
     */
    public static final float MAX_HEALTH = 500f;
    public static final float HEALTH_PER_PLAYER = 150f;

    /** Estados de ataque, sincronizados con los clientes para las animaciones. */
    public static final int WALK = 0;
    /**
     * Each id is mapped to an animation name in clientTick, and the same number drives the switch
     * in tickCombat, so the two must stay in step.
     */
    public static final int BARRAGE = 1;
    public static final int PALM = 2;
    public static final int LIMB = 3;
    public static final int STAGGER = 4;
    public static final int REQUIEM = 5;
    public static final int REBELLION = 6;

    // Estado de combate y vulnerabilidad. En synced data porque lo leen
    // los clientes.
    private static final EntityDataAccessor<Integer> STATE =
            SynchedEntityData.m_135353_(RequiemBossEntity.class, EntityDataSerializers.f_135028_);
    /** Contador de ataques: los clientes reproducen su animación cuando cambia. */
    private static final EntityDataAccessor<Integer> SEQ =
            SynchedEntityData.m_135353_(RequiemBossEntity.class, EntityDataSerializers.f_135028_);
    /**
     * Set by onLightBroken and cleared by tickLight or lightBack; the damage check lets ordinary
     * hits through only while it is true.
     */
    private static final EntityDataAccessor<Boolean> VULNERABLE =
            SynchedEntityData.m_135353_(RequiemBossEntity.class, EntityDataSerializers.f_135035_);
    /** Tick de mundo en el que acaba la vulnerabilidad. */
    private static final EntityDataAccessor<Long> VULNERABLE_END =
            SynchedEntityData.m_135353_(RequiemBossEntity.class, EntityDataSerializers.f_244073_);
    /** Cuánto duró esa vulnerabilidad. */
    private static final EntityDataAccessor<Integer> VULNERABLE_LEN =
            SynchedEntityData.m_135353_(RequiemBossEntity.class, EntityDataSerializers.f_135028_);
    /** Si aún lleva su Flecha. */
    private static final EntityDataAccessor<Boolean> HAS_ARROW =
            SynchedEntityData.m_135353_(RequiemBossEntity.class, EntityDataSerializers.f_135035_);
    /** Jefes cuya Flecha volvió volando; tickArrow la recupera. */
    private static final Set<UUID> FLEW_BACK = ConcurrentHashMap.newKeySet();

    /** Velocidad de persecución sin Flecha. */
    private static final double BERSERK_CHASE = 1.45;
    /** Radio de búsqueda de blancos sin Flecha. */
    private static final double BERSERK_RANGE = 20.0;
    /** Velocidad al perseguir a quien lleva la Flecha. */
    private static final double HOLDER_CHASE = 1.9;
    /** Ticks sin localizar la Flecha antes de que vuelva sola. */
    private static final int ARROW_LOST_TICKS = 100;
    /** Ticks que la Flecha recién soltada queda en el suelo antes de poder recogerla. */
    private static final int ARROW_GRACE = 40;

    /**
     * Base movement value; m_8024_ resets the attribute to SPEED times the BOSS_SPEED config
     * factor every 20 ticks, so changing it here only changes the base.
     */
    private static final double SPEED = 0.16;
    /** Velocidad de persecución normal. */
    private static final double CHASE = 1.15;

    // Daños ajustables por system properties.
    static final float BARRAGE_DAMAGE = Float.parseFloat(
            System.getProperty("scr.boss.barrageDamage", "2.45"));
    private static final int BARRAGE_WINDUP = 6; // aviso antes del 1er golpe
    private static final int BARRAGE_HITS = 10; // golpes encadenados, cada 3 tics
    /**
     * With a 6-tick windup and a 3-tick gap, hits land at stateTicks 6, 9, 12 … 33, ten in all,
     * and the BARRAGE state ends at 42.
     */
    private static final int BARRAGE_INTERVAL = 3;
    static final float PALM_DAMAGE = Float.parseFloat(
            System.getProperty("scr.boss.palmDamage", "7.0"));
    /**
     * Used twice: the distance that starts a melee attack in WALK, and the horizontal reach in
     * strike, which adds half the target's width.
     */
    private static final double REACH = 3.2;
    /**
     * The tentacle starts only when the target is more than 5.2 and at most this many blocks away.
     */
    private static final double LIMB_RANGE = 12.0;
    /**
     * Length of the stun that onLightBroken starts; after it, endAttack(10) returns to WALK.
     */
    private static final int STAGGER_TICKS = 60;
    /**
     * Duration of the Stand Rebellion effect that castRebellion applies at amplifier 1.
     */
    private static final int REBELLION_TICKS = 120;
    private static final int BUFF_EVERY = 100; // ticks entre rondas de buff
    /** Duración del buff en ticks. */
    private static final int BUFF_TICKS = 300;
    /** Radio en el que crea orbes de luz para los jugadores. */
    private static final double ORB_RANGE = 32.0;
    /** Tope de orbes a la vez. */
    private static final int MAX_ORBS = 8;
    /** Ticks que recuerda a quien le atacó fuera de su zona. */
    private static final int AGGRO_MEMORY = 1200;
    /** Fracciones de vida en las que lanza un Requiem. */
    private static final float[] PHASES = {0.75f, 0.5f, 0.25f};
    /** Ganchos de prueba: fuerza ciclos concretos ("barrage"/"palm"). */
    private static final String FORCE = System.getProperty("scr.boss.force", "");

    /**
     * One bar per boss; updateBar shows it only to players inside the zone, and it is also
     * registered in BARS so forgetPlayer can reach it.
     */
    private final ServerBossEvent bar =
            new ServerBossEvent(Component.m_237115_(NAME_KEY),
                    BossEvent.BossBarColor.PURPLE, BossEvent.BossBarOverlay.NOTCHED_10);
    /** Todas las barras vivas, débiles para no retener jefes muertos. */
    private static final Set<ServerBossEvent> BARS =
            Collections.newSetFromMap(new WeakHashMap<>());

    /**
     * Stays null until spawnInRome, summon, a loaded "Zone" tag or initZone sets it; most server
     * helpers return early or give empty results while it is null.
     */
    @Nullable
    private BoundingBox zone;
    /**
     * Filled lazily by loadWaypoints and left empty when the zone does not match the Rome layout
     * size; callers then fall back to random surface points.
     */
    private final List<BlockPos> waypoints = new ArrayList<>();

    /** entidad -> tick en el que le atacó por última vez. */
    private final Map<UUID, Integer> aggro = new HashMap<>();
    // Último reflejo por atacante, para no repetirlo cada golpe.
    private final Map<UUID, Integer> reflected = new HashMap<>();
    // Último aviso de escudo por jugador.
    private final Map<UUID, Integer> shielded = new HashMap<>();
    /** Orbe de luz de cada jugador. */
    private final Map<UUID, LightOrbEntity> orbs = new HashMap<>();

    /**
     * Counts down the vulnerable window, one per tick in tickLight; 0 means not vulnerable.
     */
    private int vulnerableTicks;
    /**
     * Counts down the dark period after vulnerability ends; reaching 0 calls lightBack.
     */
    private int lightRegen;
    /**
     * Ticks since the last setState; tickCombat increments it before the switch, so the first
     * combat tick in a new state sees 1.
     */
    private int stateTicks;
    /**
     * Number of barrage hits dealt in the current BARRAGE state; setState resets it.
     */
    private int hitsDone;
    /**
     * Ticks before another melee or limb attack may start from WALK; set by endAttack and
     * decremented at the end of each server tick.
     */
    private int attackCooldown;
    /**
     * Extra cooldown set to 160 after a completed tentacle pull.
     */
    private int limbCooldown;
    /**
     * Grows by 20 at each confine check made outside the zone; at 100 the boss is teleported back.
     */
    private int outsideTicks;
    /**
     * Starts at 400, so the first Rebellion check may fire as soon as the configured interval in
     * ticks is 400 or less.
     */
    private int rebellionTimer = 400;
    /**
     * Starts at BUFF_EVERY, so the first server tick with a zone already applies the buff.
     */
    private int buffTimer = BUFF_EVERY;
    /**
     * Index into PHASES of the next health threshold; it reaches PHASES.length after the last
     * Requiem phase and is saved as "Phases".
     */
    private int phasesDone;
    /** Tras el Requiem por recuperar la luz se teletransporta lejos. */
    private boolean teleportAfterRequiem;
    /** Bloquea las subidas de vida salvo las del escalado por jugadores. */
    private boolean healthLocked;
    /** Al que está atrapando con el tentáculo. */
    @Nullable
    private LivingEntity pulled;
    /** Su Flecha suelta en el suelo. */
    @Nullable
    private ItemEntity looseArrow;
    /** Ticks sin localizar la Flecha. */
    private int arrowMissing;
    /** Quien lleva la Flecha. */
    @Nullable
    private LivingEntity arrowHolder;
    /** Último blanco sin Flecha, para el registro. */
    @Nullable
    private LivingEntity lastBerserkTarget;

    // Secuencia ya reproducida en cliente.
    private int playedSeq = -1;
    // Último bucle pedido en cliente (idle/caminar/correr). "" = ninguno aún.
    private String playedLoop = "";
    // Último ataque pedido en cliente y cuándo, para volver a pedirlo si se pierde.
    private String playedAnim = "";
    /**
     * Client tick at which the current attack animation was first requested; retries in clientTick
     * stop 10 ticks after it.
     */
    private int playedAt;
    /**
     * Health is locked from the start, so only scaleHealth and loading can raise it.
     */
    public RequiemBossEntity(EntityType<? extends RequiemBossEntity> type, Level level) {
        super(type, level);
        this.m_21530_();
        this.f_21364_ = (int) MAX_HEALTH;
        this.healthLocked = true;
    }

    /**
     * Builds the attribute set, starting the attribute f_22276_ at MAX_HEALTH; scaleHealth later
     * rewrites that same attribute.
     */
    public static AttributeSupplier.Builder createAttributes() {
        return PathfinderMob.m_21552_()
                .m_22268_(Attributes.f_22276_, MAX_HEALTH)
                .m_22268_(Attributes.f_22279_, SPEED)
                .m_22268_(Attributes.f_22277_, 64.0)
                .m_22268_(Attributes.f_22278_, 1.0);
    }

    /**
     * Creates the boss at the centre of the block at, with a random body rotation, and fixes its
     * zone from the two corner positions.
     */
    public static void spawnInRome(ServerLevelAccessor level, BlockPos at,
                                   BlockPos zoneMin, BlockPos zoneMax) {
        RequiemBossEntity boss = SCREntityTypes.REQUIEM_BOSS.get().m_20615_(level.m_6018_());
        // m_20615_ may give null, in which case nothing is spawned.
        if (boss != null) {
            boss.m_7678_(at.m_123341_() + 0.5, at.m_123342_(), at.m_123343_() + 0.5,
                    level.m_213780_().m_188501_() * 360f, 0f);
            boss.zone = BoundingBox.m_162375_(zoneMin, zoneMax);
            level.m_7967_(boss);
        }
    }

    /** Lo hace aparecer en una zona, con humo y sonido. */
    public static RequiemBossEntity summon(ServerLevel level, Vec3 at, BoundingBox zone) {
        // Unlike spawnInRome, this builds the entity directly and also marks the zone's boss as
        // alive in RomeBossState, so the zone's state follows the new spawn.
        RequiemBossEntity boss = new RequiemBossEntity(SCREntityTypes.REQUIEM_BOSS.get(), level);
        boss.m_7678_(at.f_82479_, at.f_82480_, at.f_82481_,
                level.f_46441_.m_188501_() * 360f, 0f);
        boss.zone = zone;
        level.m_7967_(boss);
        RomeBossState.get(level).setDead(zone, false);
        // Smoke, a colour column and a sound play at the arrival point after the entity is added.
        SCRSmokeAction.puff(level, at.m_82520_(0, 1, 0), 40, 0.7);
        SCRFx.column(level, SCRFx.PURPLE_TO_BLACK, at, 8, 60);
        level.m_6263_(null, at.f_82479_, at.f_82480_, at.f_82481_,
                SoundEvents.f_12563_, SoundSource.HOSTILE, 2f, 0.6f);
        return boss;
    }

    /* --------------------------------------------------------------------
     * IA
     * ----------------------------------------------------------------- */

    @Override
    protected void m_8097_() {
        // Default synced values; VULNERABLE_LEN starts at 200 so vulnerableWindow has a sensible
        // size before any light has been broken.
        super.m_8097_();
        this.f_19804_.m_135372_(STATE, WALK);
        this.f_19804_.m_135372_(SEQ, 0);
        this.f_19804_.m_135372_(VULNERABLE, false);
        this.f_19804_.m_135372_(VULNERABLE_END, 0L);
        this.f_19804_.m_135372_(VULNERABLE_LEN, 200);
        this.f_19804_.m_135372_(HAS_ARROW, true);
    }

    @Override
    protected void m_8099_() {
        // Only the wander and look-around goals exist; tickCombat sets the target itself, and the
        // wander goal steps aside whenever a target is set.
        this.f_21345_.m_25352_(1, new WanderStreetsGoal());
        this.f_21345_.m_25352_(2, new RandomLookAroundGoal(this));
        // Sin TargetGoal: el blanco lo eligen currentTarget y berserkTarget.
    }

    public int getState() {
        return this.f_19804_.m_135370_(STATE);
    }

    public boolean isVulnerable() {
        return this.f_19804_.m_135370_(VULNERABLE);
    }

    /** Ticks de vulnerabilidad que quedan. */
    public int vulnerableTicksLeft() {
        // Remaining ticks come from world time, so clients can show them without ticking
        // vulnerableTicks; for example, end 1200 at time 1150 with a 200-tick window gives 50, and
        // the result is clipped to 0…window.
        if (!this.isVulnerable()) {
            return 0;
        }
        long left = this.f_19804_.m_135370_(VULNERABLE_END) - this.m_9236_().m_46467_();
        return (int) Math.max(0, Math.min(this.vulnerableWindow(), left));
    }

    /** Ventana entera de la última vulnerabilidad. */
    public int vulnerableWindow() {
        // Never below 1, even if a load stores 0.
        return Math.max(1, this.f_19804_.m_135370_(VULNERABLE_LEN));
    }

    public boolean hasArrow() {
        return this.f_19804_.m_135370_(HAS_ARROW);
    }

    @Nullable
    public BoundingBox zone() {
        return this.zone;
    }

    /**
     * SEQ always increases, even when the new state equals the old one, so clients replay the
     * attack; stateTicks and hitsDone restart for the new state.
     */
    private void setState(int state) {
        this.f_19804_.m_135381_(STATE, state);
        this.f_19804_.m_135381_(SEQ, this.f_19804_.m_135370_(SEQ) + 1);
        this.stateTicks = 0;
        this.hitsDone = 0;
    }

    /**
     * Returns the same field as zone().
     */
    @Nullable
    public BoundingBox getZone() {
        return this.zone;
    }

    @Override
    public void m_5634_(float amount) {
        // no se cura
    }

    @Override
    public void m_21153_(float health) {
        // While locked and alive, any attempt to raise health is dropped; lowering it, or any
        // change after death, goes through.
        if (this.healthLocked && health > this.m_21223_() && this.m_6084_()) {
            return; // las subidas solo las hace el escalado por jugadores
        }
        super.m_21153_(health);
    }

    @Override
    public boolean m_6673_(DamageSource source) {
        // Sources with tag f_268738_ are never refused; sources with tags f_268549_ or f_268581_,
        // or type f_268612_, are always refused before any Arrow logic runs.
        if (source.m_269533_(DamageTypeTags.f_268738_)) {
            return false;
        }
        if (source.m_269533_(DamageTypeTags.f_268549_)
                || source.m_269533_(DamageTypeTags.f_268581_)
                || source.m_276093_(DamageTypes.f_268612_)) {
            return true;
        }
        // Mientras otro lleve la Flecha, solo el portador puede dañarle.
        if (this.shieldedFrom(source)) {
            return true;
        }
        // Provocation comes after the shield check, so attackers blocked by the Arrow shield are
        // not added to aggro and get no reflected hit.
        this.provoke(source);
        // A hit from the player holding the Arrow skips the vulnerability rule and is judged only
        // by the superclass.
        if (this.holderHit(source)) {
            return super.m_6673_(source);
        }
        // Solo recibe daño vulnerable y fuera de su Requiem.
        return !this.isVulnerable() || this.getState() == REQUIEM
                || super.m_6673_(source);
    }

    /** Golpe (o su Stand) del jugador que ahora mismo lleva la Flecha. */
    private boolean holderHit(DamageSource source) {
        // A Stand's hit counts as its user's, so a holder attacking through a Stand still passes.
        Entity attacker = source.m_7639_();
        if (attacker instanceof StandEntity<?, ?> stand && stand.getUser() != null) {
            attacker = stand.getUser();
        }
        return !this.m_9236_().f_46443_
                && attacker != null && attacker == this.playerHolder();
    }

    /** Jugador vivo que lleva la Flecha, o null. */
    @Nullable
    private Player playerHolder() {
        // Only valid while the boss itself lacks the Arrow; a dead player, or a player for whom
        // m_5833_ holds, does not count as holder.
        if (!this.hasArrow() && this.arrowHolder instanceof Player player
                && player.m_6084_() && !player.m_5833_()) {
            return player;
        }
        return null;
    }

    /** Al jugador que lleva la Flecha le multiplica el daño. */
    private float vsHolder(@Nullable LivingEntity target, float damage) {
        // Example: with ARROW_HOLDER_DAMAGE at 2.0, a 7.0 palm against the holder becomes 14.0;
        // everyone else takes the unmodified value.
        if (target != null && target == this.playerHolder()) {
            float more = damage * SCRConfig.get(SCRConfig.ARROW_HOLDER_DAMAGE).floatValue();
            SCRMod.LOGGER.debug("[SCR] Jefe: golpe a {} (tiene la Flecha): {} -> {}",
                    target.m_7755_().getString(), damage, more);
            return more;
        }
        return damage;
    }

    /** ¿Lleva la Flecha un Diavolo vivo? */
    private boolean diavoloHolds() {
        // Only true for a live DiavoloEntity recorded as arrowHolder by tickArrow.
        return !this.hasArrow() && this.arrowHolder instanceof DiavoloEntity d
                && d.m_6084_();
    }

    /**
     * Escudo de la Flecha: si la lleva un jugador, solo él puede dañarle;
     * si la lleva Diavolo, nadie. Avisa al atacante bloqueado.
     */
    private boolean shieldedFrom(DamageSource source) {
        // Both checks run only on the server, so on clients the shield never refuses a hit.
        Player holder = this.m_9236_().f_46443_
                ? null : this.playerHolder();
        boolean diavolo = !this.m_9236_().f_46443_ && this.diavoloHolds();
        if (holder == null && !diavolo) {
            return false;
        }
        Entity attacker = source.m_7639_();
        // Stand hits are traced back to their user before the comparison.
        if (attacker instanceof StandEntity<?, ?> stand && stand.getUser() != null) {
            attacker = stand.getUser();
        }
        // Null attackers, the boss itself and the holder always pass; every other attacker is
        // blocked. When Diavolo holds the Arrow, holder is null.
        if (attacker == null || attacker == holder || attacker == this) {
            return false;
        }
        // Only server players get the warning; other blocked attackers are refused silently.
        if (attacker instanceof ServerPlayer p
                && this.m_9236_() instanceof ServerLevel level) {
            Integer last = this.shielded.get(p.m_20148_());
            // The warning is throttled per player UUID: at most once every 40 ticks, while every
            // blocked hit is still refused.
            if (last == null || this.f_19797_ - last >= 40) {
                this.shielded.put(p.m_20148_(), this.f_19797_);
                p.m_5661_((diavolo
                                ? Component.m_237115_("message.jcraft_scr.boss.arrow_shield_diavolo")
                                : Component.m_237110_("message.jcraft_scr.boss.arrow_shield",
                                        holder.m_5446_()))
                        .m_130940_(ChatFormatting.GOLD), true);
                // Particles appear 1.2 blocks up and 0.6 blocks toward the attacker on the
                // horizontal plane, marking the side the hit came from.
                Vec3 at = this.m_20182_().m_82520_(0, 1.2, 0)
                        .m_82549_(p.m_20182_().m_82546_(this.m_20182_())
                                .m_82542_(1, 0, 1).m_82541_().m_82490_(0.6));
                level.m_8767_(ParticleTypes.f_123810_, at.f_82479_, at.f_82480_,
                        at.f_82481_, 10, 0.2, 0.4, 0.2, 0.05);
                level.m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(),
                        SoundEvents.f_12346_, SoundSource.HOSTILE, 1f, 0.8f);
            }
        }
        return true;
    }

    /** Apunta al atacante en la memoria de agro y, sin vulnerabilidad, le refleja el golpe. */
    private void provoke(DamageSource source) {
        // Client-side damage checks do nothing here, so aggro and reflection exist only on the
        // server.
        if (this.m_9236_().f_46443_) {
            return;
        }
        Entity attacker = source.m_7639_();
        if (attacker instanceof StandEntity<?, ?> stand && stand.getUser() != null) {
            attacker = stand.getUser();
        }
        if (ignores(attacker)) {
            return;
        }
        if (attacker instanceof LivingEntity living && living != this && living.m_6084_()) {
            // The log line is written only the first time an entity enters aggro; later hits just
            // refresh its time.
            if (!this.aggro.containsKey(living.m_20148_())) {
                SCRMod.ability("Jefe: {} lo provocó", living.m_7755_().getString());
            }
            this.aggro.put(living.m_20148_(), this.f_19797_); // reinicia el reloj
            // The reflection fires only while the light shield is up, and never for the Arrow
            // holder, whose hits go through.
            if (!this.isVulnerable() && !this.holderHit(source)
                    && this.m_9236_() instanceof ServerLevel level) {
                this.reflect(level, living);
            }
        }
    }

    /** Devuelve el golpe al atacante, como mucho una vez cada 10 ticks por atacante. */
    private void reflect(ServerLevel level, LivingEntity attacker) {
        // Throttled per attacker: with the last reflection at tick 100, hits at 101…109 return
        // early and one at 110 reflects again.
        Integer last = this.reflected.get(attacker.m_20148_());
        if (last != null && this.f_19797_ - last < 10) {
            return;
        }
        this.reflected.put(attacker.m_20148_(), this.f_19797_);
        Vec3 away = attacker.m_20182_().m_82546_(this.m_20182_())
                .m_82542_(1, 0, 1).m_82541_();
        // Knocks the attacker 0.6 away horizontally and 0.15 up, with stun 4 and damage 1.5 in the
        // same argument slots that strike fills with stun and damage.
        Attacks.damageLogic(level, attacker, new AttackData(
                away.m_82490_(0.6).m_82520_(0, 0.15, 0),
                4, 1, false, 1.5f, false, 0,
                JDamageSources.create(level, JDamageSources.STAND, this),
                this, CommonHitPropertyComponent.HitAnimation.MID, null, false, true));
        Vec3 p = this.m_20182_().m_82520_(0, 1.2, 0).m_82549_(away.m_82490_(0.5));
        level.m_8767_(ParticleTypes.f_123808_, p.f_82479_, p.f_82480_, p.f_82481_,
                12, 0.3, 0.4, 0.3, 0.3);
        level.m_8767_(SCRFx.PURPLE_TO_BLACK, p.f_82479_, p.f_82480_, p.f_82481_,
                8, 0.3, 0.4, 0.3, 0);
        level.m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(),
                SoundEvents.f_276532_, SoundSource.HOSTILE, 1.2f, 0.6f);
    }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        // Effects run only when the superclass accepted the hit, so blood and Arrow theft never
        // follow a refused hit.
        boolean hurt = super.m_6469_(source, amount);
        if (hurt && this.m_9236_() instanceof ServerLevel level) {
            level.m_8767_(SCRFx.BLOOD, this.m_20185_(), this.m_20186_() + 1.2,
                    this.m_20189_(), 6, 0.3, 0.4, 0.3, 0);
            // Un golpe directo de jugador por su lado izquierdo le quita la Flecha.
            if (source.m_7639_() instanceof Player p
                    && source.m_7640_() == p
                    && this.onLeftSide(p)) {
                this.stealArrow(p);
            }
        }
        return hurt;
    }

    /** ¿Está la entidad a su izquierda? */
    private boolean onLeftSide(Entity e) {
        // The offset to the entity is compared with the facing (fx, fz); the ratio is the sine of
        // the angle between them. With facing (0, 1) and an offset of (2, 0), (2·1 − 0·0)/2 = 1 >
        // 0.3, so the entity counts as on the left; about 17° off the facing line is the
        // threshold.
        float r = this.f_20883_ * Mth.f_14181_;
        double fx = -Mth.m_14031_(r); // su frente
        double fz = Mth.m_14089_(r);
        Vec3 to = e.m_20182_().m_82546_(this.m_20182_());
        double len = Math.sqrt(to.f_82479_ * to.f_82479_ + to.f_82481_ * to.f_82481_);
        // Entities almost on top of the boss, within 0.1 blocks horizontally, never count as left.
        return len > 0.01
                && (to.f_82479_ * fz - to.f_82481_ * fx) / len > 0.3;
    }

    /** Clic derecho de cerca mientras está vulnerable: le quita la Flecha. */
    @Override
    protected InteractionResult m_6071_(Player player, InteractionHand hand) {
        // Main hand only, within 4.5 blocks, while vulnerable and still holding the Arrow; any
        // other click falls through to the superclass.
        if (hand == InteractionHand.MAIN_HAND && this.isVulnerable()
                && this.hasArrow() && this.m_20270_(player) <= 4.5) {
            if (!this.m_9236_().f_46443_) {
                this.stealArrow(player);
            }
            // The client reports success without changing state; only the server calls stealArrow.
            return InteractionResult.m_19078_(this.m_9236_().f_46443_);
        }
        return super.m_6071_(player, hand);
    }

    /** Le quita la Flecha y la tira hacia el ladrón. */
    private void stealArrow(Player by) {
        // All four conditions are rechecked, so calls from m_6469_ outside the vulnerable window
        // do nothing.
        if (this.m_9236_() instanceof ServerLevel level && this.hasArrow()
                && this.isVulnerable() && SCRConfig.get(SCRConfig.ARROW_STEAL).booleanValue()) {
            this.f_19804_.m_135381_(HAS_ARROW, false);
            // The negative value is the grace period: tickArrow adds 5 per scan while the Arrow
            // lies loose and may pick it up only once the value is 0, so 40 ticks later.
            this.arrowMissing = -ARROW_GRACE; // un rato en el suelo antes de poder recogerla
            Vec3 from = this.m_20182_().m_82520_(0, 1.3, 0);
            Vec3 toward = by.m_20182_().m_82546_(this.m_20182_())
                    .m_82542_(1, 0, 1).m_82541_();
            // The Arrow leaves from 1.3 blocks up, moving 0.45 toward the thief horizontally and
            // 0.35 upward; looseArrow keeps the item so tickCombat can walk to it.
            this.looseArrow = BossArrowItem.drop(level, BossArrowItem.of(this), from,
                    toward.m_82490_(0.45).m_82520_(0, 0.35, 0));
            level.m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(),
                    SoundEvents.f_12516_, SoundSource.HOSTILE, 2f, 0.7f);
            level.m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(),
                    SoundEvents.f_12363_, SoundSource.HOSTILE, 1.5f, 1.3f);
            level.m_8767_(ParticleTypes.f_123810_, from.f_82479_, from.f_82480_, from.f_82481_,
                    25, 0.3, 0.3, 0.3, 0.15);
            // Everyone in the zone learns who took the Arrow; the thief also fires the arrow_thief
            // trigger.
            for (ServerPlayer p : this.playersInZone(level)) {
                p.m_5661_(Component.m_237110_("message.jcraft_scr.boss.arrow_stolen", by.m_5446_())
                        .m_130940_(ChatFormatting.GOLD), false);
            }
            SCRMod.ability("Jefe: {} le arrebató la Flecha; se descontrola", by.m_7755_().getString());
            SCRTriggers.fire(by, "arrow_thief");
        }
    }

    /** ¿Se le puede quitar la Flecha ahora? */
    boolean robbable() {
        // Package-level test used by the Diavolo code before attempting a theft.
        return this.hasArrow() && this.isVulnerable()
                && SCRConfig.get(SCRConfig.ARROW_STEAL).booleanValue();
    }

    /**
     * Diavolo solo la roba tras el retraso configurado dentro de la ventana
     * de vulnerabilidad (como mucho hasta 20 ticks antes de que acabe).
     */
    boolean robbableByDiavolo() {
        // Elapsed time is len − vulnerableTicks, and it must reach the smaller of the configured
        // delay in ticks and len − 20. Example: delay 3 and len 200 give min(60, 180) = 60, so
        // theft is possible once vulnerableTicks ≤ 140; a delay of 20 caps at 180.
        int len = this.f_19804_.m_135370_(VULNERABLE_LEN);
        return this.robbable() && len - this.vulnerableTicks
                >= Math.min(SCRConfig.get(SCRConfig.DIAVOLO_STEAL_DELAY) * 20, len - 20);
    }

    /** Diavolo le roba la Flecha. Devuelve la Flecha o ItemStack vacío. */
    ItemStack robbedByDiavolo() {
        // Unlike stealArrow nothing is dropped: the stack is returned to the caller, arrowMissing
        // and looseArrow reset, and the next tickArrow scan finds Diavolo through
        // DiavoloEntity.holder.
        if (this.robbableByDiavolo()
                && this.m_9236_() instanceof ServerLevel level) {
            this.f_19804_.m_135381_(HAS_ARROW, false);
            this.arrowMissing = 0;
            this.looseArrow = null;
            level.m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(),
                    SoundEvents.f_12363_, SoundSource.HOSTILE, 1.5f, 1.3f);
            SCRMod.ability("Jefe: Diavolo le roba la Flecha");
            return BossArrowItem.of(this);
        }
        return ItemStack.f_41583_;
    }

    /**
     * Su Requiem le devuelve la Flecha: la quita de inventarios de jugadores,
     * de los Diavolo y del suelo.
     */
    private void reclaimArrow(ServerLevel level) {
        // Returns at once if the boss already holds the Arrow, so a Requiem cast while armed
        // changes nothing here.
        if (this.hasArrow()) {
            return;
        }
        String from = "nadie";
        for (ServerPlayer p : level.m_7654_().m_6846_().m_11314_()) {
            // The main inventory list is copied and the stack from m_21206_ is appended, so both
            // places are scanned; matching stacks are emptied in place through m_41764_(0).
            List<ItemStack> slots = new ArrayList<>(p.m_150109_().f_35974_);
            slots.add(p.m_21206_());
            for (ItemStack stack : slots) {
                // Matching uses the owner UUID stored on the stack, so Arrows of other bosses are
                // left alone.
                if (this.m_20148_().equals(BossArrowItem.owner(stack))) {
                    stack.m_41764_(0);
                    from = p.m_7755_().getString();
                }
            }
        }
        // Every loaded Diavolo is asked to drop this boss's Arrow; from keeps only the last source
        // found, which is used in the log.
        for (DiavoloEntity d : level.m_143280_(SCREntityTypes.DIAVOLO.get(), e -> true)) {
            if (d.loseArrow(this.m_20148_())) {
                from = "Diavolo";
            }
        }
        // Loose Arrow item entities owned by this boss anywhere in the level are discarded.
        for (ItemEntity item : level.m_143280_(EntityType.f_20461_,
                i -> this.m_20148_().equals(BossArrowItem.owner(i.m_32055_())))) {
            item.m_146870_();
            from = "el suelo";
        }
        for (ServerPlayer p : this.playersInZone(level)) {
            p.m_5661_(Component.m_237115_("message.jcraft_scr.boss.arrow_requiem")
                    .m_130940_(ChatFormatting.DARK_PURPLE), false);
        }
        // recoverArrow runs even if no copy was found, so the Requiem always restores the Arrow.
        this.recoverArrow(level, "su Requiem la trae de vuelta; la tenía " + from);
    }

    /** Marca que la Flecha de ese jefe volvió volando. */
    public static void arrowFlewBack(UUID boss) {
        // Static so code without the boss instance can flag it by UUID; tickArrow consumes the
        // flag on the boss's next tick.
        FLEW_BACK.add(boss);
    }

    /**
     * Sin Flecha, cada 5 ticks la busca: suelta en el suelo, en Diavolo o en
     * un jugador. Si no aparece en ARROW_LOST_TICKS, vuelve sola.
     */
    private void tickArrow(ServerLevel level) {
        // While armed, any pending flag is discarded so a stale one cannot trigger a later
        // recovery.
        if (this.hasArrow()) {
            FLEW_BACK.remove(this.m_20148_());
            return;
        }
        if (FLEW_BACK.remove(this.m_20148_())) {
            this.recoverArrow(level, "volvió volando");
            return;
        }
        // The scan below runs every 5 ticks; the arrowMissing steps of 5 match that period.
        if (this.f_19797_ % 5 != 0) {
            return;
        }
        // With a zone the search box is the zone grown by 16 horizontally and 32 vertically;
        // without one, 64 around the boss's box.
        AABB area = this.zone == null ? this.m_20191_().m_82400_(64)
                : AABB.m_82321_(this.zone).m_82377_(16, 32, 16);
        // Both looseArrow and arrowHolder are rebuilt from scratch each scan; before keeps the old
        // holder so a change can be announced.
        this.looseArrow = null;
        LivingEntity before = this.arrowHolder;
        this.arrowHolder = null;
        // Solo cuenta la Flecha de este jefe.
        for (ItemEntity item : level.m_6443_(ItemEntity.class, area,
                i -> i.m_6084_() && this.m_20148_().equals(BossArrowItem.owner(i.m_32055_())))) {
            if (this.looseArrow == null
                    || item.m_20280_(this) < this.looseArrow.m_20280_(this)) {
                this.looseArrow = item; // la suelta más cercana
            }
        }
        // From the −40 grace value, each scan adds 5 capped at 0, so the first pickup chance comes
        // 8 scans after the drop, and only within 2.2 blocks.
        if (this.looseArrow != null) {
            this.arrowMissing = Math.min(0, this.arrowMissing + 5);
            // Pasado el margen, la recoge si está a menos de 2,2 bloques.
            if (this.arrowMissing == 0 && this.m_20280_(this.looseArrow) < 2.2 * 2.2) {
                this.looseArrow.m_146870_();
                this.looseArrow = null;
                this.recoverArrow(level, "la recogió del suelo");
            }
            // A loose Arrow takes priority; holders are not searched while one lies on the ground.
            return;
        }
        // A Diavolo holding the Arrow is found first; the player loop then stops at its first
        // iteration.
        net.evrarex.scr.boss.DiavoloEntity diavolo =
                net.evrarex.scr.boss.DiavoloEntity.holder(level, this.m_20148_());
        if (diavolo != null) {
            this.arrowMissing = 0;
            this.arrowHolder = diavolo;
        }
        // Scans every player in the level, not only the zone; the loop breaks as soon as a holder
        // is known, checking the stack from m_21206_ and then the main inventory.
        for (ServerPlayer p : level.m_6907_()) {
            if (this.arrowHolder != null) {
                break;
            }
            if (this.m_20148_().equals(BossArrowItem.owner(p.m_21206_()))) {
                this.arrowHolder = p;
            }
            for (ItemStack stack : p.m_150109_().f_35974_) {
                if (this.m_20148_().equals(BossArrowItem.owner(stack))) {
                    this.arrowHolder = p;
                }
            }
        }
        if (this.arrowHolder != null) {
            this.arrowMissing = 0;
            // Messages and the sound play only when the holder changes, not on every 5-tick scan.
            if (this.arrowHolder != before) {
                SCRMod.ability("Jefe (sin Flecha): la tiene {}; va por él", this.arrowHolder.m_7755_().getString());
                if (this.arrowHolder instanceof Player holder) {
                    for (ServerPlayer p : this.playersInZone(level)) {
                        p.m_5661_(Component.m_237110_("message.jcraft_scr.boss.arrow_holder", holder.m_5446_())
                                .m_130940_(ChatFormatting.GOLD), false);
                    }
                    holder.m_5661_(Component.m_237115_("message.jcraft_scr.boss.arrow_you")
                            .m_130940_(ChatFormatting.LIGHT_PURPLE), true);
                    level.m_6263_(null, holder.m_20185_(), holder.m_20186_(), holder.m_20189_(),
                            SoundEvents.f_11700_, SoundSource.PLAYERS, 0.8f, 1.5f);
                }
            }
            return;
        }
        // With no loose Arrow and no holder, each scan adds 5; after 20 such scans, 100 ticks, the
        // Arrow returns by itself.
        if ((this.arrowMissing += 5) >= ARROW_LOST_TICKS) {
            this.recoverArrow(level, "no estaba en ningún lado");
        }
    }

    /** Vuelve a tener la Flecha. */
    private void recoverArrow(ServerLevel level, String why) {
        // Shared by all recovery paths: sets the flag, clears the tracking fields and announces
        // the return to the zone.
        this.f_19804_.m_135381_(HAS_ARROW, true);
        if (this.zone != null) {
            // Asks RomeBossState for a new Arrow generation for this zone.
            RomeBossState.get(level).newArrowGen(this.zone);
        }
        this.arrowHolder = null;
        this.arrowMissing = 0;
        this.looseArrow = null;
        level.m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(),
                SoundEvents.f_12516_, SoundSource.HOSTILE, 2f, 0.5f);
        level.m_8767_(ParticleTypes.f_123810_, this.m_20185_(), this.m_20186_() + 1.3,
                this.m_20189_(), 30, 0.3, 0.5, 0.3, 0.1);
        for (ServerPlayer p : this.playersInZone(level)) {
            p.m_5661_(Component.m_237115_("message.jcraft_scr.boss.arrow_back")
                    .m_130940_(ChatFormatting.LIGHT_PURPLE), true);
        }
        SCRMod.ability("Jefe: recupera su Flecha ({})", why);
    }

    /** Diavolo y Giorno no le provocan ni son blanco suyo. */
    public static boolean ignores(@Nullable Entity e) {
        // Used by provocation, target searches, strike and Requiem, so these two entity types are
        // exempt from all of them.
        return e instanceof DiavoloEntity || e instanceof GiornoEntity;
    }

    /** Sin Flecha: el ser vivo más cercano dentro de BERSERK_RANGE. */
    @Nullable
    private LivingEntity berserkTarget(ServerLevel level) {
        // Starts with BERSERK_RANGE squared as the bound, so only entities closer than 20 blocks
        // can win, and the nearest one wins.
        LivingEntity best = null;
        double bestD = BERSERK_RANGE * BERSERK_RANGE;
        for (LivingEntity e : level.m_6443_(LivingEntity.class, this.m_20191_().m_82400_(BERSERK_RANGE),
                e1 -> e1 != this && e1.m_6084_() && !(e1 instanceof RomeNpc) && !(e1 instanceof StandEntity)
                        && !ignores(e1) && !(e1 instanceof ArmorStand)
                        && (!(e1 instanceof Player p) || !p.m_5833_() && !p.m_7500_()))) {
            double d = e.m_20280_(this);
            // With a zone, the candidate must also lie in the plan of zone.m_191961_(6).
            if (d < bestD && (this.zone == null
                    || RomeZones.inPlan(this.zone.m_191961_(6), e.m_20185_(), e.m_20189_()))) {
                bestD = d;
                best = e;
            }
        }
        return best;
    }

    @Override
    public void m_6667_(DamageSource source) {
        // After the superclass, the server removes the boss's orbs, marks the zone dead, makes the
        // CocoJumbo entity vanish and tells zone players.
        super.m_6667_(source);
        if (this.m_9236_() instanceof ServerLevel level) {
            SCRMod.ability("Jefe: derrotado por {}",
                    source.m_7639_() == null ? "?" : source.m_7639_().m_7755_().getString());
            this.orbs.values().forEach(Entity::m_146870_);
            this.orbs.clear();
            if (this.zone != null) {
                RomeBossState.get(level).setDead(this.zone, true);
                CocoJumboEntity.vanish(level, this.zone);
            }
            for (ServerPlayer p : this.playersInZone(level)) {
                p.m_5661_(Component.m_237115_("message.jcraft_scr.boss.defeated")
                        .m_130940_(ChatFormatting.GOLD), true);
                SCRTriggers.fire(p, "boss_defeated");
            }
        }
    }

    @Override
    protected void m_6153_() {
        // Se deshace en partículas durante 80 ticks.
        ++this.f_20919_;
        // The death counter f_20919_ is advanced here and passed to RequiemCrumble each tick;
        // removal with KILLED happens once it reaches RequiemCrumble.DURATION and only if the
        // entity is not already removed.
        if (this.m_9236_() instanceof ServerLevel level) {
            RequiemCrumble.tick(this, level, this.f_20919_);
            if (this.f_20919_ >= RequiemCrumble.DURATION && !this.m_213877_()) {
                this.m_142687_(RemovalReason.KILLED);
            }
        }
    }

    @Override
    protected void m_7472_(DamageSource source, int looting, boolean recentlyHit) {
        super.m_7472_(source, looting, recentlyHit);
        // Drops one REQUIEM_ARROW after the superclass loot, then calls m_32064_ and
        // m_146915_(true) on the dropped item when it exists.
        ItemEntity arrow = this.m_19998_(SCRItems.REQUIEM_ARROW.get());
        SCRMod.ability("Jefe: suelta la Flecha Requiem ({})",
                arrow == null ? "null" : arrow.m_20182_());
        if (arrow != null) {
            arrow.m_32064_();
            arrow.m_146915_(true);
        }
    }

    /**
     * This and the next overrides give fixed answers whatever the arguments, and m_7324_ is empty,
     * so the boss pushes nothing it collides with.
     */
    @Override
    public boolean m_142535_(float distance, float multiplier, DamageSource source) {
        return false;
    }

    @Override
    public boolean m_6040_() {
        return true;
    }

    @Override
    public boolean m_6094_() {
        return false;
    }

    @Override
    protected void m_7324_(net.minecraft.world.entity.Entity entity) {
        // no empuja entidades por colisión
    }

    @Override
    public boolean m_6785_(double distance) {
        return false;
    }

    @Override
    public boolean m_6052_() {
        return false;
    }

    @Override
    public boolean m_6072_() {
        return false;
    }

    /* --------------------------------------------------------------------
     * Luz
     * ----------------------------------------------------------------- */

    @Override
    public boolean isLightActive() {
        // Sin luz mientras está vulnerable, mientras se regenera y durante su Requiem.
        return this.m_6084_()
                && this.vulnerableTicks == 0
                && this.lightRegen == 0
                && this.getState() != REQUIEM;
    }

    @Override
    public void onLightBroken(LightOrbEntity orb, Entity by) {
        // Romper otra luz no reinicia una ventana ya abierta.
        if (this.m_9236_() instanceof ServerLevel level
                && this.vulnerableTicks <= 0) {
            // The window is the config value in seconds times 20, so 10 gives 200 ticks.
            this.vulnerableTicks = SCRConfig.get(SCRConfig.BOSS_LIGHT_BROKEN) * 20;
            SCRMod.ability("Jefe: {} rompió la luz; vulnerable {} ticks",
                    by.m_7755_().getString(), this.vulnerableTicks);
            // The end is stored as absolute world time for clients, and the length for
            // vulnerableWindow.
            this.f_19804_.m_135381_(VULNERABLE_END,
                    level.m_46467_() + this.vulnerableTicks);
            this.f_19804_.m_135381_(VULNERABLE_LEN, this.vulnerableTicks);
            this.f_19804_.m_135381_(VULNERABLE, true);
            // The breaker becomes an aggro target even without hitting the boss.
            if (by instanceof LivingEntity living) {
                this.aggro.put(living.m_20148_(), this.f_19797_);
            }
            // Every orb is removed; updateOrbs creates no new ones until isLightActive is true
            // again.
            this.orbs.values().forEach(Entity::m_146870_);
            this.orbs.clear();
            this.releasePull();
            // Se para y queda aturdido.
            this.m_21573_().m_26573_();
            // Stagger goes through setState, so clients play boss_stagger and stateTicks restarts
            // at 0.
            this.setState(STAGGER);
            level.m_8767_(ParticleTypes.f_123747_, this.m_20185_(),
                    this.m_20186_() + 1.4, this.m_20189_(), 1, 0, 0, 0, 0);
            level.m_8767_(ParticleTypes.f_123810_, this.m_20185_(),
                    this.m_20186_() + 1.4, this.m_20189_(), 30, 0.3, 0.5, 0.3, 0.15);
            level.m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(),
                    SoundEvents.f_11738_, SoundSource.HOSTILE, 2f, 1.4f);
            for (ServerPlayer p : this.playersInZone(level)) {
                p.m_5661_(Component.m_237115_("message.jcraft_scr.boss.light_broken")
                        .m_130940_(ChatFormatting.YELLOW), true);
                // The theft hint is sent only while the boss still has its Arrow and theft is
                // enabled.
                if (this.hasArrow() && SCRConfig.get(SCRConfig.ARROW_STEAL).booleanValue()) {
                    p.m_5661_(Component.m_237115_("message.jcraft_scr.boss.arrow_hint")
                            .m_130940_(ChatFormatting.GOLD), false);
                }
            }
        }
    }

    @Override
    public Entity asEntity() {
        return this;
    }

    @Override
    public double lightRange() {
        // Fixed light range of 48 blocks, reported through LightSource.
        return 48.0;
    }

    /** Mantiene un orbe de luz por cada jugador cercano, hasta MAX_ORBS. */
    private void updateOrbs(ServerLevel level) {
        // Removed orbs are dropped from the map first, even while the light is off, so the count
        // below is current.
        this.orbs.values().removeIf(Entity::m_213877_);
        if (!this.isLightActive()) {
            return;
        }
        // The cap counts existing orbs too: with 6 alive, at most 2 more players get one this
        // call.
        int count = this.orbs.size();
        for (ServerPlayer player : level.m_6907_()) {
            if (count >= MAX_ORBS) {
                break;
            }
            // Players for whom m_5833_ holds, dead players and players beyond 32 blocks get no
            // orb; players already holding a live orb are skipped.
            if (player.m_5833_() || !player.m_6084_()
                    || player.m_20280_(this) > ORB_RANGE * ORB_RANGE) {
                continue;
            }
            LightOrbEntity orb = this.orbs.get(player.m_20148_());
            if (orb == null || orb.m_213877_()) {
                this.orbs.put(player.m_20148_(), LightOrbEntity.create(level, player, this));
                count++;
            }
        }
    }

    /* --------------------------------------------------------------------
     * Tick
     * ----------------------------------------------------------------- */

    @Override
    public void m_8119_() {
        // Both sides run the superclass tick; only clients add animation and particles.
        super.m_8119_();
        if (this.m_9236_().f_46443_) {
            this.clientTick();
        }
    }

    @Override
    protected void m_8024_() {
        super.m_8024_();
        // This step runs on the server, hence the cast; zone setup comes first because the later
        // steps read zone.
        ServerLevel level = (ServerLevel) this.m_9236_();
        if (this.zone == null) {
            this.initZone(level);
        }
        this.tickLight(level);
        // Orbs and the bar refresh every 10 ticks; the slower zone, aggro, health and speed work
        // below runs every 20.
        if (this.f_19797_ % 10 == 0) {
            this.updateOrbs(level);
            this.updateBar(level);
        }
        if (this.f_19797_ % 20 == 0) {
            if (RomeZones.isRome(this.zone)) {
                RomeZones.remember(level, this.zone);
            }
            this.confine(level);
            this.forgetAggro(level);
            DiavoloEntity.pullNear(level, this);
            RomeBossState.get(level).setBossPos(this.zone, this.m_20183_());
            this.scaleHealth(level);
            // The base SPEED is multiplied by the BOSS_SPEED config each time, so config changes
            // take effect within 20 ticks.
            this.m_21051_(Attributes.f_22279_)
                    .m_22100_(SPEED * SCRConfig.get(SCRConfig.BOSS_SPEED).doubleValue());
            // After all phases, Diavolo is summoned again whenever RomeBossState reports him away
            // and players are in the zone.
            if (this.zone != null && this.phasesDone == PHASES.length
                    && RomeBossState.get(level).diavoloAway(this.zone)
                    && !this.playersInZone(level).isEmpty()) {
                DiavoloEntity.arrive(level, this.zone);
            }
        }
        // Arrow tracking runs every tick before combat so tickCombat sees a current looseArrow and
        // arrowHolder.
        this.tickArrow(level);
        this.tickBuff(level);
        this.tickRebellion(level);
        this.tickPhases(level);
        // While under REQUIEM_SLEEP, outside a Requiem, any attack other than WALK or STAGGER is
        // ended and tickCombat is skipped, so stateTicks and targeting freeze.
        if (this.m_21023_(SCREffects.REQUIEM_SLEEP.get()) && this.getState() != REQUIEM) {
            if (this.getState() != WALK && this.getState() != STAGGER) {
                this.endAttack(10);
            }
            this.m_21573_().m_26573_();
        } else {
            this.tickCombat(level);
        }
        // Cooldowns drop once per tick after combat, so a cooldown of 30 set this tick blocks the
        // next 30 ticks.
        if (this.limbCooldown > 0) {
            this.limbCooldown--;
        }
        if (this.attackCooldown > 0) {
            this.attackCooldown--;
        }
    }

    /** Sin zona guardada: la de Roma donde está o una caja alrededor. */
    private void initZone(ServerLevel level) {
        // A Rome zone at the boss position wins; otherwise a box centred on the block is used.
        this.zone = RomeZones.zoneAt(level, this.m_20183_());
        if (this.zone == null) {
            BlockPos c = this.m_20183_();
            // The fallback spans 96 blocks in X and Z (−48…+47) and from 16 below to 40 above the
            // boss.
            this.zone = new BoundingBox(c.m_123341_() - 48, c.m_123342_() - 16, c.m_123343_() - 48,
                    c.m_123341_() + 47, c.m_123342_() + 40, c.m_123343_() + 47);
        }
    }

    /** Carga los puntos de paso de Roma si la zona tiene su tamaño. */
    private void loadWaypoints() {
        // Loading happens once: the method returns while the list is non-empty, so the offsets are
        // applied once.
        if (this.zone == null || !this.waypoints.isEmpty()) {
            return;
        }
        RomeLayout layout = RomeLayout.get();
        // Layout waypoints are relative to the zone minimum and are used only when the zone size
        // in X and Z equals the layout size.
        if (this.zone.m_71056_() == layout.sizeX && this.zone.m_71058_() == layout.sizeZ) {
            for (BlockPos p : layout.waypoints) {
                this.waypoints.add(p.m_7918_(this.zone.m_162395_(), this.zone.m_162396_(), this.zone.m_162398_()));
            }
        }
    }

    private void tickLight(ServerLevel level) {
        // When the window reaches 0, VULNERABLE drops and the regen countdown starts from the
        // config seconds times 20; the else branch means the regen counter does not move on that
        // same tick.
        if (this.vulnerableTicks > 0 && --this.vulnerableTicks == 0) {
            this.f_19804_.m_135381_(VULNERABLE, false);
            this.lightRegen = SCRConfig.get(SCRConfig.BOSS_LIGHT_REGEN).intValue() * 20;
            for (ServerPlayer p : this.playersInZone(level)) {
                p.m_5661_(Component.m_237115_("message.jcraft_scr.boss.light_back")
                        .m_130940_(ChatFormatting.LIGHT_PURPLE), true);
            }
        } else if (this.lightRegen > 0 && --this.lightRegen == 0) {
            // The end of regen does not just relight the shield; it starts a Requiem through
            // lightBack.
            this.lightBack(level);
        }
        // Purple particles every 3 ticks mark the vulnerable window.
        if (this.isVulnerable() && this.f_19797_ % 3 == 0) {
            level.m_8767_(SCRFx.PURPLE_TO_BLACK, this.m_20185_(), this.m_20186_() + 1.0,
                    this.m_20189_(), 3, 0.3, 0.6, 0.3, 0);
        }
    }

    /** Recupera la luz: lanza su Requiem y después se teletransporta. */
    private void lightBack(ServerLevel level) {
        // Clears both light counters so isLightActive depends only on leaving the REQUIEM state.
        this.vulnerableTicks = 0;
        this.f_19804_.m_135381_(VULNERABLE, false);
        this.lightRegen = 0;
        this.releasePull();
        // The flag is read when the REQUIEM state ends in tickCombat, so every call here,
        // including health phases, ends with a teleport.
        this.teleportAfterRequiem = true;
        this.setState(REQUIEM);
        level.m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(),
                SoundEvents.f_11739_, SoundSource.HOSTILE, 3f, 0.5f);
    }

    /** Se va al punto, entre 24 al azar, más alejado de los jugadores. */
    private void teleportAway(ServerLevel level) {
        this.loadWaypoints();
        List<ServerPlayer> players = this.playersInZone(level);
        BlockPos best = null;
        double bestD = -1.0;
        // 24 random candidates, which may repeat; each is a waypoint, or without waypoints a
        // random surface point 4 blocks inside the zone.
        for (int i = 0; i < 24; i++) {
            BlockPos p;
            if (!this.waypoints.isEmpty()) {
                p = this.waypoints.get(this.f_19796_.m_188503_(this.waypoints.size()));
            } else {
                int x = Mth.m_216287_(this.f_19796_, this.zone.m_162395_() + 4, this.zone.m_162399_() - 4);
                int z = Mth.m_216287_(this.f_19796_, this.zone.m_162398_() + 4, this.zone.m_162401_() - 4);
                p = level.m_5452_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, new BlockPos(x, 0, z));
            }
            // Each candidate's score is the squared distance to its nearest zone player; with no
            // players it is the distance to the boss's current position.
            double d = players.isEmpty() ? p.m_203193_(this.m_20182_()) : Double.MAX_VALUE;
            for (ServerPlayer player : players) {
                d = Math.min(d, player.m_20238_(Vec3.m_82539_(p)));
            }
            // The highest score wins. Example: scores 100 and 900 choose the second, and the log
            // prints its square root, 30.
            if (d > bestD) {
                bestD = d;
                best = p;
            }
        }
        if (best == null) {
            return;
        }
        SCRSmokeAction.puff(level, this.m_20182_().m_82520_(0, 1, 0), 30, 0.6);
        level.m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(),
                SoundEvents.f_11852_, SoundSource.HOSTILE, 2f, 0.5f);
        this.m_6021_(best.m_123341_() + 0.5, best.m_123342_(), best.m_123343_() + 0.5);
        this.m_21573_().m_26573_();
        // Aggro and the target are cleared, so after the jump the boss starts fresh.
        this.aggro.clear();
        this.m_6710_(null);
        SCRSmokeAction.puff(level, Vec3.m_82539_(best).m_82520_(0, 1, 0), 30, 0.6);
        // The new position is stored in RomeBossState and CocoJumbo is told the boss moved.
        RomeBossState.get(level).setBossPos(this.zone, best);
        CocoJumboEntity.bossMoved(level, this.zone);
        SCRMod.ability("Jefe: tras su Requiem se va a {} ({} bloques del jugador más cercano)",
                best.m_123344_(), (int) Math.sqrt(bestD));
    }

    /** Ajusta la vida máxima al número de jugadores en la zona, conservando la fracción. */
    private void scaleHealth(ServerLevel level) {
        // Only live players for whom neither m_5833_ nor m_7500_ holds count. With BOSS_HEALTH 500
        // and 150 per player, 3 players give 500 + 150·2 = 800, and 0 or 1 player give 500.
        int players = 0;
        for (ServerPlayer p : this.playersInZone(level)) {
            if (p.m_6084_() && !p.m_5833_() && !p.m_7500_()) {
                players++;
            }
        }
        float max = SCRConfig.get(SCRConfig.BOSS_HEALTH).intValue()
                + SCRConfig.get(SCRConfig.BOSS_HEALTH_PER_PLAYER).intValue() * Math.max(0, players - 1);
        AttributeInstance attr = this.m_21051_(Attributes.f_22276_);
        // Runs only when the maximum actually changes and the boss is alive.
        if (attr != null && attr.m_22115_() != max && this.m_6084_()) {
            float fraction = this.m_21223_() / this.m_21233_();
            attr.m_22100_(max);
            this.healthLocked = false;
            // The health fraction is kept: 250 of 500 becomes 400 of 800, and the result is at
            // least 1 so rescaling cannot kill the boss.
            super.m_21153_(Math.max(1f, max * fraction));
            this.healthLocked = true;
            SCRMod.ability("Jefe: {} jugadores en Roma -> vida {}/{}", players, this.m_21223_(), max);
        }
    }

    /** La barra de jefe solo la ven los jugadores de la zona. */
    private void updateBar(ServerLevel level) {
        // Bar progress is current health over maximum health.
        this.bar.m_142711_(this.m_21223_() / this.m_21233_());
        List<ServerPlayer> inside = this.playersInZone(level);
        // Iterates over a copy because players are removed from the bar inside the loop.
        for (ServerPlayer p : List.copyOf(this.bar.m_8324_())) {
            if (!inside.contains(p)) {
                this.bar.m_6539_(p);
            }
        }
        inside.forEach(this.bar::m_6543_);
    }

    /** Quita al jugador de todas las barras de jefe. */
    public static void forgetPlayer(ServerPlayer player) {
        // Matches by UUID rather than identity, so a player object replaced by a new one with the
        // same UUID is also removed; both loops run on copies.
        for (ServerBossEvent b : List.copyOf(BARS)) {
            for (ServerPlayer p : List.copyOf(b.m_8324_())) {
                if (p.m_20148_().equals(player.m_20148_())) {
                    b.m_6539_(p);
                }
            }
        }
    }

    /**
     * Package-level registration of another bar in BARS so forgetPlayer covers it.
     */
    static void trackBar(ServerBossEvent b) {
        BARS.add(b);
    }

    static void untrackBar(ServerBossEvent b) {
        // The bar is cleared with m_7706_ before it leaves BARS.
        b.m_7706_();
        BARS.remove(b);
    }

    @Override
    public void onTrackingStart() {
        // Only server-side bars are registered.
        if (!this.m_9236_().f_46443_) {
            BARS.add(this.bar);
        }
    }

    @Override
    public void onTrackingEnd() {
        // Clears and unregisters the bar on either side.
        this.bar.m_7706_();
        BARS.remove(this.bar);
    }

    @Override
    public void m_142687_(Entity.RemovalReason reason) {
        // The bar is cleared and orbs are removed for any removal reason.
        super.m_142687_(reason);
        this.bar.m_7706_();
        this.orbs.values().forEach(Entity::m_146870_);
        // When reason.m_146965_() holds and the boss is not dying, the zone is still marked dead
        // and CocoJumbo vanishes, so the zone does not keep waiting on a boss that left.
        if (reason.m_146965_() && !this.m_21224_() && this.zone != null
                && this.m_9236_() instanceof ServerLevel level) {
            SCRMod.LOGGER.warn("[SCR] Jefe: quitado del mundo sin morir ({}); Polnareff vuelve a su silla", reason);
            RomeBossState.get(level).setDead(this.zone, true);
            CocoJumboEntity.vanish(level, this.zone);
        }
    }

    /**
     * Lo mantiene dentro de su zona: si sale, vuelve andando al punto de
     * paso más cercano; si tarda, está lejos, bajo tierra o en un muro,
     * se teletransporta.
     */
    private void confine(ServerLevel level) {
        // Runs every 20 ticks; without a zone nothing is confined.
        if (this.zone == null) {
            return;
        }
        boolean underground = RomeZones.isUnderground(this.zone, this.m_20185_(), this.m_20186_(), this.m_20189_());
        // Inside the zone plan, clear of the m_5830_ check and above ground, the outside counter
        // resets.
        if (RomeZones.inPlan(this.zone, this.m_20185_(), this.m_20189_()) && !this.m_5830_() && !underground) {
            this.outsideTicks = 0;
            return;
        }
        // Counted in steps of 20 because confine runs every 20 ticks.
        this.outsideTicks += 20;
        BlockPos back = this.nearestWaypoint(this.m_20182_());
        // Walking back is allowed only while the boss has been outside for less than 100 ticks, is
        // not underground, is clear of the m_5830_ check and is at most 8 blocks out. So it walks
        // after checks 1–4 and teleports at the fifth, or at once in the other cases.
        if (!underground && this.outsideTicks < 100 && !this.m_5830_() && !(this.distanceOutside() > 8.0)) {
            this.m_21573_().m_26519_(back.m_123341_() + 0.5, back.m_123342_(), back.m_123343_() + 0.5, 1.0);
        } else {
            SCRSmokeAction.puff(level, this.m_20182_().m_82520_(0, 1, 0), 16, 0.4);
            this.m_6021_(back.m_123341_() + 0.5, back.m_123342_(), back.m_123343_() + 0.5);
            SCRSmokeAction.puff(level, Vec3.m_82539_(back).m_82520_(0, 1, 0), 16, 0.4);
            this.outsideTicks = 0;
        }
    }

    /** Distancia horizontal hasta el borde de la zona (0 si está dentro). */
    private double distanceOutside() {
        // The +1 turns the inclusive block maximum into its outer edge. Example: X from 0 to 95
        // and x = 100.5 give dx = max(−100.5, 4.5) = 4.5; a negative result means inside.
        double dx = Math.max(this.zone.m_162395_() - this.m_20185_(), this.m_20185_() - (this.zone.m_162399_() + 1));
        double dz = Math.max(this.zone.m_162398_() - this.m_20189_(), this.m_20189_() - (this.zone.m_162401_() + 1));
        return Math.max(0.0, Math.max(dx, dz));
    }

    /**
     * Returns the closest loaded waypoint by squared distance; with none loaded, the fallback
     * below is used.
     */
    private BlockPos nearestWaypoint(Vec3 from) {
        this.loadWaypoints();
        BlockPos best = null;
        double bestD = Double.MAX_VALUE;
        for (BlockPos p : this.waypoints) {
            double d = p.m_203193_(from);
            if (d < bestD) {
                bestD = d;
                best = p;
            }
        }
        if (best != null) {
            return best;
        }
        // Sin puntos de paso: el punto de la zona más cercano, en la superficie.
        int x = Mth.m_14045_(Mth.m_14107_(from.f_82479_), this.zone.m_162395_() + 2, this.zone.m_162399_() - 2);
        int z = Mth.m_14045_(Mth.m_14107_(from.f_82481_), this.zone.m_162398_() + 2, this.zone.m_162401_() - 2);
        // The fallback column is the position floored and clamped 2 blocks inside the zone, lifted
        // to its surface height.
        return this.m_9236_().m_5452_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, new BlockPos(x, 0, z));
    }

    /** Olvida a los muertos, a los de otro mundo y a los que llevan rato fuera de la zona. */
    private void forgetAggro(ServerLevel level) {
        // Runs every 20 ticks; an explicit iterator allows removing entries during the scan.
        Iterator<Map.Entry<UUID, Integer>> it = this.aggro.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<UUID, Integer> e = it.next();
            Entity who = level.m_8791_(e.getKey());
            // An entry survives only if the entity is alive, in this level, and not a player for
            // whom m_7500_ or m_5833_ holds, and it either hit the boss within AGGRO_MEMORY ticks
            // or is still inside the zone plan.
            boolean keep = who instanceof LivingEntity living && living.m_6084_() && living.m_9236_() == level
                    && (!(who instanceof Player p) || !p.m_7500_() && !p.m_5833_())
                    && (this.f_19797_ - e.getValue() <= AGGRO_MEMORY
                            || this.zone != null && RomeZones.inPlan(this.zone, who.m_20185_(), who.m_20189_()));
            if (!keep) {
                it.remove();
            }
        }
        // Reflection timestamps older than 40 ticks are dropped, which is well past the 10-tick
        // gap that reflect needs.
        this.reflected.entrySet().removeIf(e1 -> this.f_19797_ - e1.getValue() > 40);
    }

    /** El provocador vivo más cercano, a menos de 48 bloques. */
    @Nullable
    private LivingEntity currentTarget(ServerLevel level) {
        // Only aggro entries are candidates; the start bound of 48 squared keeps anything 48
        // blocks or farther out.
        LivingEntity best = null;
        double bestD = 48.0 * 48.0;
        for (UUID id : this.aggro.keySet()) {
            if (level.m_8791_(id) instanceof LivingEntity living && living.m_6084_()) {
                double d = living.m_20280_(this);
                // With a zone, the candidate must also be inside the plan of zone.m_191961_(6).
                if (d < bestD && (this.zone == null
                        || RomeZones.inPlan(this.zone.m_191961_(6), living.m_20185_(), living.m_20189_()))) {
                    bestD = d;
                    best = living;
                }
            }
        }
        return best;
    }

    /**
     * Runs each server tick when not asleep; target choice comes first, then the state switch
     * advances the current attack.
     */
    private void tickCombat(ServerLevel level) {
        this.stateTicks++;
        // Losing the Arrow switches targeting from aggro to the holder or the nearest living
        // entity.
        boolean berserk = !this.hasArrow();
        // Sin Flecha y con ella en el suelo: va a por ella antes que nada.
        if (berserk && this.getState() == WALK && this.looseArrow != null && this.looseArrow.m_6084_()) {
            this.m_6710_(null);
            this.m_21563_().m_24960_(this.looseArrow, 30f, 30f);
            // In this branch the path to the loose Arrow is refreshed every 5 ticks, and
            // everything else in combat is skipped.
            if (this.stateTicks % 5 == 1) {
                this.m_21573_().m_26519_(this.looseArrow.m_20185_(), this.looseArrow.m_20186_(),
                        this.looseArrow.m_20189_(), HOLDER_CHASE);
            }
            return;
        }
        // The holder is chased only while alive, in this level and not an ignored type.
        boolean chasingHolder = berserk && this.arrowHolder != null && !ignores(this.arrowHolder)
                && this.arrowHolder.m_6084_() && this.arrowHolder.m_9236_() == level;
        LivingEntity target = chasingHolder ? this.arrowHolder
                : berserk ? this.berserkTarget(level) : this.currentTarget(level);
        // Logged only when the berserk target changes.
        if (berserk && target != null && target != this.lastBerserkTarget) {
            SCRMod.ability("Jefe (sin Flecha): ataca a {}", target.m_7755_().getString());
        }
        this.lastBerserkTarget = target;
        this.m_6710_(target);
        switch (this.getState()) {
            case WALK: {
                if (target == null) {
                    return;
                }
                // Sin Flecha da saltos de vez en cuando.
                if (berserk && this.stateTicks % 50 == 25 && this.m_20096_()) {
                    // Every 50 ticks, at offset 25, a berserk boss that passes the m_20096_ check
                    // jumps 0.8 horizontally and 0.25 up, toward the holder when chasing one,
                    // otherwise in a random direction.
                    Vec3 dir = chasingHolder
                            ? target.m_20182_().m_82546_(this.m_20182_()).m_82542_(1, 0, 1).m_82541_()
                            : Vec3.m_82498_(0f, this.f_19796_.m_188501_() * 360f);
                    this.m_20256_(this.m_20184_().m_82520_(dir.f_82479_ * 0.8, 0.25, dir.f_82481_ * 0.8));
                    level.m_8767_(SCRFx.PURPLE_TO_BLACK, this.m_20185_(), this.m_20186_() + 1.0,
                            this.m_20189_(), 12, 0.4, 0.6, 0.4, 0);
                    level.m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(),
                            SoundEvents.f_12361_, SoundSource.HOSTILE, 1.2f, 1.4f);
                }
                this.m_21563_().m_24960_(target, 30f, 30f);
                double d = this.m_20270_(target);
                // Melee needs the cooldown at 0, the target within REACH and the m_142582_ check
                // to pass.
                if (this.attackCooldown == 0 && d <= REACH && this.m_142582_(target)) {
                    this.m_21573_().m_26573_();
                    // Without a forced cycle, 65% of melee starts are BARRAGE and the rest PALM.
                    this.setState(FORCE.equals("barrage") ? BARRAGE
                            : FORCE.equals("palm") ? PALM
                            : this.f_19796_.m_188501_() < 0.65f ? BARRAGE : PALM);
                    this.playAttackSound(level);
                    break;
                }
                // Any forced cycle disables the tentacle, so tests see only the forced attack.
                if (FORCE.isEmpty() && this.limbCooldown == 0 && d > 5.2 && d <= LIMB_RANGE
                        && this.m_142582_(target)) {
                    this.m_21573_().m_26573_();
                    this.pulled = target;
                    this.setState(LIMB);
                    level.m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(),
                            SoundEvents.f_11842_, SoundSource.HOSTILE, 1.2f, 0.6f);
                    break;
                }
                // Paths are refreshed every 5 ticks when chasing the holder and every 10
                // otherwise, aimed at a point clamped into the zone, with speed 1.9, 1.45 or 1.15.
                if (this.stateTicks % (chasingHolder ? 5 : 10) == 1) {
                    Vec3 to = this.clampToZone(target.m_20182_());
                    this.m_21573_().m_26519_(to.f_82479_, to.f_82480_, to.f_82481_,
                            chasingHolder ? HOLDER_CHASE : berserk ? BERSERK_CHASE : CHASE);
                }
                break;
            }
            case BARRAGE:
                // The boss stops and turns to the target every tick of the barrage, so each hit's
                // cone follows it.
                this.face(target);
                if (this.stateTicks >= BARRAGE_WINDUP && this.hitsDone < BARRAGE_HITS
                        && (this.stateTicks - BARRAGE_WINDUP) % BARRAGE_INTERVAL == 0) {
                    this.hitsDone++;
                    boolean last = this.hitsDone == BARRAGE_HITS;
                    // Light hits knock back 0.05 with stun 10; the tenth hit knocks back 1.0,
                    // lifts 0.35 and stuns 14.
                    this.strike(level, BARRAGE_DAMAGE, last ? 1.0 : 0.05, last ? 0.35 : 0.0, last ? 14 : 10);
                }
                // The barrage ends at tick 42 with cooldown 30, or 15 without the Arrow.
                if (this.stateTicks >= 42) {
                    this.endAttack(30);
                }
                break;
            case PALM:
                this.face(target);
                // One hit at tick 7, knockback 1.3 and lift 0.3, then WALK from tick 14.
                if (this.stateTicks == 7) {
                    this.strike(level, PALM_DAMAGE, 1.3, 0.3, 15);
                    level.m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(),
                            SoundEvents.f_12049_, SoundSource.HOSTILE, 1.2f, 0.8f);
                }
                if (this.stateTicks >= 14) {
                    this.endAttack(15);
                }
                break;
            case LIMB:
                this.tickLimb(level);
                break;
            case STAGGER:
                // During stagger the boss only stands still until STAGGER_TICKS have passed.
                this.m_21573_().m_26573_();
                if (this.stateTicks >= STAGGER_TICKS) {
                    this.endAttack(10);
                }
                break;
            case REQUIEM:
                this.m_21573_().m_26573_();
                // The spell lands at tick 30; the state ends at tick 50, teleporting first when
                // lightBack asked for it.
                if (this.stateTicks == 30) {
                    this.castRequiem(level);
                }
                if (this.stateTicks >= 50) {
                    if (this.teleportAfterRequiem) {
                        this.teleportAfterRequiem = false;
                        this.teleportAway(level);
                    }
                    this.endAttack(20);
                }
                break;
            case REBELLION:
                this.m_21573_().m_26573_();
                // Rebellion is cast at tick 10 and the state ends at tick 20.
                if (this.stateTicks == 10) {
                    this.castRebellion(level);
                }
                if (this.stateTicks >= 20) {
                    this.endAttack(10);
                }
                break;
            default:
                // Unknown state numbers fall back to WALK with no cooldown.
                this.endAttack(0);
                break;
        }
    }

    /** Vuelve a andar; sin Flecha el enfriamiento es la mitad. */
    private void endAttack(int cooldown) {
        // Integer halving without the Arrow: 30 becomes 15, 15 becomes 7. Any tentacle hold is
        // released as well.
        this.attackCooldown = this.hasArrow() ? cooldown : cooldown / 2;
        this.releasePull();
        this.setState(WALK);
    }

    private void face(@Nullable LivingEntity target) {
        // Stops navigation, then turns head and body toward the target; with a null target it only
        // stops.
        this.m_21573_().m_26573_();
        if (target != null) {
            this.m_21563_().m_24960_(target, 60f, 60f);
            double dx = target.m_20185_() - this.m_20185_();
            double dz = target.m_20189_() - this.m_20189_();
            // The angle from Mth.m_14136_ is turned into degrees and shifted by 90 so the rotation
            // points at the target; body and head get the same value.
            float yaw = (float) (Mth.m_14136_(dz, dx) * 57.2957763671875) - 90f;
            this.m_146922_(yaw);
            this.f_20883_ = yaw;
            this.f_20885_ = yaw;
        }
    }

    /**
     * Keeps X and Z one block inside the zone edges and leaves Y unchanged, so chasing never paths
     * out of the zone.
     */
    private Vec3 clampToZone(Vec3 p) {
        if (this.zone == null) {
            return p;
        }
        return new Vec3(Mth.m_14008_(p.f_82479_, this.zone.m_162395_() + 1, this.zone.m_162399_() - 1), p.f_82480_,
                Mth.m_14008_(p.f_82481_, this.zone.m_162398_() + 1, this.zone.m_162401_() - 1));
    }

    /**
     * Called right after setState, so it reads the new state; only a barrage has a start sound.
     */
    private void playAttackSound(ServerLevel level) {
        if (this.getState() == BARRAGE) {
            level.m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(),
                    SCRSounds.STAND_BARRAGE.get(), SoundSource.HOSTILE, 1.4f, 0.8f);
        }
    }

    /** Golpea a todo lo que tenga delante, dentro de su alcance. */
    private void strike(ServerLevel level, float damage, double knockback, double lift, int stun) {
        // The base damage is scaled by BOSS_DAMAGE first, then by vsHolder for each target.
        damage *= SCRConfig.get(SCRConfig.BOSS_DAMAGE).floatValue();
        Vec3 forward = Vec3.m_82498_(0f, this.m_146908_());
        Vec3 c = this.m_20182_().m_82520_(0, 1, 0);
        // A box grown by 3.7 gathers candidates; the filter skips the same types as berserkTarget
        // except armor stands.
        List<LivingEntity> hit = level.m_6443_(LivingEntity.class, this.m_20191_().m_82400_(3.7),
                e1 -> e1 != this && e1.m_6084_() && !(e1 instanceof StandEntity) && !(e1 instanceof RomeNpc)
                        && !ignores(e1) && (!(e1 instanceof Player p1) || !p1.m_5833_() && !p1.m_7500_()));
        DamageSource src = JDamageSources.create(level, JDamageSources.STAND, this);
        for (LivingEntity e : hit) {
            Vec3 to = e.m_20182_().m_82520_(0, e.m_20206_() / 2f, 0).m_82546_(c);
            Vec3 flat = new Vec3(to.f_82479_, 0, to.f_82481_);
            // Horizontal reach is measured from 1 block up on the boss to the target's mid-height,
            // and is REACH plus half the target's width: 3.5 for a width of 0.6.
            if (flat.m_82553_() > REACH + e.m_20205_() / 2f) {
                continue;
            }
            // A dot product below 0.5 means more than 60° off the facing line; targets almost
            // directly above are not filtered by angle.
            if (flat.m_82556_() > 0.01 && flat.m_82541_().m_82526_(forward) < 0.5) {
                continue; // fuera del cono frontal
            }
            Vec3 kb = forward.m_82490_(knockback).m_82520_(0, lift, 0);
            // Each target gets knockback along the facing plus lift, the given stun and the
            // holder-adjusted damage.
            Attacks.damageLogic(level, e, new AttackData(kb, stun, 1, false, this.vsHolder(e, damage), false, 8,
                    src, this, CommonHitPropertyComponent.HitAnimation.MID, null, false, false));
            Vec3 p = e.m_20182_().m_82520_(0, e.m_20206_() * 0.6, 0);
            level.m_8767_(SCRFx.VENOM, p.f_82479_, p.f_82480_, p.f_82481_, 4, 0.2, 0.3, 0.2, 0);
            level.m_8767_(ParticleTypes.f_123797_, p.f_82479_, p.f_82480_, p.f_82481_, 3, 0.2, 0.3, 0.2, 0.2);
        }
        if (!hit.isEmpty()) {
            level.m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(),
                    SCRSounds.STAND_IMPACT.get(), SoundSource.HOSTILE, 0.8f,
                    0.9f + this.f_19796_.m_188501_() * 0.2f);
        }
        Vec3 front = c.m_82549_(forward.m_82490_(1.4));
        level.m_8767_(SCRSmokeAction.PURPLE, front.f_82479_, front.f_82480_, front.f_82481_, 3, 0.4, 0.4, 0.4, 0);
    }

    /** Tentáculo: atrae al blanco hacia sí y le golpea al llegar. */
    private void tickLimb(ServerLevel level) {
        // The boss turns to the pulled entity every tick; if it is gone, face only stops
        // navigation.
        this.face(this.pulled);
        if (this.pulled != null && this.pulled.m_6084_()) {
            Vec3 forward = Vec3.m_82498_(0f, this.m_146908_());
            if (this.stateTicks == 10) {
                level.m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(),
                        SoundEvents.f_12520_, SoundSource.HOSTILE, 1.4f, 0.5f);
                // At tick 10 the pull is cancelled when the m_142582_ check fails or the target is
                // over 13 blocks away; the lost-target branch then ends the attack after tick 10.
                if (!this.m_142582_(this.pulled) || this.m_20270_(this.pulled) > 13.0) {
                    this.pulled = null;
                    return;
                }
            }
            // During ticks 10–16 the target's velocity is set to 45% of the gap to a point 1.6
            // blocks in front of the boss, plus 0.08 up, and f_19864_ and f_19789_ are set on it.
            if (this.stateTicks >= 10 && this.stateTicks <= 16) {
                Vec3 dest = this.m_20182_().m_82549_(forward.m_82490_(1.6));
                Vec3 v = dest.m_82546_(this.pulled.m_20182_());
                this.pulled.m_20256_(v.m_82490_(0.45).m_82520_(0, 0.08, 0));
                this.pulled.f_19864_ = true;
                this.pulled.f_19789_ = 0f;
                Vec3 from = this.m_20182_().m_82520_(0, 1.3, 0);
                Vec3 to = this.pulled.m_20182_().m_82520_(0, 1.0, 0);
                // Seven particles along the line from boss to target draw the tentacle.
                for (int i = 1; i < 8; i++) {
                    Vec3 p = from.m_165921_(to, i / 8.0);
                    level.m_8767_(SCRFx.PURPLE_TO_BLACK, p.f_82479_, p.f_82480_, p.f_82481_,
                            1, 0.02, 0.02, 0.02, 0);
                }
            }
            // The single hit at tick 17 deals 2 damage, adjusted by vsHolder, with stun 20.
            if (this.stateTicks == 17) {
                Attacks.damageLogic(level, this.pulled, new AttackData(Vec3.f_82478_, 20, 1, false,
                        this.vsHolder(this.pulled, 2f), false, 6,
                        JDamageSources.create(level, JDamageSources.STAND, this), this,
                        CommonHitPropertyComponent.HitAnimation.MID, null, false, false));
            }
            // A completed pull ends at tick 22 with a 160-tick limb cooldown and no attack
            // cooldown.
            if (this.stateTicks >= 22) {
                this.limbCooldown = 160;
                this.endAttack(0);
            }
            return;
        }
        if (this.stateTicks > 10) {
            this.endAttack(10);
        }
    }

    private void releasePull() {
        this.pulled = null;
    }

    /** Cada BUFF_EVERY ticks se potencia a sí mismo, a los jugadores y a los mobs con Stand de la zona. */
    private void tickBuff(ServerLevel level) {
        // buffTimer counts every tick; with a zone, every BUFF_EVERY ticks the boss and eligible
        // zone entities get STAND_BOOST for BUFF_TICKS.
        if (++this.buffTimer >= BUFF_EVERY && this.zone != null) {
            this.buffTimer = 0;
            MobEffect boost = SCREffects.STAND_BOOST.get();
            this.m_7292_(new MobEffectInstance(boost, BUFF_TICKS, 0, true, true, true));
            for (LivingEntity e : this.livingInZone(level)) {
                if (e instanceof Player p && !p.m_5833_()) {
                    // Players get the boost with the visible flag off; those for whom m_5833_
                    // holds get nothing.
                    e.m_147207_(new MobEffectInstance(boost, BUFF_TICKS, 0, true, false, true), this);
                    continue;
                }
                // Non-player entities get it only if they are Mob instances with a Stand.
                if (e instanceof Mob && hasStand(e)) {
                    e.m_147207_(new MobEffectInstance(boost, BUFF_TICKS, 0, true, true, true), this);
                }
            }
        }
    }

    private void tickRebellion(ServerLevel level) {
        // The threshold is the config interval in seconds times 20 and fires only in WALK.
        if (++this.rebellionTimer >= SCRConfig.get(SCRConfig.BOSS_REBELLION_EVERY).intValue() * 20
                && this.getState() == WALK) {
            // Fires only when a Stand user that is a Mob or a player clear of the m_5833_ check is
            // within 32 blocks.
            boolean anyone = !level.m_6443_(LivingEntity.class, this.m_20191_().m_82400_(32.0),
                    e -> e != this && hasStand(e) && (e instanceof Player p && !p.m_5833_() || e instanceof Mob))
                    .isEmpty();
            if (anyone) {
                // With nobody around the timer stays past the threshold, so Rebellion starts on
                // the first WALK tick after a Stand user arrives.
                this.rebellionTimer = 0;
                this.setState(REBELLION);
                level.m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(),
                        SoundEvents.f_11868_, SoundSource.HOSTILE, 1.5f, 0.6f);
            }
        }
    }

    /** Stand Rebellion a todo el que tenga Stand a menos de 32 bloques. */
    private void castRebellion(ServerLevel level) {
        // Unlike tickRebellion, any living entity with a Stand within 32 blocks is hit except
        // players for whom m_5833_ holds; n counts them for the log.
        int n = 0;
        for (LivingEntity e : level.m_6443_(LivingEntity.class, this.m_20191_().m_82400_(32.0),
                e1 -> e1 != this && hasStand(e1))) {
            if (e instanceof Player p && p.m_5833_()) {
                continue;
            }
            e.m_147207_(new MobEffectInstance(SCREffects.STAND_REBELLION.get(), REBELLION_TICKS, 1,
                    false, true, true), this);
            SCRFx.helix(level, SCRFx.PURPLE_TO_BLACK, e, 2, 10);
            if (e instanceof ServerPlayer p1) {
                p1.m_5661_(Component.m_237115_("message.jcraft_scr.boss.rebellion")
                        .m_130940_(ChatFormatting.DARK_PURPLE), true);
            }
            n++;
        }
        SCRMod.ability("Jefe: Stand Rebellion sobre {}", n);
    }

    /** Al cruzar cada umbral de PHASES lanza un Requiem; tras el último llega Diavolo. */
    private void tickPhases(ServerLevel level) {
        // At most one threshold per tick, and none during a Requiem; with max health 800, the
        // first triggers at ≤ 600, and a hit crossing two thresholds triggers the second after the
        // first Requiem ends.
        if (this.phasesDone < PHASES.length && this.getState() != REQUIEM) {
            if (this.m_21223_() <= this.m_21233_() * PHASES[this.phasesDone]) {
                this.phasesDone++;
                SCRMod.ability("Jefe: fase {} ({} de vida): Requiem en toda Roma", this.phasesDone, this.m_21223_());
                // Each phase runs the same path as light regeneration: Requiem, then teleport.
                this.lightBack(level);
                // Diavolo arrives right after the last threshold, at 25%.
                if (this.phasesDone == PHASES.length && this.zone != null) {
                    DiavoloEntity.arrive(level, this.zone);
                }
            }
        }
    }

    /**
     * Requiem: recupera la Flecha, duerme a todos en la zona, cruza las almas
     * de los mobs y, si está activado, intercambia los cuerpos de los jugadores.
     */
    private void castRequiem(ServerLevel level) {
        // The Arrow is reclaimed before anything else, so berserk targeting stops once the spell
        // lands.
        this.reclaimArrow(level);
        List<LivingEntity> all = this.livingInZone(level);
        List<Mob> mobs = new ArrayList<>();
        for (LivingEntity e : all) {
            // Players for whom m_5833_ or m_7500_ holds, RomeNpc and ignored types are neither put
            // to sleep nor paired.
            if (e instanceof Player p && (p.m_5833_() || p.m_7500_()) || e instanceof RomeNpc || ignores(e)) {
                continue;
            }
            // Sleep for 60 ticks plus effect f_216964_ for 100 ticks on each remaining entity.
            RequiemSleepEffect.sleep(e, 60, this);
            e.m_7292_(new MobEffectInstance(MobEffects.f_216964_, 100, 0, false, false, false));
            // At most 40 mobs join soul pairing, PolnareffBodyEntity excluded, and their pairing
            // lasts 1200 ticks.
            if (e instanceof Mob mob && !(e instanceof RomeNpc) && !(e instanceof PolnareffBodyEntity)
                    && mobs.size() < 40) {
                mobs.add(mob);
            }
        }
        RequiemSouls.pair(level, mobs, 1200);
        // Live players, skipping those for whom m_5833_ or m_7500_ holds, are the candidates for
        // body swapping.
        List<ServerPlayer> players = new ArrayList<>();
        for (LivingEntity e : all) {
            if (e instanceof ServerPlayer p && p.m_6084_() && !p.m_5833_() && !p.m_7500_()) {
                players.add(p);
            }
        }
        if (this.zone != null) {
            // If TurtleSwap takes a player, that player is removed before body pairing.
            ServerPlayer turtle = TurtleSwap.onRequiem(level, this.zone, players);
            if (turtle != null) {
                players.remove(turtle);
            }
        }
        if (SCRConfig.get(SCRConfig.REQUIEM_SWAPS_PLAYERS).booleanValue()) {
            // Body pairing runs only when enabled in config; its length comes from the
            // scr.autotest.bodyTicks property, default 1200.
            RequiemBodies.pair(level, players, Integer.getInteger("scr.autotest.bodyTicks", 1200));
        }
        SCRFx.column(level, SCRFx.PURPLE_TO_BLACK, this.m_20182_(), 10.0, 80);
        level.m_8767_(ParticleTypes.f_123810_, this.m_20185_(), this.m_20186_() + 1.6, this.m_20189_(),
                40, 0.2, 0.2, 0.2, 0.2);
        level.m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(),
                SoundEvents.f_215771_, SoundSource.HOSTILE, 4f, 0.5f);
        for (ServerPlayer p : this.playersInZone(level)) {
            p.m_6330_(SoundEvents.f_11738_, SoundSource.HOSTILE, 1f, 0.5f);
        }
        SCRMod.ability("Jefe: Requiem, {} duermen, {} mobs cruzan almas", all.size(), mobs.size());
        if (this.zone != null) {
            // CocoJumbo appears in the zone after each Requiem.
            CocoJumboEntity.appear(level, this.zone);
        }
    }

    /**
     * True when the entity's Stand component reports a type other than none.
     */
    static boolean hasStand(LivingEntity e) {
        return !StandTypeUtil.isNone(JComponentPlatformUtils.getStandComponent(e).getType());
    }

    /**
     * Returns an empty list without a zone; otherwise players in the zone plan between 32 blocks
     * below the zone's minimum Y and 64 above its maximum.
     */
    private List<ServerPlayer> playersInZone(ServerLevel level) {
        List<ServerPlayer> out = new ArrayList<>();
        for (ServerPlayer p : level.m_6907_()) {
            if (this.zone != null && RomeZones.inPlan(this.zone, p.m_20185_(), p.m_20189_())
                    && p.m_20186_() > this.zone.m_162396_() - 32 && p.m_20186_() < this.zone.m_162400_() + 64) {
                out.add(p);
            }
        }
        return out;
    }

    /**
     * The box covers the zone in X and Z, with +1 for the inclusive maximum, and extends 16 below
     * and 48 above; the boss itself, dead entities and Stand entities are left out.
     */
    private List<LivingEntity> livingInZone(ServerLevel level) {
        if (this.zone == null) {
            return List.of();
        }
        AABB box = new AABB(this.zone.m_162395_(), this.zone.m_162396_() - 16, this.zone.m_162398_(),
                this.zone.m_162399_() + 1, this.zone.m_162400_() + 48, this.zone.m_162401_() + 1);
        return level.m_6443_(LivingEntity.class, box, e -> e != this && e.m_6084_() && !(e instanceof StandEntity));
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        if (this.zone != null) {
            tag.m_128385_("Zone", new int[]{this.zone.m_162395_(), this.zone.m_162396_(), this.zone.m_162398_(),
                    this.zone.m_162399_(), this.zone.m_162400_(), this.zone.m_162401_()});
        }
        tag.m_128405_("Phases", this.phasesDone);
        tag.m_128379_("HasArrow", this.hasArrow());
        tag.m_128405_("Vulnerable", this.vulnerableTicks);
        tag.m_128405_("VulnerableLen", this.f_19804_.m_135370_(VULNERABLE_LEN));
        tag.m_128405_("LightRegen", this.lightRegen);
        tag.m_128379_("TeleportAfterRequiem", this.teleportAfterRequiem);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        // The lock is lifted while the superclass loads saved health, which may exceed the current
        // maximum; finally restores it even if loading throws.
        this.healthLocked = false;
        try {
            super.m_7378_(tag);
        } finally {
            this.healthLocked = true;
        }
        this.vulnerableTicks = tag.m_128451_("Vulnerable");
        this.lightRegen = tag.m_128451_("LightRegen");
        this.teleportAfterRequiem = tag.m_128471_("TeleportAfterRequiem");
        // Vulnerability is rebuilt from the saved countdown, and the window length falls back to
        // max(200, remaining) for tags without it.
        this.f_19804_.m_135381_(VULNERABLE, this.vulnerableTicks > 0);
        this.f_19804_.m_135381_(VULNERABLE_LEN,
                tag.m_128441_("VulnerableLen") ? tag.m_128451_("VulnerableLen") : Math.max(200, this.vulnerableTicks));
        // The end time is recomputed from current world time because only the remaining ticks were
        // saved.
        this.f_19804_.m_135381_(VULNERABLE_END, this.m_9236_().m_46467_() + this.vulnerableTicks);
        int[] z = tag.m_128465_("Zone");
        // A malformed or missing zone array leaves zone as it was; initZone fills it if still
        // null.
        if (z.length == 6) {
            this.zone = new BoundingBox(z[0], z[1], z[2], z[3], z[4], z[5]);
        }
        this.phasesDone = tag.m_128451_("Phases");
        // A tag without HasArrow loads as holding the Arrow.
        this.f_19804_.m_135381_(HAS_ARROW, !tag.m_128441_("HasArrow") || tag.m_128471_("HasArrow"));
    }

    /**
     * Animación y partículas en cliente. Cada ataque nuevo se pide una vez
     * al cambiar la secuencia, y se vuelve a pedir si se perdió al poco.
     */
    private void clientTick() {
        // Reads state and sequence from synced data; the played fields are client-only memory of
        // what was requested.
        int state = this.getState();
        int seq = this.f_19804_.m_135370_(SEQ);
        if (state != WALK) {
            // Si en los primeros 10 ticks la animación pedida no suena, se repite.
            boolean lost = seq == this.playedSeq
                    && this.f_19797_ - this.playedAt < 10
                    && this.f_19797_ % 2 == 0
                    && !this.playedAnim.isEmpty()
                    && !SCRAnim.isPlaying(this, this.playedAnim);
            if (seq != this.playedSeq || lost) {
                this.playedSeq = seq;
                // Clearing the loop name makes the WALK branch request its loop again when the
                // attack ends.
                this.playedLoop = ""; // al volver a andar hay que pedir el bucle otra vez
                // Only a fresh sequence resets playedAt, so retries cannot extend their own
                // 10-tick window.
                if (!lost) this.playedAt = this.f_19797_;
                String anim = switch (state) {
                    case BARRAGE -> "poison_barrage";
                    case PALM -> "shadow_strike";
                    case LIMB -> "limb_launch";
                    case STAGGER -> "boss_stagger";
                    case REQUIEM -> "requiem";
                    case REBELLION -> "stand_rebellion";
                    default -> "idle";
                };
                this.playedAnim = "animation.silver_chariot_requiem." + anim;
                // Attack animations hold on their last frame until the next request.
                AzCommand.create("base_controller", this.playedAnim,
                        AzPlayBehaviors.HOLD_ON_LAST_FRAME).sendForEntity(this);
            }
        } else {
            // Loop choice: speed over 0.12 runs; over 0.01, or f_267362_.m_267731_() over 0.1,
            // walks; otherwise idle.
            double speed = this.m_20184_().m_165924_();
            String loop = speed > 0.12 ? "run"
                    : (speed > 0.01 || this.f_267362_.m_267731_() > 0.1f) ? "walk"
                    : "idle";
            // Se pide al cambiar de bucle, o cada 10 ticks si dejó de sonar.
            if (!loop.equals(this.playedLoop)
                    || (this.f_19797_ % 10 == 0
                            && !SCRAnim.isPlaying(this, "animation.silver_chariot_requiem." + loop))) {
                // The loop is requested on a change, or every 10 ticks if it is no longer playing.
                this.playedLoop = loop;
                AzCommand.create("base_controller", "animation.silver_chariot_requiem." + loop,
                        AzPlayBehaviors.LOOP).sendForEntity(this);
            }
        }
        // Every 2 ticks one ghost particle rises at a random angle, 0.35–0.6 blocks from the
        // centre and 0.1–1.8 blocks up.
        if (this.f_19797_ % 2 == 0) {
            double a = this.f_19796_.m_188500_() * Math.PI * 2;
            double r = 0.35 + this.f_19796_.m_188500_() * 0.25;
            this.m_9236_().m_7106_(SCRFx.GHOST,
                    this.m_20185_() + Math.cos(a) * r,
                    this.m_20186_() + 0.1 + this.f_19796_.m_188500_() * 1.7,
                    this.m_20189_() + Math.sin(a) * r,
                    0.0, 0.02, 0.0);
        }
    }

    /** Texto de diagnóstico: estado, secuencia, animación pedida y velocidad. */
    public String debugAnim() {
        // Shows the loop name in WALK and the played sequence during attacks, with numbers
        // formatted in Locale.ROOT.
        return "state=" + this.getState()
                + " seq=" + this.f_19804_.m_135370_(SEQ)
                + " mandada=" + (this.getState() == WALK ? this.playedLoop : "seq " + this.playedSeq)
                + String.format(Locale.ROOT, " vel=%.3f walk=%.2f",
                        this.m_20184_().m_165924_(), this.f_267362_.m_267731_());
    }

    /**
     * Moves the boss between zone points while it has no target; tickCombat's targeting stops it
     * by setting one.
     */
    private final class WanderStreetsGoal extends Goal {
        private int cooldown;

        WanderStreetsGoal() {
            // Claims only the MOVE flag, so the look-around goal can run alongside it.
            this.m_7021_(EnumSet.of(Goal.Flag.MOVE));
        }

        @Override
        public boolean m_8036_() {
            // Never starts during attacks, with a target set, or without a zone.
            if (RequiemBossEntity.this.getState() != WALK
                    || RequiemBossEntity.this.m_5448_() != null
                    || RequiemBossEntity.this.zone == null) {
                return false;
            }
            // The cooldown drops only when the goal is polled in WALK with no target, so time
            // spent fighting does not count.
            if (this.cooldown > 0) {
                --this.cooldown;
                return false;
            }
            // A new walk starts only after the current path is done.
            return RequiemBossEntity.this.m_21573_().m_26571_();
        }

        @Override
        public void m_8056_() {
            // The next wander waits 10–49 polls.
            this.cooldown = 10 + RequiemBossEntity.this.f_19796_.m_188503_(40);
            RequiemBossEntity.this.loadWaypoints();
            BlockPos to = null;
            if (!RequiemBossEntity.this.waypoints.isEmpty()) {
                // Up to 8 random waypoints are tried, accepting one between 6 and 40 blocks away.
                for (int tries = 0; tries < 8 && to == null; tries++) {
                    BlockPos p = RequiemBossEntity.this.waypoints.get(
                            RequiemBossEntity.this.f_19796_.m_188503_(RequiemBossEntity.this.waypoints.size()));
                    if (p.m_203193_(RequiemBossEntity.this.m_20182_()) < 40 * 40
                            && p.m_203193_(RequiemBossEntity.this.m_20182_()) > 6 * 6) {
                        to = p;
                    }
                }
            }
            // Without an acceptable waypoint, a random surface column 4 blocks inside the zone is
            // used.
            if (to == null) {
                // Sin punto de paso válido: un punto al azar de su zona
                int x = Mth.m_216287_(RequiemBossEntity.this.f_19796_,
                        RequiemBossEntity.this.zone.m_162395_() + 4, RequiemBossEntity.this.zone.m_162399_() - 4);
                int z = Mth.m_216287_(RequiemBossEntity.this.f_19796_,
                        RequiemBossEntity.this.zone.m_162398_() + 4, RequiemBossEntity.this.zone.m_162401_() - 4);
                to = RequiemBossEntity.this.m_9236_().m_5452_(
                        Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, new BlockPos(x, 0, z));
            }
            RequiemBossEntity.this.m_21573_().m_26519_(
                    to.m_123341_() + 0.5, to.m_123342_(), to.m_123343_() + 0.5, 1.0);
        }

        @Override
        public boolean m_8045_() {
            // Keeps walking while in WALK with no target and the path unfinished.
            return RequiemBossEntity.this.getState() == WALK
                    && RequiemBossEntity.this.m_5448_() == null
                    && !RequiemBossEntity.this.m_21573_().m_26571_();
        }
    }
}
