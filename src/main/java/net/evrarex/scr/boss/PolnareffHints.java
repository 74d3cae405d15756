package net.evrarex.scr.boss;

import net.evrarex.scr.SCRMod;
import net.evrarex.scr.world.RomeBossState;
import net.evrarex.scr.world.RomeLayout;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.levelgen.structure.BoundingBox;

import org.jetbrains.annotations.Nullable;

/**
 * Advice voice: Polnareff. Tells players where the boss of their Rome zone is.
 */
public final class PolnareffHints {
    /** The radius that counts as "here". */
    private static final int NEAR = 12;
    /** Below this distance the rounding step is finer. */
    private static final int MID = 50;

    /**
     * Coordinates are block offsets from the zone's minimum corner, inclusive at both ends. Where
     * boxes overlap, the earlier entry wins, because place() only switches on a strictly smaller
     * distance. An id may repeat to cover several areas.
     */
    private static final Place[] PLACES = {
            new Place("arch", 12, 132, 46, 154),
            new Place("fountain", 95, 8, 113, 24),
            new Place("temple", 2, 46, 32, 74),
            new Place("via_sacra", 0, 124, 33, 131),
            new Place("fori", 0, 34, 75, 42),
            new Place("gregorio", 25, 155, 33, 207),
            new Place("labicana", 182, 100, 207, 108),
            new Place("north_street", 0, 13, 207, 19),
            new Place("south_street", 34, 189, 207, 195),
            new Place("gardens", 0, 43, 45, 123),
            new Place("gardens", 140, 34, 183, 80),
            new Place("gardens", 150, 140, 183, 168),
            new Place("east_houses", 184, 34, 207, 168),
    };

    private record Place(String id, int x0, int z0, int x1, int z1) {
        double dist(int x, int z) {
            // Distance from the point to the nearest edge of the box, zero inside it. For a box
            // with x from 12 to 46 and a point at x = 50, dx = 4.
            int dx = Math.max(0, Math.max(x0 - x, x - x1));
            int dz = Math.max(0, Math.max(z0 - z, z - z1));
            return Math.sqrt(dx * dx + dz * dz);
        }
    }

    private PolnareffHints() {}

    /**
     * Polnareff speaks in chat or in the action bar. Action-bar lines are only
     * logged at debug level; chat lines go to the ability log.
     */
    public static void say(ServerPlayer player, boolean actionBar, String key, Object... args) {
        // The player's name always takes argument 0, so each key's own arguments start at index 1.
        Object[] all = new Object[args.length + 1];
        all[0] = player.m_5446_();
        System.arraycopy(args, 0, all, 1, args.length);
        Component text = Component.m_237110_(key, all);
        if (actionBar) {
            SCRMod.LOGGER.debug("[SCR] Polnareff a {} (barra): {}",
                    player.m_7755_().getString(), text.getString());
        } else {
            SCRMod.ability("Polnareff a {} (chat): {}",
                    player.m_7755_().getString(), text.getString());
        }
        player.m_5661_(SCRChat.line(SCRChat.Who.POLNAREFF, text), actionBar);
    }

    /**
     * Tells the player the direction, the nearby place and the rounded distance
     * to the zone's boss, or that it is unknown when there is no living boss.
     */
    public static void where(ServerLevel level, ServerPlayer player, BoundingBox zone,
                             boolean actionBar, boolean teleported) {
        BlockPos boss = RomeBossState.get(level).bossPos(zone);
        if (boss == null || RomeBossState.get(level).isDead(zone)) {
            say(player, actionBar, "message.jcraft_scr.coco.unknown");
            return;
        }
        RandomSource random = level.f_46441_;
        // Adding 0.5 measures to the centre of the boss block rather than to its corner.
        double dx = boss.m_123341_() + 0.5 - player.m_20185_();
        double dz = boss.m_123343_() + 0.5 - player.m_20189_();
        double dist = Math.sqrt(dx * dx + dz * dz);

        Component dir = Component.m_237115_("message.jcraft_scr.coco.dir."
                + direction(player.m_146908_(), dx, dz));
        Component place = Component.m_237115_("message.jcraft_scr.rome.place." + place(zone, boss));

        // The distance said is rounded to the nearest 5 (below MID) or 10,
        // and never less than one step.
        int step = dist < MID ? 5 : 10;
        // Examples: dist 23 gives step 5 and round(4.6) = 5, so "25". Dist 2 rounds to 0 and is
        // raised to "5". Dist 137 gives "140".
        String meters = Integer.toString(Math.max(step, (int) Math.round(dist / step) * step));
        // The teleport wording always carries place and meters, even inside NEAR.
        if (teleported) {
            say(player, actionBar, "message.jcraft_scr.coco.teleport", dir, place, meters);
        } else if (dist < NEAR) {
            // Close by: only the direction is given.
            say(player, actionBar, "message.jcraft_scr.coco.near." + random.m_188503_(3), dir);
        } else {
            // The variant is 0, 1 or 2, so near, mid and far each need three keys.
            say(player, actionBar, "message.jcraft_scr.coco." + (dist < MID ? "mid." : "far.") + random.m_188503_(3),
                    dir, place, meters);
        }
    }

    /** Eight zones (0..7, clockwise from straight ahead) relative to where the player looks. */
    static int direction(float lookYaw, double dx, double dz) {
        // In Minecraft: -Z is North, +X East; yaw 0 = South (+Z).
        float toYaw = (float) Math.toDegrees(Math.atan2(-dx, dz));
        // Dividing by 45 and rounding makes each zone 45° wide, centred on its direction. floorMod
        // folds -1 to 7 and 8 to 0. A relative angle of 90° gives zone 2.
        return Math.floorMod(Math.round(Mth.m_14177_(toYaw - lookYaw) / 45.0F), 8);
    }

    /** The nearest place gets spoken; if none lies close enough, it's the street. */
    static String place(BoundingBox zone, BlockPos at) {
        RomeLayout layout = RomeLayout.get();
        // PLACES and the ellipse only fit a zone of exactly the layout's size.
        if (zone.m_71056_() != layout.sizeX || zone.m_71058_() != layout.sizeZ) {
            return "street"; // zone not laid out as Rome
        }
        int x = at.m_123341_() - zone.m_162395_();
        int z = at.m_123343_() - zone.m_162398_();
        // The ellipse is centred on (104, 104) with semi-axes 58 and 48. The 1.25 threshold widens
        // it by about 12%, to roughly 65 by 54. It is checked first, so it wins over any box it
        // overlaps.
        double ex = (x - 104) / 58.0; // Colosseum ellipse
        double ez = (z - 104) / 48.0;
        if (ex * ex + ez * ez < 1.25) return "colosseum";
        Place best = null;
        double bestD = Double.MAX_VALUE;
        for (Place p : PLACES) {
            double d = p.dist(x, z);
            if (d < bestD) {
                bestD = d;
                best = p;
            }
        }
        // A point more than 30 blocks from every box counts as street.
        return best == null || bestD > 30 ? "street" : best.id();
    }

    static boolean listens(@Nullable ServerPlayer p) {
        return p != null && p.m_6084_() && !p.m_5833_();
    }
}
