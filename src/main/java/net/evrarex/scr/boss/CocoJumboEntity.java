package net.evrarex.scr.boss;

import java.util.Optional;
import java.util.UUID;

import net.evrarex.scr.SCRMod;
import net.evrarex.scr.ability.TurtleSwap;
import net.evrarex.scr.registry.SCREntityTypes;
import net.evrarex.scr.shelter.TurtleShelter;
import net.evrarex.scr.world.RomeBossState;
import net.evrarex.scr.world.RomeLayout;
import net.evrarex.scr.world.RomeZones;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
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
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.animal.Turtle;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * Coco Jumbo: tortuga intocable de una zona de Roma que los jugadores pueden llevar al hombro.
 */
public class CocoJumboEntity extends Turtle implements RomeNpc {
    private static final EntityDataAccessor<Optional<UUID>> CARRIER = SynchedEntityData.m_135353_(
            CocoJumboEntity.class, EntityDataSerializers.f_135041_);

    /**
     * Counted in calls of m_8119_, one per ++talkTimer. Since pickUp starts talkTimer at 80, the
     * first hint while carried comes after 40 calls, and later ones every 120.
     */
    private static final int HINT_EVERY = 120;
    private static final int CALL_EVERY = 100;
    /**
     * Compared against the squared distance from m_20280_, so 10 blocks becomes 100 and no square
     * root is needed.
     */
    private static final double CALL_RANGE = 10.0;
    /** Escala del modelo respecto a una tortuga normal. */
    public static final float SCALE = 0.35F;

    /** Zona de Roma a la que pertenece; null hasta saberla. */
    @Nullable
    private BoundingBox zone;
    private int talkTimer;
    /** UUID del cuerpo en el que está escondida, o null. */
    @Nullable
    private UUID hiddenIn;

    public CocoJumboEntity(EntityType<? extends CocoJumboEntity> type, Level level) {
        super(type, level);
        m_21530_();
        m_20331_(true);
        m_146915_(true);
    }

    /**
     * Pone a la tortuga de la zona en una calle al azar y avisa a los jugadores de la zona que
     * escuchan a Polnareff.
     */
    public static void appear(ServerLevel level, BoundingBox zone) {
        RomeBossState state = RomeBossState.get(level);
        // Only one turtle per zone: if the zone already has one registered, nothing is created or
        // announced.
        if (state.turtle(zone) != null) return;
        CocoJumboEntity turtle = SCREntityTypes.COCO_JUMBO.get().m_20615_(level);
        if (turtle == null) {
            SCRMod.LOGGER.error("[SCR] Coco Jumbo: no se pudo crear la tortuga; Polnareff se queda en su silla");
            return;
        }
        BlockPos at = randomStreet(level, zone);
        // Carga el chunk antes de poner ahí a la tortuga.
        level.m_46865_(at);
        turtle.zone = zone;
        turtle.m_7678_(at.m_123341_() + 0.5, at.m_123342_(), at.m_123343_() + 0.5,
                level.f_46441_.m_188501_() * 360, 0);
        if (!level.m_7967_(turtle)) {
            SCRMod.LOGGER.error("[SCR] Coco Jumbo: no se pudo poner en {}; Polnareff se queda en su silla",
                    at.m_123344_());
            return;
        }
        // The zone is registered only after m_7967_ accepts the turtle, so a failed spawn leaves
        // no UUID pointing at an entity that isn't there.
        state.setTurtle(zone, turtle.m_20148_());
        puff(level, turtle.m_20182_());
        for (ServerPlayer p : level.m_6907_()) {
            if (PolnareffHints.listens(p) && RomeZones.inPlan(zone, p.m_20185_(), p.m_20189_())) {
                PolnareffHints.say(p, false, "message.jcraft_scr.coco.appear");
            }
        }
        SCRMod.ability("Coco Jumbo: aparece en {}", at.m_123344_());
    }

    /**
     * Quita la tortuga de la zona, la saca del mundo si está cargada y avisa a los jugadores de la
     * zona que escuchan a Polnareff.
     */
    public static void vanish(ServerLevel level, BoundingBox zone) {
        RomeBossState state = RomeBossState.get(level);
        UUID id = state.turtle(zone);
        if (id == null) return;
        // The registry is cleared before leave, so m_142687_ no longer finds this UUID and does
        // not log the warning. If the turtle is not loaded, its own periodic check in m_8119_
        // sends it away once it loads and finds itself unregistered.
        state.setTurtle(zone, null);
        if (level.m_8791_(id) instanceof CocoJumboEntity turtle) turtle.leave(level);
        for (ServerPlayer p : level.m_6907_()) {
            if (PolnareffHints.listens(p) && RomeZones.inPlan(zone, p.m_20185_(), p.m_20189_())) {
                PolnareffHints.say(p, false, "message.jcraft_scr.coco.back");
            }
        }
    }

    /**
     * El jefe de la zona cambió de sitio: si alguien lleva la tortuga al hombro, Polnareff le dice
     * dónde está.
     */
    public static void bossMoved(ServerLevel level, BoundingBox zone) {
        UUID id = RomeBossState.get(level).turtle(zone);
        if (id == null || !(level.m_8791_(id) instanceof CocoJumboEntity turtle)) return;
        if (turtle.carrier() instanceof ServerPlayer p) {
            PolnareffHints.where(level, p, zone, false, true);
            turtle.talkTimer = 0; // reinicia el contador de pistas
        }
    }

    /** Un punto de calle al azar de la zona. */
    static BlockPos randomStreet(ServerLevel level, BoundingBox zone) {
        RomeLayout layout = RomeLayout.get();
        // Waypoints are offsets from the zone's minimum corner and are used only when the zone has
        // exactly the layout's size. Otherwise a column is picked at least 8 blocks inside the
        // edges.
        if (!layout.waypoints.isEmpty() && zone.m_71056_() == layout.sizeX && zone.m_71058_() == layout.sizeZ) {
            return layout.waypoints.get(level.f_46441_.m_188503_(layout.waypoints.size()))
                    .m_7918_(zone.m_162395_(), zone.m_162396_(), zone.m_162398_());
        }
        int x = Mth.m_216287_(level.f_46441_, zone.m_162395_() + 8, zone.m_162399_() - 8);
        int z = Mth.m_216287_(level.f_46441_, zone.m_162398_() + 8, zone.m_162401_() - 8);
        // The y of 0 is only a placeholder; the heightmap supplies the surface height.
        return level.m_5452_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, new BlockPos(x, 0, z));
    }

    /** Partículas y sonido al aparecer/desaparecer. */
    private static void puff(ServerLevel level, Vec3 at) {
        level.m_8767_(ParticleTypes.f_123810_, at.f_82479_, at.f_82480_ + 0.3, at.f_82481_, 20, 0.3, 0.3, 0.3, 0.05);
        level.m_6263_(null, at.f_82479_, at.f_82480_, at.f_82481_, SoundEvents.f_144243_, SoundSource.NEUTRAL, 2.0F, 0.8F);
    }

    @Override
    public void m_142687_(Entity.RemovalReason reason) {
        super.m_142687_(reason);
        // Si la quitan del mundo de verdad (no al descargar el chunk) y era la tortuga registrada
        // de su zona, se borra el registro.
        if (reason.m_146965_() && zone != null && m_9236_() instanceof ServerLevel level
                && m_20148_().equals(RomeBossState.get(level).turtle(zone))) {
            RomeBossState.get(level).setTurtle(zone, null);
            SCRMod.LOGGER.warn("[SCR] Coco Jumbo: quitada del mundo ({}); Polnareff vuelve a su silla", reason);
        }
    }

    /** Se va: humo, se recuerda en el refugio y desaparece del mundo. */
    private void leave(ServerLevel level) {
        puff(level, m_20182_());
        TurtleShelter.remember(this);
        m_146870_();
        TurtleShelter.turtleGone(level.m_7654_(), m_20148_());
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        f_19804_.m_135372_(CARRIER, Optional.empty());
    }

    @Nullable
    public BoundingBox zone() {
        return zone;
    }

    public boolean isCarried() {
        return f_19804_.m_135370_(CARRIER).isPresent();
    }

    @Nullable
    public Player carrier() {
        return f_19804_.m_135370_(CARRIER).map(id -> m_9236_().m_46003_(id)).orElse(null);
    }

    /**
     * Posición sobre el hombro de un jugador donde va la tortuga.
     */
    public static Vec3 shoulder(double x, double y, double z, float bodyYaw, boolean crouching) {
        // Degrees to radians, since Mth.f_14181_ is π/180; for example, 180 becomes about 3.1416.
        // The turtle sits 0.44 blocks sideways from the body yaw, 1.4 up standing and 1.15
        // crouching.
        float r = bodyYaw * Mth.f_14181_;
        double side = 0.44;
        return new Vec3(
                x + Mth.m_14089_(r) * side,
                y + (crouching ? 1.15 : 1.4),
                z + Mth.m_14031_(r) * side);
    }

    /** Se la pone un jugador sobre el hombro. */
    private void pickUp(ServerPlayer player) {
        f_19804_.m_135381_(CARRIER, Optional.of(player.m_20148_()));
        m_20242_(true);
        m_21573_().m_26573_();
        // Starting at 80 instead of 0 brings the first hint 40 calls early instead of 120.
        talkTimer = 80; // el primer aviso llega antes
        m_9236_().m_6263_(null, m_20185_(), m_20186_(), m_20189_(), SoundEvents.f_11680_, SoundSource.PLAYERS, 1.0F, 1.2F);
        PolnareffHints.say(player, false, "message.jcraft_scr.coco.picked");
        SCRMod.ability("Coco Jumbo: al hombro de {}", player.m_7755_().getString());
    }

    /** Se baja del hombro; si {@code at} no es null, queda ahí. */
    public void putDown(@Nullable Vec3 at) {
        if (!isCarried()) return;
        f_19804_.m_135381_(CARRIER, Optional.empty());
        m_20242_(false);
        if (at != null) m_7678_(at.f_82479_, at.f_82480_, at.f_82481_, m_146908_(), 0);
        m_20256_(Vec3.f_82478_);
        f_19789_ = 0;
        talkTimer = 0;
    }

    /**
     * Esconde la tortuga dentro de {@code body}: invisible, sin gravedad y puesta donde él.
     * {@link #unhide} la vuelve a sacar.
     */
    public void hideIn(Entity body) {
        // Any carrier is released first, so a carried turtle does not keep following its player
        // while hidden.
        putDown(null);
        hiddenIn = body.m_20148_();
        m_6842_(true);
        m_146915_(false);
        m_20242_(true);
        m_7678_(body.m_20185_(), body.m_20186_(), body.m_20189_(), m_146908_(), 0);
    }

    /** La tortuga sale de su escondite, visible y puesta en {@code at}. */
    public void unhide(Vec3 at) {
        if (hiddenIn == null) return;
        hiddenIn = null;
        m_6842_(false);
        m_146915_(true);
        m_20242_(false);
        m_7678_(at.f_82479_, at.f_82480_, at.f_82481_, m_146908_(), 0);
        m_20256_(Vec3.f_82478_);
        f_19789_ = 0;
        talkTimer = 0;
        if (m_9236_() instanceof ServerLevel level) puff(level, at);
    }

    /** La tortuga que {@code player} lleva en el hombro, si hay una cerca. */
    @Nullable
    public static CocoJumboEntity carriedBy(ServerPlayer player) {
        // Only turtles within 4 blocks of the player's box are checked, so one carried farther off
        // is not found. The first turtle whose CARRIER matches the player's UUID is returned.
        for (CocoJumboEntity turtle : player.m_284548_().m_6443_(CocoJumboEntity.class,
                player.m_20191_().m_82400_(4.0),
                t -> player.m_20148_().equals(t.f_19804_.m_135370_(CARRIER).orElse(null)))) {
            return turtle;
        }
        return null;
    }

    @Override
    public InteractionResult m_6071_(Player player, InteractionHand hand) {
        // Only the main hand counts, and a turtle that is carried or hidden ignores clicks, so
        // nobody can take it from another player.
        if (hand != InteractionHand.MAIN_HAND || isCarried() || hiddenIn != null) return InteractionResult.PASS;
        if (player instanceof ServerPlayer sp && !sp.m_5833_()) {
            if (sp.m_6144_() && TurtleShelter.enter(sp, this)) return InteractionResult.SUCCESS;
            // A player already carrying a turtle cannot pick up a second one.
            if (carriedBy(sp) == null) pickUp(sp);
        }
        return InteractionResult.m_19078_(m_9236_().f_46443_);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (!(m_9236_() instanceof ServerLevel level)) return;
        // The zone check runs every 20 calls. A turtle saved without a zone gets one here from its
        // position.
        if (f_19797_ % 20 == 0) {
            TurtleShelter.remember(this);
            // Si no tiene zona o ya no es la tortuga registrada de su zona, sobra y se va.
            if (zone == null) zone = RomeZones.zoneAt(level, m_20183_());
            // A turtle with no zone, or not the one registered for its zone, removes itself. It
            // returns at once because the entity is gone.
            if (zone == null || !m_20148_().equals(RomeBossState.get(level).turtle(zone))) {
                SCRMod.ability("Coco Jumbo: sobra (zona {}), se va",
                        zone == null ? "?" : zone.m_162394_().m_123344_());
                leave(level);
                return;
            }
        }
        // Escondida: sigue al cuerpo y se queda quieta.
        if (hiddenIn != null) {
            // When the body is no longer known to TurtleSwap, the turtle comes out where it
            // already stands.
            if (!TurtleSwap.hasBody(hiddenIn)) {
                unhide(m_20182_());
                return;
            }
            // If the body is not loaded, the turtle keeps its last position but still has its
            // motion zeroed.
            if (level.m_8791_(hiddenIn) instanceof LivingEntity body) {
                m_6034_(body.m_20185_(), body.m_20186_(), body.m_20189_());
            }
            m_20256_(Vec3.f_82478_);
            return;
        }
        Player carrier = carrier();
        if (isCarried()) {
            // If the carrier is missing, not a ServerPlayer, fails these checks or is in another
            // level, the turtle is put down where it is.
            if (carrier instanceof ServerPlayer p && carrier.m_6084_() && !carrier.m_5833_()
                    && carrier.m_9236_() == level) {
                Vec3 at = shoulder(p.m_20185_(), p.m_20186_(), p.m_20189_(), p.f_20883_, p.m_6047_());
                m_6034_(at.f_82479_, at.f_82480_, at.f_82481_);
                m_20256_(Vec3.f_82478_);
                m_146922_(p.f_20883_);
                f_20883_ = p.f_20883_;
                f_20885_ = p.f_20883_;
                f_19789_ = 0;
                // Hints need a known zone; without one, talkTimer keeps climbing and fires on the
                // first call after the zone is set.
                if (++talkTimer >= HINT_EVERY && zone != null) {
                    talkTimer = 0;
                    PolnareffHints.where(level, p, zone, true, false);
                }
                return;
            }
            putDown(null); // el portador ya no puede llevarla
        }
        // talkTimer is shared with carried hints, and putDown and unhide reset it to 0. After
        // being dropped, a turtle waits a full 100 calls before calling out.
        if (++talkTimer >= CALL_EVERY) {
            talkTimer = 0;
            // Suelta, llama a los jugadores cercanos que escuchan a Polnareff.
            for (ServerPlayer p : level.m_6907_()) {
                if (PolnareffHints.listens(p) && p.m_20280_(this) < CALL_RANGE * CALL_RANGE) {
                    PolnareffHints.say(p, true, "message.jcraft_scr.coco.call");
                }
            }
        }
    }

    @Override
    public void m_267651_(boolean includeHeight) {
        // Llevada al hombro no mueve las patas.
        if (isCarried()) {
            f_267362_.m_267771_(0.0F);
        } else {
            super.m_267651_(includeHeight);
        }
    }

    // ---- Intocable ----
    // No recibe daño, empujones ni efectos, y no se reproduce.
    @Override
    protected void m_8099_() {
        f_21345_.m_25352_(1, new LookAtPlayerGoal(this, Player.class, 8.0F));
        f_21345_.m_25352_(2, new RandomLookAroundGoal(this));
    }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        return false;
    }

    public boolean m_6072_() {
        return false;
    }

    public boolean m_6673_(DamageSource source) {
        return true;
    }

    @Override
    public void m_21153_(float health) {
        // Whatever value is passed, health is set back to m_21233_().
        super.m_21153_(m_21233_());
    }

    public boolean m_6097_() {
        return false;
    }

    public boolean m_7301_(MobEffectInstance effect) {
        return false;
    }

    public boolean m_6094_() {
        return false;
    }

    public void m_5997_(double x, double y, double z) {}

    protected void m_7324_(Entity entity) {}

    @Override
    public void m_147240_(double strength, double x, double z) {}

    @Override
    public boolean m_6087_() {
        return !isCarried() && !m_20145_() && super.m_6087_();
    }

    protected void m_6088_() {
        // Se recoloca en otra calle al azar de su zona.
        if (m_9236_() instanceof ServerLevel level && zone != null) {
            BlockPos at = randomStreet(level, zone);
            m_6021_(at.m_123341_() + 0.5, at.m_123342_(), at.m_123343_() + 0.5);
        }
    }

    public boolean m_6785_(double distance) {
        return false;
    }

    public boolean m_6573_(Player player) {
        return false;
    }

    public boolean m_6898_(ItemStack stack) {
        return false;
    }

    public boolean m_5957_() {
        return false;
    }

    @Nullable
    public AgeableMob m_142606_(ServerLevel level, AgeableMob other) {
        return null;
    }

    public boolean m_6052_() {
        return !isCarried() && !m_20145_();
    }

    // ---- Persistencia ----
    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        // The six ints are written in the same order m_7378_ reads them back into the BoundingBox
        // constructor.
        if (zone != null) {
            tag.m_128385_("Zone", new int[]{zone.m_162395_(), zone.m_162396_(), zone.m_162398_(),
                                            zone.m_162399_(), zone.m_162400_(), zone.m_162401_()});
        }
        f_19804_.m_135370_(CARRIER).ifPresent(id -> tag.m_128362_("Carrier", id));
        if (hiddenIn != null) tag.m_128362_("HiddenIn", hiddenIn);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        int[] z = tag.m_128465_("Zone");
        // Any array that is not exactly 6 long leaves zone null, and the periodic check in m_8119_
        // then looks it up from the position.
        if (z.length == 6) zone = new BoundingBox(z[0], z[1], z[2], z[3], z[4], z[5]);
        if (tag.m_128403_("Carrier")) {
            f_19804_.m_135381_(CARRIER, Optional.of(tag.m_128342_("Carrier")));
            // m_20242_(true) is set as in pickUp, so a turtle loaded while carried is in the same
            // state before m_8119_ moves it onto the shoulder.
            m_20242_(true);
        }
        if (tag.m_128403_("HiddenIn")) {
            hiddenIn = tag.m_128342_("HiddenIn");
            // Invisibility is not saved with the entity, so a hidden turtle takes it back here.
            m_6842_(true);
        }
    }
}
