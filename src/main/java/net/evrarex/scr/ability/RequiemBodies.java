package net.evrarex.scr.ability;

import com.mojang.authlib.GameProfile;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import net.evrarex.scr.SCRMod;
import net.evrarex.scr.net.SCRNet;
import net.evrarex.scr.platform.SCRPlatform;
import net.minecraft.ChatFormatting;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSetCarriedItemPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * Cambio de cuerpos de Requiem entre jugadores: se emparejan jugadores libres,
 * se intercambian sus inventarios durante un tiempo y luego se deshace. Los
 * clientes se enteran del cambio con {@link net.evrarex.scr.net.SCRNet#sendBodies}.
 */
public final class RequiemBodies {

    /** UUID del jugador-compañero (persistido por si se cierra el servidor). */
    private static final String PARTNER_KEY = "jcraft_scr_body_partner";

    /** Un cambio de cuerpos activo: dos jugadores y cuándo se deshace. */
    private record Swap(ServerPlayer first, ServerPlayer second, long endTick) {
        /**
         * Any id other than first's yields first, so only ids of the pair should be passed.
         */
        ServerPlayer other(UUID id) {
            return first.m_20148_().equals(id) ? second : first;
        }
    }

    /** uuid → su cambio (cada jugador de la pareja apunta al mismo {@link Swap}). */
    private static final Map<UUID, Swap> ACTIVE = new HashMap<>();

    private RequiemBodies() {}

    public static void pair(ServerLevel level, List<ServerPlayer> players, int ticks) {
        // Players already in ACTIVE are left out. So are players whose data still holds a partner
        // key from a swap not yet undone.
        List<ServerPlayer> free = new ArrayList<>(players.stream()
                .filter(p -> !ACTIVE.containsKey(p.m_20148_())
                        && !SCRPlatform.data(p).m_128403_(PARTNER_KEY))
                .toList());
        // Con un solo jugador libre, el compañero falso sólo existe si se activa
        // la propiedad de pruebas.
        if (free.size() == 1 && Boolean.getBoolean("scr.autotest.fakepartner")) {
            // The fake partner is added only when exactly one player is free.
            free.add(fakePartner(level, free.get(0)));
        }
        Collections.shuffle(free, new Random(level.f_46441_.m_188505_()));
        // Pairs neighbours 0-1, 2-3 and so on. With an odd count, the last player stays unswapped:
        // 5 free players give 2 swaps.
        for (int i = 0; i + 1 < free.size(); i += 2) {
            // The end tick is the current server tick plus ticks. With 100 at tick 5000, the swap
            // ends at 5100.
            start(level.m_7654_(), free.get(i), free.get(i + 1),
                    level.m_7654_().m_129921_() + ticks);
        }
    }

    private static void start(MinecraftServer server, ServerPlayer a, ServerPlayer b, long endTick) {
        swapInventories(a, b);

        Swap swap = new Swap(a, b, endTick);
        ACTIVE.put(a.m_20148_(), swap);
        ACTIVE.put(b.m_20148_(), swap);
        // The partner keys in persistent data are what onLogin reads to undo a swap that a
        // shutdown cut short.
        SCRPlatform.data(a).m_128362_(PARTNER_KEY, b.m_20148_());
        SCRPlatform.data(b).m_128362_(PARTNER_KEY, a.m_20148_());

        // One message per direction, so each client learns both sides of the pair.
        SCRNet.sendBodies(server, a.m_20148_(), b.m_20148_());
        SCRNet.sendBodies(server, b.m_20148_(), a.m_20148_());
        tell(a, "message.jcraft_scr.requiem.swapped", b);
        tell(b, "message.jcraft_scr.requiem.swapped", a);
        SCRMod.ability("Requiem: {} <-> {} cambian de cuerpo", a.m_7755_().getString(), b.m_7755_().getString());
    }

    /**
     * Deshace siempre la pareja completa. Las referencias guardadas pueden estar
     * obsoletas (muerte + respawn), así que se opera sobre el jugador actual del
     * mismo uuid.
     */
    public static void restore(ServerPlayer player) {
        Swap swap = ACTIVE.get(player.m_20148_());
        if (swap == null) return;
        // Both entries are removed before the inventories move back. A second restore call for the
        // other partner then finds nothing and cannot swap back again.
        ACTIVE.remove(swap.first().m_20148_());
        ACTIVE.remove(swap.second().m_20148_());

        MinecraftServer server = player.m_20194_();
        ServerPlayer a = current(server, swap.first());
        ServerPlayer b = current(server, swap.second());
        // Swapping a second time returns each inventory to its owner.
        swapInventories(a, b);

        SCRPlatform.data(a).m_128473_(PARTNER_KEY);
        SCRPlatform.data(b).m_128473_(PARTNER_KEY);
        // Without a server, the partner keys are still cleared but no client is told.
        if (server != null) {
            // A null partner tells clients this player's swap is over.
            SCRNet.sendBodies(server, a.m_20148_(), null);
            SCRNet.sendBodies(server, b.m_20148_(), null);
        }
        tell(a, "message.jcraft_scr.requiem.restored", null);
        tell(b, "message.jcraft_scr.requiem.restored", null);
        SCRMod.ability("Requiem: {} y {} vuelven a su cuerpo", a.m_7755_().getString(), b.m_7755_().getString());
    }

    public static void tick(MinecraftServer server) {
        if (ACTIVE.isEmpty()) return;
        // Iterates a copy because restore removes entries from ACTIVE. Each Swap appears twice,
        // and the containsKey check stops the second copy from restoring again.
        for (Swap swap : List.copyOf(ACTIVE.values())) {
            if (server.m_129921_() >= swap.endTick() && ACTIVE.containsKey(swap.first().m_20148_())) {
                restore(swap.first());
            }
        }
    }

    /** Deshace todos los cambios activos. */
    public static void restoreAll() {
        for (Swap swap : List.copyOf(ACTIVE.values())) {
            if (ACTIVE.containsKey(swap.first().m_20148_())) restore(swap.first());
        }
        ACTIVE.clear();
    }

    public static void onLogin(ServerPlayer player) {
        MinecraftServer server = player.m_20194_();
        if (server == null) return;
        // Alguien que entra mientras dura el Requiem necesita el cambio.
        for (Swap swap : ACTIVE.values()) {
            SCRNet.sendBodiesTo(player, swap.first().m_20148_(), swap.second().m_20148_());
            SCRNet.sendBodiesTo(player, swap.second().m_20148_(), swap.first().m_20148_());
        }

        // Pareja que sobrevivió a un cierre del servidor en mitad del Requiem:
        // sin esto quedaría cambiada para siempre.
        if (!SCRPlatform.data(player).m_128403_(PARTNER_KEY) || ACTIVE.containsKey(player.m_20148_())) return;
        ServerPlayer partner = server.m_6846_().m_11259_(
                SCRPlatform.data(player).m_128342_(PARTNER_KEY));
        // Undoes the swap only when the partner is online and its key points back at this player.
        // Otherwise the key stays and the check repeats on a later login.
        if (partner == null || !SCRPlatform.data(partner).m_128403_(PARTNER_KEY)
                || !player.m_20148_().equals(SCRPlatform.data(partner).m_128342_(PARTNER_KEY))) return;

        SCRMod.LOGGER.warn("[SCR] Requiem: {} y {} quedaron cambiados (¿cierre del servidor?): se deshace",
                player.m_7755_().getString(), partner.m_7755_().getString());
        // The entry exists only so restore can find the pair. Its end tick of 0 is never waited
        // on, since restore runs straight away.
        ACTIVE.put(player.m_20148_(), new Swap(player, partner, 0L));
        ACTIVE.put(partner.m_20148_(), ACTIVE.get(player.m_20148_()));
        restore(player);
    }

    public static boolean isSwapped(ServerPlayer player) {
        return ACTIVE.containsKey(player.m_20148_());
    }

    /**
     * Uses the online player with the same uuid. Falls back to the stored reference when there is
     * no server or that uuid is not online.
     */
    private static ServerPlayer current(MinecraftServer server, ServerPlayer stored) {
        ServerPlayer now = server == null ? null : server.m_6846_().m_11259_(stored.m_20148_());
        return now != null ? now : stored;
    }

    /**
     * Intercambia el inventario completo de dos jugadores; la ranura
     * seleccionada viaja con el inventario.
     */
    private static void swapInventories(ServerPlayer a, ServerPlayer b) {
        a.m_6915_();
        b.m_6915_();
        // Both inventories are saved before either is cleared; clearing first would lose one side.
        ListTag ia = a.m_150109_().m_36026_(new ListTag());
        ListTag ib = b.m_150109_().m_36026_(new ListTag());
        int sa = a.m_150109_().f_35977_;
        int sb = b.m_150109_().f_35977_;
        a.m_150109_().m_6211_();
        b.m_150109_().m_6211_();
        a.m_150109_().m_36035_(ib);
        b.m_150109_().m_36035_(ia);
        // Cada cual se queda con la ranura seleccionada del otro.
        a.m_150109_().f_35977_ = sb;
        b.m_150109_().f_35977_ = sa;
        a.f_36095_.m_150429_();
        b.f_36095_.m_150429_();
        // Avisa a cada cliente de su nueva ranura seleccionada.
        a.f_8906_.m_9829_(new ClientboundSetCarriedItemPacket(sb));
        b.f_8906_.m_9829_(new ClientboundSetCarriedItemPacket(sa));
    }

    private static void tell(ServerPlayer player, String key, ServerPlayer other) {
        // With no other player, the second argument is an empty string.
        player.m_213846_(Component.m_237110_(key,
                        player.m_5446_(), other == null ? "" : other.m_5446_())
                .m_130944_(ChatFormatting.LIGHT_PURPLE, ChatFormatting.ITALIC));
    }

    /** Jugador falso para pruebas, colocado junto a {@code near} con algunos objetos. */
    private static ServerPlayer fakePartner(ServerLevel level, ServerPlayer near) {
        // UUID fijo para el jugador falso.
        ServerPlayer fake = SCRPlatform.fakePlayer(level,
                new GameProfile(
                        UUID.fromString("5c0c0a77-5c0c-4a77-8a77-5c0c0a770001"), "Romano"));
        fake.m_150109_().m_6211_();
        fake.m_150109_().m_6836_(0, new ItemStack(Items.f_42436_, 3));
        fake.m_150109_().m_6836_(4, new ItemStack(Items.f_42406_, 16));
        fake.m_150109_().f_35975_.set(3, new ItemStack(Items.f_42476_));
        fake.m_6034_(near.m_20185_(), near.m_20186_(), near.m_20189_());
        return fake;
    }
}
