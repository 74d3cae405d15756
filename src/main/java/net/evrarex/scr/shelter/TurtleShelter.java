/*
 * Runs player visits to a small room inside a turtle, held in a separate dimension. enter writes a
 * session compound into the player's data and teleports them to the turtle's room slot.
 * onServerTick then counts the visit down, keeps the player inside, refreshes an effect and may
 * skip the night. exit or turtleGone clears the session, sets a cooldown and sends the player back
 * beside the turtle or to their spawn. Clicks in the room go to the jewel, fridge, TV and bed
 * handlers. The TV turns the player into a spectator watching the boss through a per-player
 * armor-stand camera, which endTv, onLogout and forget release.
 */
package net.evrarex.scr.shelter;

import java.util.UUID;

import net.evrarex.scr.SCRConfig;
import net.evrarex.scr.SCRMod;
import net.evrarex.scr.boss.CocoJumboEntity;
import net.evrarex.scr.boss.RequiemBossEntity;
import net.evrarex.scr.platform.SCRPlatform;
import net.evrarex.scr.registry.SCRTriggers;
import net.evrarex.scr.world.RomeBossState;
import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * Visitas de jugadores a la sala dentro de la tortuga Coco Jumbo:
 * entrada con animacion de reduccion, tiempo limitado con cooldown,
 * refri, tele que muestra al jefe, cama y salida junto a la tortuga.
 */
public final class TurtleShelter {
    /**
     * The presence of this compound in the player's data is what marks a visit as active; COOLDOWN
     * holds the absolute tick before which enter refuses a new visit.
     */
    private static final String KEY = "jcraft_scr_shelter";
    private static final String COOLDOWN = KEY + "_cd";
    /**
     * Length of one TV view in ticks; at 20 ticks per second, 120 ticks is six seconds.
     */
    private static final int TV_TICKS = 120;  // 6 s
    private static final int SLEEP_TICKS = 100;
    /**
     * Largest food stock that ShelterState.takeFood keeps per room slot.
     */
    private static final int FRIDGE_MAX = 4;

    private TurtleShelter() {}

    /**
     * The single clock for until, tvUntil and the cooldown: all are absolute ticks compared
     * against this value, so they keep counting while the player is offline.
     */
    private static long now(MinecraftServer server) {
        return server.m_129783_().m_46467_();
    }

    /**
     * Null means no active visit, and every caller treats it that way.
     */
    @Nullable private static CompoundTag session(ServerPlayer p) {
        return SCRPlatform.data(p).m_128441_(KEY) ? SCRPlatform.data(p).m_128469_(KEY) : null;
    }

    /**
     * True for anyone in the room dimension, with or without a session; tickPlayer uses that gap
     * to expel visitors who have no session.
     */
    public static boolean inShelter(Player p) {
        return p.m_9236_().m_46472_() == ShelterRoom.DIM;
    }

    /**
     * Returns false when the feature is off, the player is already visiting or the room dimension
     * is missing; it returns true when a visit starts and also when only the cooldown message is
     * shown.
     */
    public static boolean enter(ServerPlayer p, CocoJumboEntity turtle) {
        if (!SCRConfig.get(SCRConfig.TURTLE_SHELTER)) return false;
        if (session(p) != null) return false;
        MinecraftServer server = p.m_20194_();
        long now = now(server);
        long cd = SCRPlatform.data(p).m_128454_(COOLDOWN);
        // The remaining ticks are rounded up to whole seconds: 21 ticks left gives (21+19)/20 = 2
        // seconds.
        if (now < cd) {
            p.m_5661_(Component.m_237110_("message.jcraft_scr.shelter.cooldown",
                    (cd - now + 19) / 20).m_130940_(ChatFormatting.GOLD), true);
            return true;
        }
        ServerLevel room = server.m_129880_(ShelterRoom.DIM);
        if (room == null) {
            SCRMod.LOGGER.error("[SCR] Coco Jumbo: no existe la dimensión {}", ShelterRoom.DIM.m_135782_());
            return false;
        }
        ShelterState state = ShelterState.get(server);
        // The turtle's position is recorded first so that exit can still find it if the turtle is
        // not loaded later; the room for a slot is built only when markBuilt reports it as new.
        remember(turtle);
        int slot = state.slot(turtle.m_20148_());
        if (state.markBuilt(slot)) ShelterRoom.build(room, slot);

        // The session keeps the turtle id for the return trip and turtleGone, the turtle's
        // dimension id for startTv, the slot, and until = now + seconds * 20, so 300 seconds gives
        // now + 6000.
        CompoundTag s = new CompoundTag();
        s.m_128362_("turtle", turtle.m_20148_());
        s.m_128359_("dim", turtle.m_9236_().m_46472_().m_135782_().toString());
        s.m_128405_("slot", slot);
        s.m_128356_("until", now + SCRConfig.get(SCRConfig.TURTLE_SHELTER_SECONDS) * 20L);
        BoundingBox zone = turtle.zone();
        // The zone is stored as six ints; startTv rebuilds it only when it finds exactly six, so a
        // turtle without a zone leaves the TV with nothing to show.
        if (zone != null) s.m_128385_("zone", new int[]{zone.m_162395_(), zone.m_162396_(),
                zone.m_162398_(), zone.m_162399_(), zone.m_162400_(), zone.m_162401_()});
        // The session must exist before the teleport, or tickPlayer would find the player in the
        // room without a visit and send them out again.
        SCRPlatform.data(p).m_128365_(KEY, s);

        // Runs in the player's original level before the teleport, so the effect is seen where the
        // player was.
        shrink(p.m_284548_(), p.m_20182_(), turtle.m_20182_());
        p.m_8127_();
        Vec3 at = ShelterRoom.arrival(slot);
        p.m_8999_(room, at.f_82479_, at.f_82480_, at.f_82481_, 0f, 0f);
        room.m_6263_(null, at.f_82479_, at.f_82480_, at.f_82481_,
                SoundEvents.f_276532_, SoundSource.PLAYERS, 1f, 1.4f);
        p.m_5661_(Component.m_237110_("message.jcraft_scr.shelter.enter",
                SCRConfig.get(SCRConfig.TURTLE_SHELTER_SECONDS))
                .m_130940_(ChatFormatting.GOLD), false);
        SCRMod.ability("Coco Jumbo: {} entra a la sala {}",
                p.m_7755_().getString(), slot);
        SCRTriggers.fire(p, "shelter");
        return true;
    }

    /** Destino de salida: mundo y posición. */
    private record Target(ServerLevel level, Vec3 pos) {}

    /** Dónde devolver al que sale: junto a su tortuga viva (o a un lado
     *  de quien la lleva), o donde se la vio por última vez. */
    @Nullable private static Target turtleTarget(MinecraftServer server, UUID id,
                                                  ServerPlayer leaving) {
        // The first loaded, living turtle with this id wins, searched across every level. If
        // someone else is carrying it, the player lands 0.9 blocks to the side of the carrier, at
        // an angle taken from the carrier's body rotation plus 90 degrees.
        for (ServerLevel level : server.m_129785_()) {
            if (!(level.m_8791_(id) instanceof CocoJumboEntity turtle) || !turtle.m_6084_()) continue;
            Player carrier = turtle.carrier();
            // If the leaving player is the carrier, they are placed at the turtle itself rather
            // than beside themselves.
            if (carrier != null && carrier != leaving) {
                float r = (carrier.f_20883_ + 90f) * Mth.f_14181_;
                return new Target(level, carrier.m_20182_().m_82520_(
                        -Mth.m_14031_(r) * 0.9, 0, Mth.m_14089_(r) * 0.9));
            }
            return new Target(level, turtle.m_20182_().m_82520_(0, 0.1, 0));
        }
        // If no live turtle is found, the last remembered position is used. The result is null
        // when nothing was remembered or that dimension is not loaded.
        ShelterState.Last last = ShelterState.get(server).last(id);
        if (last != null) {
            ServerLevel level = server.m_129880_(ResourceKey.m_135785_(
                    Registries.f_256858_, last.dim()));
            if (level != null) return new Target(level,
                    new Vec3(last.x(), last.y() + 0.1, last.z()));
        }
        return null;
    }

    /**
     * Works with or without a session. Any TV view is ended first, so the game mode is restored
     * and the camera freed before the teleport. The target is resolved while the session still
     * exists, and only then is the session cleared and the cooldown set.
     */
    public static void exit(ServerPlayer p, String why) {
        CompoundTag s = session(p);
        MinecraftServer server = p.m_20194_();
        if (s != null && s.m_128471_("tv")) endTv(p, s, false);
        if (p.m_5803_()) p.m_6145_(true, false);
        Target t = s == null ? null : turtleTarget(server, s.m_128342_("turtle"), p);
        // Fallback when there is no turtle target: the bed position is used only when both it and
        // its level exist; otherwise the overworld's default position is used. Either way the
        // player is raised 0.6 blocks.
        if (t == null) {
            ServerLevel spawnLevel = server.m_129880_(p.m_8963_());
            BlockPos bed = p.m_8961_();
            ServerLevel level = spawnLevel != null && bed != null
                    ? spawnLevel : server.m_129783_();
            BlockPos at = bed != null && spawnLevel != null
                    ? bed : level.m_220360_();
            t = new Target(level, Vec3.m_82539_(at).m_82520_(0, 0.6, 0));
        }
        SCRPlatform.data(p).m_128473_(KEY);
        SCRPlatform.data(p).m_128356_(COOLDOWN,
                now(server) + SCRConfig.get(SCRConfig.TURTLE_SHELTER_COOLDOWN) * 20L);
        // Removes the effect that tickPlayer keeps renewing for the length of the visit.
        p.m_21195_(MobEffects.f_19605_);
        p.m_8999_(t.level(), t.pos().f_82479_, t.pos().f_82480_,
                t.pos().f_82481_, p.m_146908_(), 0f);
        // Cleared after the teleport, as is also done when a player is pulled back above the room
        // floor.
        p.f_19789_ = 0f;
        t.level().m_8767_(ParticleTypes.f_123810_, t.pos().f_82479_,
                t.pos().f_82480_ + 1, t.pos().f_82481_, 25, 0.3, 0.6, 0.3, 0.08);
        t.level().m_6263_(null, t.pos().f_82479_, t.pos().f_82480_,
                t.pos().f_82481_, SoundEvents.f_144243_, SoundSource.PLAYERS,
                1.5f, 0.7f);
        SCRMod.ability("Coco Jumbo: {} sale ({}) en {} {}",
                p.m_7755_().getString(), why,
                t.level().m_46472_().m_135782_(),
                net.minecraft.core.BlockPos.m_274446_(t.pos()).m_123344_());
    }

    /** Saca de la sala a quienes visitaban esta tortuga. */
    public static void turtleGone(MinecraftServer server, UUID turtle) {
        // The UUID is compared only after checking that the session holds one, so sessions without
        // a turtle id are skipped.
        for (ServerPlayer p : server.m_6846_().m_11314_()) {
            CompoundTag s = session(p);
            if (s != null && s.m_128403_("turtle") && s.m_128342_("turtle").equals(turtle)) {
                p.m_5661_(Component.m_237115_("message.jcraft_scr.shelter.gone")
                        .m_130940_(ChatFormatting.GOLD), false);
                exit(p, "la tortuga se fue");
            }
        }
    }

    /** Guarda la última posición conocida de la tortuga. */
    public static void remember(CocoJumboEntity turtle) {
        // Does nothing when the entity has no server, so nothing is recorded on the client side.
        if (turtle.m_20194_() == null) return;
        ShelterState.get(turtle.m_20194_()).remember(turtle.m_20148_(),
                turtle.m_9236_().m_46472_().m_135782_(),
                turtle.m_20185_(), turtle.m_20186_(), turtle.m_20189_());
    }

    private static void shrink(ServerLevel level, Vec3 from, Vec3 to) {
        // Thirteen points (i = 0 to 12) are interpolated from one block above the player to just
        // above the turtle, with two particles at each, then a burst and a sound at the player.
        for (int i = 0; i <= 12; i++) {
            Vec3 at = from.m_82520_(0, 1, 0).m_165921_(to.m_82520_(0, 0.3, 0), i / 12.0);
            level.m_8767_(ParticleTypes.f_123810_, at.f_82479_, at.f_82480_, at.f_82481_,
                    2, 0.1, 0.1, 0.1, 0.01);
        }
        level.m_8767_(ParticleTypes.f_123809_, from.f_82479_, from.f_82480_ + 1, from.f_82481_,
                40, 0.4, 0.8, 0.4, 0.6);
        level.m_6263_(null, from.f_82479_, from.f_82480_, from.f_82481_,
                net.minecraft.sounds.SoundEvents.f_11757_,
                net.minecraft.sounds.SoundSource.PLAYERS, 1f, 1.7f);
    }

    /** Revisa cada tick a los jugadores conectados. */
    public static void onServerTick(MinecraftServer server) {
        int tick = server.m_129921_();
        // Loops over a copy, so the loop is not affected if the list changes while exits move
        // players between levels.
        for (ServerPlayer p : java.util.List.copyOf(server.m_6846_().m_11314_())) {
            tickPlayer(p, tick);
        }
    }

    private static void tickPlayer(ServerPlayer p, int tick) {
        CompoundTag s = session(p);
        boolean inside = inShelter(p);
        // Without a session, only a player in the room is handled; they are expelled at most once
        // a second, and only if neither of the two mode checks exempts them.
        if (s == null) {
            // En la sala sin visita (p. ej. por comandos): se le saca.
            if (inside && !p.m_7500_() && !p.m_5833_() && tick % 20 == 0) {
                exit(p, "sin visita");
            }
            return;
        }

        MinecraftServer server = p.m_20194_();
        long now = now(server);
        // Ticks left in the visit; this is negative once the time is over.
        long left = s.m_128454_("until") - now;

        // While the TV is on, the player is in the boss's world, so the inside check is skipped.
        // The view ends when time runs out, when tvUntil is reached or when tvTick asks for it.
        // endTv returns the player to the room only if visit time remains; otherwise exit follows
        // at once.
        if (s.m_128471_("tv")) {
            boolean letGo = tvTick(p, s, tick);
            if (left <= 0 || now >= s.m_128454_("tvUntil") || letGo) {
                endTv(p, s, left > 0);
            }
            if (left <= 0) exit(p, "se acabó el tiempo");
            return;
        }

        // Outside the room without the TV, the visit is closed without a teleport, but the
        // cooldown is applied just as in exit.
        if (!inside) {
            // Salió de la sala por otra vía: se cierra la visita con cooldown.
            SCRPlatform.data(p).m_128473_(KEY);
            SCRPlatform.data(p).m_128356_(COOLDOWN,
                    now + SCRConfig.get(SCRConfig.TURTLE_SHELTER_COOLDOWN) * 20L);
            return;
        }
        if (left <= 0) {
            exit(p, "se acabó el tiempo");
            return;
        }
        // Si cayó bajo el piso de la sala, vuelve al punto de llegada.
        if (p.m_20186_() < 64.5 && !p.m_5833_()) {
            SCRMod.ability("Coco Jumbo: {} cayó bajo el piso de la sala (y={}); vuelve",
                    p.m_7755_().getString(), Math.round(p.m_20186_()));
            Vec3 at = ShelterRoom.arrival(s.m_128451_("slot"));
            p.m_6021_(at.f_82479_, at.f_82480_, at.f_82481_);
            p.f_19789_ = 0f;
        }
        // Once a second the action bar shows the remaining seconds, rounded up, and turns red at
        // 100 ticks or fewer, which is the last five seconds.
        if (tick % 20 == 0) {
            p.m_5661_(Component.m_237110_("message.jcraft_scr.shelter.time",
                    (left + 19) / 20).m_130940_(left <= 100L ? ChatFormatting.RED
                    : ChatFormatting.GOLD), true);
            // Efecto de 3 s renovado mientras dure la visita.
            if (!p.m_21023_(MobEffects.f_19605_)) {
                // The 60-tick effect is reapplied only when missing; since this runs every 20
                // ticks, it never lapses during a visit.
                p.m_7292_(new MobEffectInstance(MobEffects.f_19605_, 60, 0, true, false, true));
            }
        }
        // Only sleeping players who meet the second check start the night vote, at most once a
        // second.
        if (p.m_5803_() && p.m_36317_() && tick % 20 == 0) trySkipNight(server);
    }

    /* ----- Clicks dentro de la sala ----- */

    public static boolean onRightClickBlock(Player player, net.minecraft.world.InteractionHand hand, BlockPos pos) {
        // Returns true for every click inside the room except by creative players who are
        // sneaking. This includes off-hand clicks and non-server players, for which no action
        // runs.
        if (!inShelter(player)) return false;
        if (player.m_7500_() && player.m_6144_()) return false;
        if (player instanceof ServerPlayer p && hand == net.minecraft.world.InteractionHand.MAIN_HAND) {
            CompoundTag s = session(p);
            // The TV needs a session, because it reads the session's dimension and zone; the
            // jewel, fridge and bed work without one.
            switch (ShelterRoom.spot(pos)) {
                case JEWEL -> exit(p, "tocó la joya");
                case FRIDGE -> fridge(p, ShelterRoom.slotOf(pos));
                case TV -> { if (s != null) startTv(p, s); }
                case BED -> sleep(p, ShelterRoom.slotOf(pos));
                default -> {}
            }
        }
        return true;
    }

    /**
     * The food stock belongs to the room slot of the clicked block. takeFood returns a negative
     * value when food is handed out, and otherwise the ticks to wait for a refill.
     */
    private static void fridge(ServerPlayer p, int slot) {
        MinecraftServer server = p.m_20194_();
        long refill = SCRConfig.get(SCRConfig.TURTLE_FRIDGE_REFILL) * 20L;
        long wait = ShelterState.get(server).takeFood(slot, now(server), FRIDGE_MAX, refill);
        ServerLevel level = p.m_284548_();
        Vec3 at = p.m_20182_();
        if (wait >= 0) {
            p.m_5661_(Component.m_237110_("message.jcraft_scr.shelter.fridge",
                    (wait + 19) / 20).m_130940_(ChatFormatting.GRAY), true);
            level.m_6263_(null, at.f_82479_, at.f_82480_, at.f_82481_,
                    net.minecraft.sounds.SoundEvents.f_12055_,
                    net.minecraft.sounds.SoundSource.BLOCKS, 0.6f, 1.4f);
            return;
        }
        // Comida al azar.
        net.minecraft.world.item.ItemStack food = switch (p.m_217043_().m_188503_(7)) {
            case 0, 1 -> net.minecraft.world.item.alchemy.PotionUtils.m_43549_(
                    new net.minecraft.world.item.ItemStack(net.minecraft.world.item.Items.f_42589_),
                    net.minecraft.world.item.alchemy.Potions.f_43623_);
            case 2, 3 -> new net.minecraft.world.item.ItemStack(net.minecraft.world.item.Items.f_42787_);
            case 4 -> new net.minecraft.world.item.ItemStack(net.minecraft.world.item.Items.f_42580_, 2);
            case 5 -> new net.minecraft.world.item.ItemStack(net.minecraft.world.item.Items.f_42406_, 2);
            default -> new net.minecraft.world.item.ItemStack(net.minecraft.world.item.Items.f_42687_);
        };
        // The description is taken before the stack is handed to the inventory, so the log shows
        // what was drawn.
        String what = food.toString();
        if (!p.m_150109_().m_36054_(food)) p.m_36176_(food, false);
        level.m_6263_(null, at.f_82479_, at.f_82480_, at.f_82481_,
                net.minecraft.sounds.SoundEvents.f_12056_,
                net.minecraft.sounds.SoundSource.BLOCKS, 0.6f, 1.4f);
        SCRMod.ability("Coco Jumbo: {} saca del refri {}", p.m_7755_().getString(), what);
    }

    /**
     * The boss world comes from the dimension id stored at entry, and the boss position from
     * RomeBossState for the saved zone. A missing world, a missing zone or a dead boss all lead to
     * the tv_none message.
     */
    private static void startTv(ServerPlayer p, CompoundTag s) {
        MinecraftServer server = p.m_20194_();
        ServerLevel rome = server.m_129880_(ResourceKey.m_135785_(Registries.f_256858_,
                new ResourceLocation(s.m_128461_("dim"))));
        int[] z = s.m_128465_("zone");
        BoundingBox zone = z.length == 6 ? new BoundingBox(z[0], z[1], z[2], z[3], z[4], z[5]) : null;
        BlockPos boss = rome == null || zone == null || RomeBossState.get(rome).isDead(zone)
                ? null : RomeBossState.get(rome).bossPos(zone);
        if (boss == null) {
            p.m_5661_(Component.m_237115_("message.jcraft_scr.shelter.tv_none")
                    .m_130940_(ChatFormatting.GRAY), true);
            p.m_284548_().m_6263_(null, p.m_20185_(), p.m_20186_(), p.m_20189_(),
                    net.minecraft.sounds.SoundEvents.f_12217_.m_203334_(),
                    net.minecraft.sounds.SoundSource.BLOCKS, 0.5f, 0.5f);
            return;
        }
        // Pasa a espectador junto al jefe; la cámara se crea en tvTick.
        s.m_128379_("tv", true);
        s.m_128379_("tvCam", false); // aún no hay cámara viva
        s.m_128356_("tvUntil", now(server) + TV_TICKS);
        // The current game mode id is saved so that endTv can restore it after spectator mode.
        s.m_128405_("tvMode", p.f_8941_.m_9290_().m_46392_());
        if (p.m_5803_()) p.m_6145_(true, false);
        p.m_143403_(net.minecraft.world.level.GameType.SPECTATOR);
        // Aparece sobre el jefe, un poco hacia atrás, mirando hacia él.
        p.m_8999_(rome, boss.m_123341_() + 0.5, boss.m_123342_() + 3.0,
                boss.m_123343_() - 3.5, 0f, 35f);
        p.m_5661_(Component.m_237115_("message.jcraft_scr.shelter.tv")
                .m_130940_(ChatFormatting.GOLD), true);
        SCRMod.ability("Coco Jumbo: {} mira la tele (jefe en {})",
                p.m_7755_().getString(), boss.m_123344_());
    }

    /** Cámara de tele por jugador; se borra al terminar la tele o al
     *  desconectarse. */
    private static final java.util.Map<UUID, ArmorStand> CAMERAS = new java.util.HashMap<>();
    /**
     * Marks camera stands so blocksJoin can refuse those that are no longer in CAMERAS.
     */
    private static final String CAMERA_TAG = "jcraft_scr_tv_camera";

    /** Coloca la cámara detrás del jefe más cercano, mirándolo, y la crea
     *  si aún no existe.
     *  @return true si hay que cortar la tele. */
    private static boolean tvTick(ServerPlayer p, CompoundTag s, int tick) {
        net.minecraft.server.level.ServerLevel level = p.m_284548_();
        ArmorStand cam = CAMERAS.get(p.m_20148_());
        if (s.m_128471_("tvCam") &&
                (cam == null || cam.m_213877_() || p.m_8954_() != cam)) return true;
        java.util.List<RequiemBossEntity> bosses = level.m_6443_(
                RequiemBossEntity.class, new AABB(p.m_20183_()).m_82400_(64),
                e -> e.m_6084_());
        if (bosses.isEmpty()) {
            return TurtleShelter.now(p.m_20194_()) > s.m_128454_("tvUntil") - TV_TICKS + 20;
        }
        // The boss closest to the player, by squared distance, is the one filmed.
        RequiemBossEntity boss = java.util.Collections.min(bosses, java.util.Comparator.comparingDouble(p::m_20280_));
        net.minecraft.world.phys.Vec3 eye = boss.m_146892_();
        // Detrás del jefe; si un bloque tapa, la cámara queda antes del bloque.
        net.minecraft.world.phys.Vec3 back = Vec3.m_82498_(0, boss.f_20883_)
                .m_82490_(-4.5).m_82520_(0, 2.8, 0);
        net.minecraft.world.phys.BlockHitResult hit = level.m_45547_(
                new net.minecraft.world.level.ClipContext(eye, eye.m_82549_(back),
                        net.minecraft.world.level.ClipContext.Block.COLLIDER,
                        net.minecraft.world.level.ClipContext.Fluid.NONE, boss));
        // When a block is hit, the camera stops 0.4 blocks short of the hit point, back toward the
        // boss, so it does not sit inside the block.
        net.minecraft.world.phys.Vec3 at = hit.m_6662_() == net.minecraft.world.phys.HitResult.Type.MISS
                ? eye.m_82549_(back) : hit.m_82450_().m_82546_(back.m_82541_().m_82490_(0.4));

        // Orientar la cámara hacia los ojos del jefe.
        net.minecraft.world.phys.Vec3 look = eye.m_82546_(at);
        // The yaw and pitch aim from the camera point at the boss's eyes.
        float yaw = (float) (Mth.m_14136_(look.f_82481_, look.f_82479_) * 57.2957763671875) - 90f;
        float pitch = (float) -(Mth.m_14136_(look.f_82480_, look.m_165924_()) * 57.2957763671875);

        // An existing camera is only moved, so the player keeps viewing the same entity every
        // tick.
        if (cam != null && !cam.m_213877_()) {
            // Cámara existente: solo se mueve.
            cam.m_7678_(at.f_82479_, at.f_82480_, at.f_82481_, yaw, pitch);
            cam.m_5616_(yaw);
            return false;
        }

        // Nueva cámara: armor stand marcador, invisible y sin gravedad.
        net.minecraft.nbt.CompoundTag t = new net.minecraft.nbt.CompoundTag();
        t.m_128359_("id", "minecraft:armor_stand");
        t.m_128379_("Marker", true);
        t.m_128379_("Invisible", true);
        t.m_128379_("NoGravity", true);
        t.m_128379_("Invulnerable", true);
        t.m_128379_("Silent", true);
        Entity e = EntityType.m_20645_(t, level, x -> {
            x.m_7678_(at.f_82479_, at.f_82480_, at.f_82481_, yaw, pitch);
            return x;
        });
        if (e instanceof ArmorStand stand && level.m_7967_(stand)) {
            stand.m_20049_(CAMERA_TAG);
            stand.m_5616_(yaw);
            CAMERAS.put(p.m_20148_(), stand);
            p.m_9213_(stand);
            s.m_128379_("tvCam", true);
        }
        return false;
    }

    /**
     * The tv flag is cleared first, so a later exit will not end the view twice. The teleport to
     * the seat, facing 180, happens only when time remains. The player then views from themselves
     * again, and the stand is discarded.
     */
    private static void endTv(ServerPlayer p, CompoundTag s, boolean backToRoom) {
        s.m_128379_("tv", false);
        ServerLevel room = p.m_20194_().m_129880_(ShelterRoom.DIM);
        p.m_143403_(net.minecraft.world.level.GameType.m_46393_(s.m_128451_("tvMode")));
        if (backToRoom && room != null) {
            // De vuelta al asiento frente a la tele.
            Vec3 at = ShelterRoom.tvSeat(s.m_128451_("slot"));
            p.m_8999_(room, at.f_82479_, at.f_82480_, at.f_82481_, 180f, 0f);
        }
        p.m_9213_(p); // de vuelta a ser su propia cámara
        ArmorStand cam = CAMERAS.remove(p.m_20148_());
        if (cam != null) cam.m_146870_();
    }

    /**
     * Releases a camera left by a player who disconnects while watching.
     */
    public static void onLogout(Player player) {
        ArmorStand cam = CAMERAS.remove(player.m_20148_());
        if (cam != null) cam.m_146870_();
    }

    /**
     * Empties the map without touching the stands; once a tagged stand is no longer in the map,
     * blocksJoin refuses it when it loads.
     */
    public static void forget() { CAMERAS.clear(); }

    /** Impide que se carguen cámaras de tele huérfanas (con la etiqueta
     *  pero sin jugador que las use). */
    public static boolean blocksJoin(Entity entity, net.minecraft.world.level.Level level) {
        // Checked only on the server side. A stand is refused only if it carries the tag and is
        // not the current camera of any player.
        return !level.m_5776_()
                && entity.m_19880_().contains(CAMERA_TAG)
                && !CAMERAS.containsValue(entity);
    }

    /** Acuesta al jugador en la cama de la sala, solo de noche. */
    private static void sleep(ServerPlayer p, int slot) {
        // De día (en el overworld) no se puede dormir.
        if (p.m_20194_().m_129783_().m_46461_()) {
            p.m_5661_(Component.m_237115_("message.jcraft_scr.shelter.day"), true);
            return;
        }
        if (!p.m_5803_()) p.m_5802_(ShelterRoom.bed(slot));
    }

    /** Si duerme el porcentaje de jugadores que pide la regla (contando
     *  los del overworld y los de la sala), amanece en el overworld. */
    private static void trySkipNight(MinecraftServer server) {
        // Counts non-spectator players in the overworld or the room. The night is skipped when
        // sleepers reach max(1, ceil(total * pct / 100)): for example, 3 players at 50 need
        // ceil(1.5) = 2 sleepers.
        net.minecraft.server.level.ServerLevel overworld = server.m_129783_();
        if (overworld.m_46461_()) return;
        int total = 0;
        int sleeping = 0;
        for (ServerPlayer p : server.m_6846_().m_11314_()) {
            if (p.m_5833_() || (p.m_9236_() != overworld && !inShelter(p))) continue;
            total++;
            if (p.m_36317_()) sleeping++;
        }
        // Regla playersSleepingPercentage.
        int pct = overworld.m_46469_().m_46215_(net.minecraft.world.level.GameRules.f_151486_);
        if (total == 0 || sleeping < Math.max(1, Mth.m_14167_(total * pct / 100.0f))) return;
        long day = overworld.m_46468_();
        // Moves to the next multiple of 24000: a day time of 30500 becomes 30500 + 24000 - 6500 =
        // 48000.
        overworld.m_8615_(day + 24000L - day % 24000L);
        // Despierta a todos los que duermen.
        for (ServerPlayer p : server.m_6846_().m_11314_()) {
            if (p.m_5803_()) p.m_6145_(false, true);
        }
        SCRMod.ability("Coco Jumbo: amanece (durmieron {} de {})", sleeping, total);
    }

    /* ----- Guardrails ----- */

    /** Bloquea las acciones dentro de la sala, salvo en creativo. */
    public static boolean blocksAction(@Nullable Entity entity) {
        // True for any non-creative player in the room, whether or not they have a session.
        return entity instanceof Player p && inShelter(p) && !p.m_7500_();
    }

    /** Sin daño dentro de la sala ni mientras se ve la tele, salvo los
     *  tipos de daño de la etiqueta exenta. */
    public static boolean blocksDamage(LivingEntity target, DamageSource source) {
        // Damage is blocked in the room and while the TV is on, since the watcher is then outside
        // the room. Damage types in the exempt tag always get through.
        if (!(target instanceof ServerPlayer p)) return false;
        boolean active = inShelter(p)
                || (session(p) != null && session(p).m_128471_("tv"));
        return active && !source.m_269533_(DamageTypeTags.f_268738_);
    }

    /**
     * Returns -1 without a session. The result is truncated rather than rounded up, and it can be
     * negative between the end of the time and the next tick that expels the player.
     */
    public static long secondsLeft(ServerPlayer p) {
        CompoundTag s = session(p);
        if (s == null) return -1;
        return (s.m_128454_("until") - now(p.m_20194_())) / 20L;
    }

    /**
     * Never below zero. It truncates, so 39 ticks left reads as 1, while enter's message rounds up
     * to 2.
     */
    public static long cooldownLeft(ServerPlayer p) {
        return Math.max(0, (SCRPlatform.data(p).m_128454_(COOLDOWN)
                - now(p.m_20194_())) / 20L);
    }
}
