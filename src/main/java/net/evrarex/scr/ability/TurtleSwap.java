package net.evrarex.scr.ability;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.arna.jcraft.api.JRegistries;
import net.arna.jcraft.api.component.living.CommonStandComponent;
import net.arna.jcraft.api.registry.JStandTypeRegistry;
import net.arna.jcraft.api.stand.StandEntity;
import net.arna.jcraft.api.stand.StandType;
import net.arna.jcraft.api.stand.StandTypeUtil;
import net.arna.jcraft.common.tickable.JEnemies;
import net.arna.jcraft.platform.JComponentPlatformUtils;
import net.evrarex.scr.SCRConfig;
import net.evrarex.scr.SCRMod;
import net.evrarex.scr.boss.CocoJumboEntity;
import net.evrarex.scr.boss.PolnareffBodyEntity;
import net.evrarex.scr.boss.PolnareffHints;
import net.evrarex.scr.client.SCRClientHooks;
import net.evrarex.scr.item.BossArrowEvents;
import net.evrarex.scr.item.BossArrowItem;
import net.evrarex.scr.item.RequiemArrowItem;
import net.evrarex.scr.net.SCRNet;
import net.evrarex.scr.registry.SCREntityTypes;
import net.evrarex.scr.registry.SCRStandTypes;
import net.evrarex.scr.world.RomeBossState;
import net.evrarex.scr.world.RomeZones;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * <b>Turtle Swap</b> (Polnareff, Requiem). The player carrying the zone's turtle
 * <b>turns into the turtle and Polnareff takes their body</b> for
 * {@value #TICKS} ticks (see {@code SCRConfig.TURTLE_SWAP_CHANCE}).
 *
 * <p>Like the bodies of {@link RequiemBodies}: the equipment is shown on a
 * {@link PolnareffBodyEntity}, boss arrows are dropped first, and the player is
 * disguised as a {@code coco_jumbo}. The player's Stand goes to the body.</p>
 *
 * <p>While it lasts the player is slowed and can't act, interact (except with
 * their own body) or take most damage. It ends when the body is touched, the body
 * dies, time runs out, the body disappears or the player leaves.</p>
 */
public final class TurtleSwap {
    /** ~35 seconds. */
    public static final int TICKS = 70 * 10;

    /** Key of the player's saved Stand in the {@link SoulSwap} data. */
    private static final String KEY = "jcraft_scr_turtle_soul";

    /** NBT flag of the decoration copies shown on the body. */
    public static final String DISPLAY = "jcraft_scr_display";

    /** Speed modifier while the player is the turtle. */
    private static final UUID SLOW = UUID.fromString("6c1f2a3b-8d4e-4f5a-9b6c-7d8e9f0a1b2c");

    /** Health the player comes back with when the body died. */
    private static final float BACK_FROM_DEATH = 4F; // 2 hearts

    /** Active turtle transformations: player → swap record. */
    private static final Map<UUID, Swap> ACTIVE = new HashMap<>();

    private static final class Swap {
        final UUID player;
        final PolnareffBodyEntity body;
        final BoundingBox zone;
        final long endTick;
        final float health;
        Vec3 lastBodyPos;

        Swap(UUID player, PolnareffBodyEntity body, BoundingBox zone, long endTick, float health) {
            this.player = player;
            this.body = body;
            this.zone = zone;
            this.endTick = endTick;
            this.health = health;
            this.lastBodyPos = body.m_20182_();
        }
    }

    private enum End { TOUCHED, BODY_DIED, TIME, BODY_GONE, LEFT, PLAYER_DIED }

    private TurtleSwap() { }

    // --------------------------------------------------------------
    // Start
    // --------------------------------------------------------------

    /**
     * Tries to turn the carrier of the zone's turtle into the turtle.
     * Returns that player, or {@code null} if no swap happened.
     */
    @Nullable
    public static ServerPlayer onRequiem(ServerLevel level, BoundingBox zone, List<ServerPlayer> players) {
        // Necesita al menos 2 jugadores (1 con la propiedad de autotest)
        if (!SCRConfig.get(SCRConfig.TURTLE_SWAPS) || players.size() < (Boolean.getBoolean("scr.autotest.turtle1") ? 1 : 2)) return null;

        var rome = RomeBossState.get(level);
        UUID id = rome.turtle(zone);
        if (id == null || !(level.m_8791_(id) instanceof CocoJumboEntity turtle) || !(turtle.carrier() instanceof ServerPlayer p)) return null;
        // El portador tiene que estar en la lista y no puede estar ya en otro cambio:
        if (!players.contains(p) || ACTIVE.containsKey(p.m_20148_()) || SoulSwap.isSwapped(p)) return null;

        // chance:
        double chance = Boolean.getBoolean("scr.autotest.turtle1") ? 1 : SCRConfig.get(SCRConfig.TURTLE_SWAP_CHANCE);
        // The roll is in [0, 1), so a chance of 1 always swaps and 0 never does.
        if (level.f_46441_.m_188500_() >= chance) {
            SCRMod.ability("Polnareff: esta vez no cambia de cuerpo con {} (probabilidad {})", p.m_7755_().getString(), chance);
            return null;
        }
        // quitar el cuerpo de Requiem por si acaso:
        if (RequiemBodies.isSwapped(p)) RequiemBodies.restore(p);
        return start(level, zone, p, turtle) ? p : null;
    }

    private static boolean start(ServerLevel level, BoundingBox zone, ServerPlayer p, CocoJumboEntity turtle) {
        var body = SCREntityTypes.POLNAREFF_BODY.get().m_20615_(level);
        // Failing here leaves the player unchanged, since nothing has been dropped or saved yet.
        if (body == null) {
            SCRMod.LOGGER.error("[SCR] Polnareff: no se pudo crear el cuerpo de {}", p.m_7755_().getString());
            return false;
        }

        // 1) El cuerpo: las flechas de jefe caen antes; copia posición, rotación y vida máxima del jugador.
        BossArrowEvents.dropAll(p, "se vuelve tortuga");
        body.setup(p, zone);
        body.m_7678_(p.m_20185_(), p.m_20186_(), p.m_20189_(), p.m_146908_(), p.m_146909_());
        body.f_20883_ = p.f_20883_;
        body.f_20885_ = p.f_20885_;
        body.m_21051_(Attributes.f_22276_).m_22100_(p.m_21233_());
        body.m_21153_(body.m_21233_());
        body.m_7292_(new MobEffectInstance(MobEffects.f_19606_, TICKS, 3, false, false));
        body.m_6593_(Component.m_237110_("entity.jcraft_scr.polnareff_body.named", p.m_5446_()));
        body.m_20340_(true);

        // 2) El equipo se muestra en el cuerpo como decoración, sin las flechas.
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            ItemStack item = p.m_6844_(slot);
            // Empty slots and both arrow kinds are skipped. The arrows were already dropped above.
            if (!item.m_41619_() && !(item.m_41720_() instanceof BossArrowItem) && !(item.m_41720_() instanceof RequiemArrowItem)) {
                body.m_8061_(slot, display(item));
            }
        }
        // If spawning fails, the player's Stand, ACTIVE and the disguise have not been touched
        // yet. Only the arrows were dropped.
        if (!level.m_7967_(body)) {
            SCRMod.LOGGER.error("[SCR] Polnareff: no se pudo poner el cuerpo de {}", p.m_7755_().getString());
            return false;
        }

        // 3) El Stand del jugador se guarda y pasa al cuerpo.
        CommonStandComponent comp = JComponentPlatformUtils.getStandComponent(p);
        StandType type = comp.getType();
        int skin = comp.getSkin();
        CompoundTag soul = new CompoundTag();
        // An empty type marks "no Stand" for giveBack.
        soul.m_128359_("type", StandTypeUtil.isNone(type) ? ""
                : JRegistries.STAND_TYPE_REGISTRY.getId(type).toString());
        soul.m_128405_("skin", skin);
        soul.m_128362_("body", body.m_20148_());
        SoulSwap.data(p).m_128365_(KEY, soul);

        // The player loses their Stand before the body is given the same type. setStand reports
        // whether the requested type actually stuck.
        setStand(p, null, 0);
        if (!StandTypeUtil.isNone(type)) {
            // Silver Chariot Requiem pasa al cuerpo como Silver Chariot normal.
            boolean requiem = type == SCRStandTypes.SILVER_CHARIOT_REQUIEM.get();
            // The Requiem type goes to the body as plain Silver Chariot. Its skin is reset to 0
            // because the saved skin belongs to the Requiem type.
            StandType given = requiem ? JStandTypeRegistry.SILVER_CHARIOT.get() : type;
            // The body is registered with JEnemies only if the Stand was really set.
            if (setStand(body, given, requiem ? 0 : skin)) {
                try {
                    JEnemies.add(body);
                } catch (RuntimeException e) {
                    // La IA de JCraft puede no manejar este Stand: el cuerpo pelea sin él.
                    SCRMod.LOGGER.warn("[SCR] Polnareff: la IA de JCraft no maneja {} ({}); pelea sin Stand", given, e.toString());
                    // If JEnemies rejects it, the body keeps no Stand, so the player's saved Stand
                    // is the only copy.
                    setStand(body, null, 0);
                }
            }
        }

        // 4) La tortuga se esconde en el cuerpo y empieza el cambio.
        turtle.hideIn(body);
        // ACTIVE lives only in memory. The saved KEY entry is what lets onLogin undo a swap that a
        // server stop cut short. The end tick is the current server tick plus 700, and the
        // player's health is kept for the return.
        ACTIVE.put(p.m_20148_(), new Swap(p.m_20148_(), body, zone, level.m_7654_().m_129921_() + TICKS, p.m_21223_()));

        // 5) El jugador toma la forma de la tortuga, más lento, sobre el hombro del cuerpo.
        p.m_6210_();
        AttributeInstance speed = p.m_21051_(Attributes.f_22279_);
        // The modifier is added once only. MULTIPLY_TOTAL with -0.55 leaves 45% of the speed, for
        // example 0.1 becomes 0.045.
        if (speed != null && speed.m_22111_(SLOW) == null) {
            speed.m_22118_(new AttributeModifier(SLOW, "jcraft_scr turtle",
                    -0.55, AttributeModifier.Operation.MULTIPLY_TOTAL));
        }
        Vec3 shoulder = CocoJumboEntity.shoulder(body.m_20185_(), body.m_20186_(), body.m_20189_(), body.f_20883_, false);
        p.m_6021_(shoulder.f_82479_, shoulder.f_82480_, shoulder.f_82481_);
        p.f_19789_ = 0;
        SCRNet.sendDisguise(level, p, SCREntityTypes.COCO_JUMBO.get());

        puff(level, p.m_20182_());
        level.m_6263_(null, body.m_20185_(), body.m_20186_(), body.m_20189_(), SoundEvents.f_12404_,
                SoundSource.PLAYERS, 1.5F, 0.8F);
        // 700 / 20 = 35 seconds is shown to the player.
        PolnareffHints.say(p, false, "message.jcraft_scr.turtle_swap.you", TICKS / 20);
        // Aviso a los demás jugadores de la zona.
        for (ServerPlayer other : level.m_6907_()) {
            // Only x and z are checked, so height does not matter for who is warned.
            if (other != p && RomeZones.inPlan(zone, other.m_20185_(), other.m_20189_())) {
                PolnareffHints.say(other, false, "message.jcraft_scr.turtle_swap.others", p.m_5446_());
            }
        }

        SCRMod.ability("Polnareff: toma el cuerpo de {} (Stand {}); {} es la tortuga {} s",
                p.m_7755_().getString(), soul.m_128461_("type").isEmpty() ? "ninguno" : soul.m_128461_("type"), p.m_7755_().getString(), TICKS / 20);
        return true;
    }

    /** Copia del objeto marcada como decoración. */
    private static ItemStack display(ItemStack item) {
        ItemStack copy = item.m_41777_();
        // The flag lets isDisplay tell these copies from real items.
        copy.m_41784_().m_128379_(DISPLAY, true);
        return copy;
    }

    /** Whether the stack is a decoration copy shown on the body. */
    public static boolean isDisplay(ItemStack stack) {
        // A stack without a tag is never a display copy.
        return stack.m_41782_() && stack.m_41783_().m_128471_(DISPLAY);
    }

    // --------------------------------------------------------------
    // Fin
    // --------------------------------------------------------------

    /** Time run out or body disappeared → we return. */
    public static void tick(MinecraftServer server) {
        if (ACTIVE.isEmpty()) return;
        // Iterate over a copy because end removes entries from ACTIVE during the loop.
        for (Swap s : List.copyOf(ACTIVE.values())) {
            // Only a living body updates the return point, so a body that died or vanished sends
            // the player to its last living position.
            if (s.body.m_6084_()) s.lastBodyPos = s.body.m_20182_();
            if (server.m_129921_() >= s.endTick) {
                end(server, s, End.TIME);
            } else if (s.body.m_213877_() && !s.body.m_21224_()) {
                end(server, s, End.BODY_GONE);
            }
        }
    }

    /** The body was touched: the swap ends. */
    public static void touched(PolnareffBodyEntity body) {
        find(body).ifPresent(s -> end(body.m_20194_(), s, End.TOUCHED));
    }

    /** The body died. */
    public static void bodyDied(PolnareffBodyEntity body) {
        find(body).ifPresent(s -> {
            s.lastBodyPos = body.m_20182_();
            end(body.m_20194_(), s, End.BODY_DIED);
        });
    }

    /**
     * The player left or died during the swap.
     */
    public static void playerLeft(ServerPlayer p, boolean died) {
        Swap s = ACTIVE.get(p.m_20148_());
        if (s != null) end(p.m_20194_(), s, died ? End.PLAYER_DIED : End.LEFT);
    }

    /** Ends every active swap. */
    public static void restoreAll(MinecraftServer server) {
        // Each end call removes its own entry, and the copy keeps this loop valid while that
        // happens.
        for (Swap s : List.copyOf(ACTIVE.values())) {
            end(server, s, End.LEFT);
        }
        ACTIVE.clear();
    }

    /**
     * A player still saved as the turtle without an active swap gets
     * their Stand and shape back.
     */
    public static void onLogin(ServerPlayer p) {
        // A player with a live swap is still the turtle, so the saved data must stay.
        if (ACTIVE.containsKey(p.m_20148_())) return;
        if (SoulSwap.data(p).m_128441_(KEY)) {
            SCRMod.LOGGER.warn("[SCR] Polnareff: {} seguía siendo la tortuga (¿cierre del servidor?): se deshace",
                    p.m_7755_().getString());
            giveBack(p);
        }
    }

    // --------------------------------------------------------------
    // Internal logic
    // --------------------------------------------------------------

    private static Optional<Swap> find(PolnareffBodyEntity body) {
        // Bodies are compared by identity, so this finds only the exact entity held by the swap.
        return ACTIVE.values().stream().filter(s -> s.body == body).findFirst();
    }

    private static void end(@Nullable MinecraftServer server, Swap s, End why) {
        // Removing the entry first makes end run once per swap. A killed body can reach it through
        // bodyDied and then again through tick or touched, and only the first call does anything.
        if (ACTIVE.remove(s.player) == null) return; // already done (single-entry)
        PolnareffBodyEntity body = s.body;
        float bodyHealth = body.m_21223_();
        releaseStand(body);
        // A body that died is left to the death handling and is not discarded again. Its Stand is
        // released before that in either case.
        if (!body.m_213877_() && why != End.BODY_DIED) body.m_146870_();

        // With no server the player steps are skipped. The body's level is still used for the
        // turtle and the effects.
        ServerPlayer p = server == null ? null : server.m_6846_().m_11259_(s.player);
        ServerLevel level = (ServerLevel) body.m_9236_();
        Vec3 back = s.lastBodyPos; // where the body was last seen
        if (p != null) {
            Vec3 turtleAt = p.m_20182_();
            giveBack(p); // shape/speed off before any TP and any noise
            // Si el cuerpo desapareció, vuelve donde está la tortuga
            if (why == End.BODY_GONE && p.m_9236_() == level) back = turtleAt;
            // A dead player, or one in another level, is not teleported, healed or told anything.
            // The turtle, the puff and the sound still use the last body position.
            if (why != End.PLAYER_DIED && p.m_9236_() == level) {
                p.m_6021_(back.f_82479_, back.f_82480_, back.f_82481_);
                p.f_19789_ = 0;
                // Si el cuerpo murió vuelve con poca vida; si no, con la menor entre la suya y la del cuerpo
                p.m_21153_(why == End.BODY_DIED ? Math.min(p.m_21233_(), BACK_FROM_DEATH)
                        : Math.max(1F, Math.min(s.health, bodyHealth)));
                PolnareffHints.say(p, false, switch (why) {
                    case TOUCHED -> "message.jcraft_scr.turtle_swap.back_touch";
                    case BODY_DIED -> "message.jcraft_scr.turtle_swap.back_died";
                    default -> "message.jcraft_scr.turtle_swap.back_time";
                });
            }
        }
        var turtleId = RomeBossState.get(level).turtle(s.zone);
        if (turtleId != null && level.m_8791_(turtleId) instanceof CocoJumboEntity turtle) {
            // The turtle is looked up again by the zone id, and it appears 0.8 blocks along x from
            // the return point.
            turtle.unhide(back.m_82520_(0.8, 0, 0));
        }
        puff(level, back);
        level.m_6263_(null, back.f_82479_, back.f_82480_, back.f_82481_, SoundEvents.f_12404_,
                SoundSource.PLAYERS, 1.5F, 1.2F);
        SCRMod.ability("Polnareff: {} vuelve a su cuerpo ({})",
                p == null ? s.player : p.m_7755_().getString(), why);

        // Registra los Stands que quedan cerca.
        for (StandEntity<?, ?> st : level.m_45976_(StandEntity.class,
                new AABB(back, back).m_82400_(64))) {
            LivingEntity user = st.getUser();
            SCRMod.ability("Polnareff: tras volver queda Stand {} de {}",
                    st.m_6095_().m_147048_(),
                    user == null ? "nadie" : user.m_7755_().getString() + (user.m_6084_() ? "" : " (muerto)"));
        }
    }

    private static void giveBack(ServerPlayer p) {
        // The entry is read, then removed, so a second giveBack finds no type and only clears
        // speed and disguise.
        CompoundTag soul = SoulSwap.data(p).m_128469_(KEY);
        SoulSwap.data(p).m_128473_(KEY);
        String type = soul.m_128461_("type");
        // An empty type was written at start for a player without a Stand. In that case no Stand
        // is given back.
        if (!type.isEmpty()) {
            StandType original = JRegistries.STAND_TYPE_REGISTRY.get(ResourceLocation.m_135820_(type));
            if (!setStand(p, original, soul.m_128451_("skin"))) {
                SCRMod.LOGGER.error("[SCR] Polnareff: no se pudo devolver {} a {} (¿otro lo tiene con Stands exclusivos?)",
                        type, p.m_7755_().getString());
            }
        }
        AttributeInstance speed = p.m_21051_(Attributes.f_22279_);
        if (speed != null) speed.m_22120_(SLOW);
        p.m_6210_();
        SCRNet.sendDisguise(p.m_284548_(), p, null);
    }

    /**
     * Removes the Stand of the body.
     */
    public static void releaseStand(LivingEntity body) {
        setStand(body, null, 0);
    }

    /**
     * Assigns a stand to or removes it from the entity. Kills the current summoned Stand.
     */
    private static boolean setStand(LivingEntity e, @Nullable StandType type, int skin) {
        CommonStandComponent comp = JComponentPlatformUtils.getStandComponent(e);
        StandEntity<?, ?> current = comp.getStand();
        if (current != null) {
            current.m_146870_();
            comp.setStand(null);
        }
        comp.setTypeAndSkin(type, skin, false);
        // true si el tipo pedido quedó puesto
        return type == null ? StandTypeUtil.isNone(comp.getType()) : comp.getType() == type;
    }

    private static void puff(ServerLevel level, Vec3 at) {
        level.m_8767_(ParticleTypes.f_123745_, at.f_82479_, at.f_82480_ + 0.5, at.f_82481_, 14, 0.3, 0.4, 0.3, 0.03);
        level.m_8767_(ParticleTypes.f_123810_, at.f_82479_, at.f_82480_ + 0.5, at.f_82481_, 10, 0.25, 0.3, 0.25, 0.03);
    }

    // --------------------------------------------------------------
    // Consultas
    // --------------------------------------------------------------

    /** Server side only: whether the player is currently the turtle. */
    public static boolean isTurtle(Player p) {
        // This is always false on the client, where ACTIVE is not filled. resize reads the
        // disguise there instead.
        return !p.m_9236_().f_46443_ && ACTIVE.containsKey(p.m_20148_());
    }

    public static boolean isBody(PolnareffBodyEntity body) {
        return find(body).isPresent();
    }

    /**
     * Whether a body with this UUID belongs to an active swap.
     */
    public static boolean hasBody(UUID bodyId) {
        return ACTIVE.values().stream().anyMatch(s -> s.body.m_20148_().equals(bodyId));
    }

    /**
     * Hitbox of the turtle shape for a player who is the turtle, or {@code null}.
     * On the client the disguise sent by {@link SCRNet} decides.
     */
    @Nullable
    public static RequiemSouls.Body resize(Player p) {
        boolean turtle = p.m_9236_().f_46443_ ? SCRClientHooks.lookOf(p.m_19879_()) == SCREntityTypes.COCO_JUMBO.get()
                : ACTIVE.containsKey(p.m_20148_());
        if (!turtle) return null;
        EntityDimensions d = SCREntityTypes.COCO_JUMBO.get().m_20680_();
        return new RequiemSouls.Body(d, d.f_20378_ * 0.8F);
    }

    /**
     * A turtle player takes no damage, except from sources in the tag checked here.
     */
    public static boolean blocksDamage(LivingEntity target, DamageSource source) {
        // A turtle player takes no damage, except from sources in that tag.
        return target instanceof Player p && isTurtle(p)
                && !source.m_269533_(DamageTypeTags.f_268738_);
    }

    /**
     * The turtle can't act.
     */
    public static boolean blocksAction(Player p) {
        return isTurtle(p);
    }

    /**
     * The turtle has no hands,
     * except for its own body.
     */
    public static boolean blocksInteract(Player p, Entity target) {
        // The only interaction allowed is with a body whose owner is this player.
        return isTurtle(p) && (!(target instanceof PolnareffBodyEntity b) || !p.m_20148_().equals(b.owner()));
    }

    /**
     * Sends the turtle disguise to a player who starts tracking a turtle player.
     */
    public static void onStartTracking(ServerPlayer viewer, Entity target) {
        if (target instanceof ServerPlayer p && ACTIVE.containsKey(p.m_20148_())) {
            SCRNet.sendDisguiseTo(viewer, p, SCREntityTypes.COCO_JUMBO.get());
        }
    }
}
