/*
 * Builds and sends the mod's network payloads: server-to-client packets for disguises, fog, zone
 * bounds, body looks and computer data, and client-to-server packets for breaking an orb and
 * changing the computer. Each send helper fills a fresh FriendlyByteBuf in a fixed field order and
 * hands it to Architectury's NetworkManager under one of the channel ids declared here, so the
 * matching reader must consume the fields in that same order. Range-limited visuals pick their
 * recipients with near(), while other payloads go to one player, to the whole player list, or to
 * the server. registerCommon() must run once at startup so the three client-to-server channels
 * have receivers.
 */
package net.evrarex.scr.net;

import dev.architectury.networking.NetworkManager;

import io.netty.buffer.Unpooled;

import java.util.List;
import java.util.UUID;

import net.evrarex.scr.SCRMod;
import net.evrarex.scr.entity.LightOrbEntity;
import net.evrarex.scr.item.ComputerData;
import net.evrarex.scr.item.ComputerUpgrades;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * All custom S2C payloads, send helpers, and the handful of C2S ones.
 * Payload encoding is plain FriendlyByteBuf.
 */
public final class SCRNet {
    /**
     * Channel ids: each send helper and its receiver must use the same id, and renaming one here
     * changes the channel for both sides.
     */
    public static final ResourceLocation DISGUISE = SCRMod.id("disguise");
    public static final ResourceLocation FOG = SCRMod.id("fog");
    public static final ResourceLocation ROME_ZONE = SCRMod.id("rome_zone");
    public static final ResourceLocation COMPUTER = SCRMod.id("computer");
    public static final ResourceLocation BREAK_ORB = SCRMod.id("break_orb");
    public static final ResourceLocation COMPUTER_UPGRADE = SCRMod.id("computer_upgrade");
    public static final ResourceLocation COMPUTER_ROUTE = SCRMod.id("computer_route");
    public static final ResourceLocation BODIES = SCRMod.id("bodies");

    /** Tracking range for visual payloads (blocks). */
    private static final double RANGE = 64 * 2.5;

    private SCRNet() {}

    /**
     * Keeps players whose distance to at, compared as a square, is at most range squared, so no
     * square root is taken. With range = RANGE = 64 * 2.5 = 160, r2 is 25600: a player 150 blocks
     * away (22500) is included and one at 170 (28900) is not. The result is a new unmodifiable
     * list.
     */
    private static List<ServerPlayer> near(ServerLevel level, Vec3 at, double range) {
        double r2 = range * range;
        return level.m_6907_().stream()
                .filter(p -> p.m_20238_(at) <= r2)
                .toList();
    }

    // --- disguise: change what an entity is *seen* as (null look = reveal) ---

    private static FriendlyByteBuf disguiseBuf(Entity e, @Nullable EntityType<?> look) {
        // Payload layout is the entity's numeric id, then the look's key from a built-in registry
        // as a string, with an empty string written in place of a null look. Readers must decode
        // in this order.
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        buf.m_130130_(e.m_19879_());
        buf.m_130070_(look == null ? "" : BuiltInRegistries.f_256780_.m_7981_(look).toString());
        return buf;
    }

    /**
     * Goes only to players within RANGE of the entity's current position, so players farther away
     * are not told of the change.
     */
    public static void sendDisguise(ServerLevel level, Entity e, @Nullable EntityType<?> look) {
        NetworkManager.sendToPlayers(near(level, e.m_20182_(), RANGE), DISGUISE, disguiseBuf(e, look));
    }

    /**
     * Single-recipient variant. look is not marked nullable here, though disguiseBuf would encode
     * a null as a reveal.
     */
    public static void sendDisguiseTo(ServerPlayer player, Entity e, EntityType<?> look) {
        NetworkManager.sendToPlayer(player, DISGUISE, disguiseBuf(e, look));
    }

    // --- fog: a fog cloud around a point, for a number of ticks ----------------

    public static void sendFog(ServerLevel level, Vec3 center, float radius, int ticks) {
        // Payload layout is centre x, y and z as doubles, the radius as a float, then the tick
        // count.
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        buf.writeDouble(center.f_82479_);
        buf.writeDouble(center.f_82480_);
        buf.writeDouble(center.f_82481_);
        buf.writeFloat(radius);
        buf.m_130130_(ticks);
        // The recipient range is widened by the cloud's radius so players near the edge of a large
        // cloud still receive it; radius 8 gives 168 blocks.
        NetworkManager.sendToPlayers(near(level, center, radius + RANGE), FOG, buf);
    }

    // --- common-side registration ---------------------------------------------

    public static void registerCommon() {
        // Break an orb: the server looks it up by id and breaks it.
        NetworkManager.registerReceiver(NetworkManager.Side.C2S, BREAK_ORB, (buf, ctx) -> {
            // The orb id is read before queueing, so the queued task captures a plain int rather
            // than the buffer.
            int id = buf.m_130242_();
            // queue defers the lookup to the game thread, where the level may be touched.
            ctx.queue(() -> {
                Player p = ctx.getPlayer();
                // With no player in the context there is no level to search, so the request is
                // dropped.
                if (p == null) return;
                var e = p.m_9236_().m_6815_(id);
                // Ids that are missing or belong to any other kind of entity are ignored; only a
                // LightOrbEntity in the sender's own level can be broken this way.
                if (e instanceof LightOrbEntity orb) {
                    orb.breakBy(p);
                }
            });
        });
        // Computer: upgrade request.
        NetworkManager.registerReceiver(NetworkManager.Side.C2S, COMPUTER_UPGRADE, (buf, ctx) ->
                ctx.queue(() -> {
                    // The upgrade payload is empty, and the request only takes effect when it
                    // comes from a server-side player.
                    if (ctx.getPlayer() instanceof ServerPlayer sp) {
                        ComputerUpgrades.upgrade(sp);
                    }
                }));
        // Computer: set one route.
        NetworkManager.registerReceiver(NetworkManager.Side.C2S, COMPUTER_ROUTE, (buf, ctx) -> {
            // Entry.read must consume exactly what Entry.write produced in sendComputerRoute.
            var route = ComputerData.Entry.read(buf);
            ctx.queue(() -> {
                if (ctx.getPlayer() instanceof ServerPlayer sp) {
                    ComputerUpgrades.setRoute(sp, route);
                }
            });
        });
    }

    /**
     * Client-side sender paired with the COMPUTER_ROUTE receiver above; the buffer holds only the
     * serialized entry.
     */
    public static void sendComputerRoute(ComputerData.Entry e) {
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        e.write(buf);
        NetworkManager.sendToServer(COMPUTER_ROUTE, buf);
    }

    public static void sendComputerUpgrade() {
        // The payload is empty because the channel alone identifies the request.
        NetworkManager.sendToServer(COMPUTER_UPGRADE, new FriendlyByteBuf(Unpooled.buffer()));
    }

    // --- c2s: ask the server to break a light orb ------------------------------

    public static void sendBreakOrb(Entity orb) {
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        // Only the entity's numeric id is sent; the server resolves it in the sender's level and
        // checks the type itself.
        buf.m_130130_(orb.m_19879_());
        NetworkManager.sendToServer(BREAK_ORB, buf);
    }

    // --- rome zone bounds -------------------------------------------------------

    public static void sendRomeZone(ServerPlayer player, BoundingBox zone,
                                    int floorY, int ticks) {
        // Payload layout is four int bounds taken from the box, then the floor Y, then the tick
        // count. It goes to one player only, not by range.
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        buf.writeInt(zone.m_162395_());
        buf.writeInt(zone.m_162398_());
        buf.writeInt(zone.m_162399_());
        buf.writeInt(zone.m_162401_());
        buf.writeInt(floorY);
        buf.m_130130_(ticks);
        NetworkManager.sendToPlayer(player, ROME_ZONE, buf);
    }

    // --- bodies: a player and the look shown for them (null look = none) --------

    private static FriendlyByteBuf bodiesBuf(UUID player, @Nullable UUID look) {
        // Payload layout is the player UUID, then a boolean saying whether a look follows, then
        // the look UUID only when it is present.
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        buf.m_130077_(player);
        buf.writeBoolean(look != null);
        if (look != null) buf.m_130077_(look);
        return buf;
    }

    public static void sendBodies(MinecraftServer server, UUID player, @Nullable UUID look) {
        // Goes to the whole list of players obtained from the server, with no distance filter.
        NetworkManager.sendToPlayers(server.m_6846_().m_11314_(), BODIES, bodiesBuf(player, look));
    }

    /**
     * Single-recipient variant. look is not marked nullable here, though bodiesBuf handles a null.
     */
    public static void sendBodiesTo(ServerPlayer to, UUID player, UUID look) {
        NetworkManager.sendToPlayer(to, BODIES, bodiesBuf(player, look));
    }

    // --- computer: data to the client, with a refresh-only flag ----------------

    public static void sendComputer(ServerPlayer player, ComputerData data, boolean refreshOnly) {
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        // The refresh-only flag comes before the data, so the client can read it before it decodes
        // ComputerData.
        buf.writeBoolean(refreshOnly);
        data.write(buf);
        NetworkManager.sendToPlayer(player, COMPUTER, buf);
    }
}
