package net.evrarex.scr.world;

import it.unimi.dsi.fastutil.longs.LongSet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.evrarex.scr.SCRMod;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.StructureStart;

import org.jetbrains.annotations.Nullable;

public final class RomeZones {
    public static final ResourceKey<Structure> ROME =
        ResourceKey.m_135785_(Registries.f_256944_, SCRMod.id("rome"));

    /**
     * One list per dimension. Boxes are only ever added here; clear() is the only removal.
     */
    private static final Map<ResourceKey<Level>, List<BoundingBox>> KNOWN = new HashMap<>();

    // Read once at class load from the scr.rome.legacy system property.
    static final boolean LEGACY = Boolean.getBoolean("scr.rome.legacy");

    private RomeZones() {}

    /**
     * The Roman zone whose plan rectangle contains {@code pos}, or null.
     * Cached zones are checked first; otherwise the structure starts in the
     * position's chunk are resolved, cached, and checked.
     */
    @Nullable
    public static BoundingBox zoneAt(ServerLevel level, BlockPos pos) {
        // Cached zones answer before the loaded check, so a known zone is found even where chunks
        // are unloaded.
        List<BoundingBox> known = KNOWN.computeIfAbsent(level.m_46472_(), d -> new ArrayList<>());
        for (BoundingBox box : known) {
            if (inPlan(box, pos.m_123341_(), pos.m_123343_())) return box;
        }
        // Unloaded positions are not resolved.
        if (!level.m_46749_(pos)) return null;

        Structure rome = level.m_9598_().m_175515_(Registries.f_256944_).m_6246_(ROME);
        if (rome == null) {
            return null;
        }

        // Only resolve starts when the structure references this position.
        LongSet refs = level.m_215010_().m_220522_(pos).get(rome);
        if (refs == null || refs.isEmpty()) {
            return null;
        }
        for (StructureStart start : level.m_215010_().m_220477_(new ChunkPos(pos), s -> s == rome)) {
            // Starts that fail this check are not cached.
            if (!start.m_73603_()) continue;
            BoundingBox box = exactBox(start);
            // Boxes cached here are not queued for cleanup; only remember does that.
            if (!known.contains(box)) known.add(box);
            if (inPlan(box, pos.m_123341_(), pos.m_123343_())) return box;
        }
        return null;
    }

    /**
     * The zone's footprint: the union of its pieces' boxes, or the start's
     * own box when there are no pieces.
     */
    private static BoundingBox exactBox(StructureStart start) {
        return BoundingBox
            .m_162388_(start.m_73602_().stream().map(StructurePiece::m_73547_).toList())
            .orElse(start.m_73601_());
    }

    /** True when the box has the Rome layout's X and Z size. */
    public static boolean isRome(BoundingBox box) {
        // Only X and Z sizes are compared; height and position are ignored.
        return box.m_71056_() == RomeLayout.get().sizeX && box.m_71058_() == RomeLayout.get().sizeZ;
    }

    /** Adds a footprint to the known zones and queues it for cleanup. */
    public static void remember(ServerLevel level, BoundingBox box) {
        List<BoundingBox> known = KNOWN.computeIfAbsent(level.m_46472_(), d -> new ArrayList<>());
        if (!known.contains(box)) {
            known.add(box);
            RomeCleanup.queueZone(level, box);
        }
    }

    /** A copy of the known zones for this level. */
    public static List<BoundingBox> known(ServerLevel level) {
        // Returns a copy, so callers cannot change the cache.
        return List.copyOf(KNOWN.getOrDefault(level.m_46472_(), List.of()));
    }

    /** True while an entity stands over a zone's plan footprint. */
    public static boolean inZone(Entity e) {
        return e.m_9236_() instanceof ServerLevel level && zoneAt(level, e.m_20183_()) != null;
    }

    /** True when the point is below the street, unless legacy mode is on. */
    public static boolean isUnderground(BoundingBox box, double x, double y, double z) {
        return !LEGACY && isBelowStreet(box, x, y, z);
    }

    /**
     * True when the point is on a Rome plan, below the street level, and
     * outside the central elliptical footprint.
     */
    public static boolean isBelowStreet(BoundingBox box, double x, double y, double z) {
        RomeLayout layout = RomeLayout.get();
        if (!isRome(box) || !inPlan(box, x, z)) return false;
        // Points at or above minY + floorY - 1 are street level or higher. With minY 60 and floorY
        // 10, y 68.9 is below and y 69 is not.
        if (y >= box.m_162396_() + layout.floorY - 1) return false;
        double ax = (x - box.m_162395_() - 104.0) / 31.0;
        double az = (z - box.m_162398_() - 104.0) / 21.0;
        // The ellipse is centred 104 blocks in from the min corner, with semi-axes 31 in X and 21
        // in Z. A point at offset (135, 104) gives exactly 1.0, so its edge counts as inside the
        // footprint.
        return ax * ax + az * az > 1.0;
    }

    /** True when the position sits on a Rome plan; always false in legacy mode. */
    public static boolean isRomePlan(ServerLevel level, BlockPos pos) {
        if (LEGACY) return false;
        BoundingBox box = zoneAt(level, pos);
        return box != null && isRome(box);
    }

    /** True when the block's centre column is underground in its zone. */
    public static boolean isUnderground(ServerLevel level, BlockPos pos) {
        BoundingBox box = zoneAt(level, pos);
        // Uses the block's centre in X and Z and its bottom face in Y.
        return box != null && isUnderground(box, pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5);
    }

    /** True when the column sits over the plan rectangle; the box's max
     *  coordinates are inclusive. */
    public static boolean inPlan(BoundingBox box, double x, double z) {
        // The max is inclusive, so a box from 0 to 207 covers x from 0 up to but not including
        // 208.
        return x >= box.m_162395_() && x < box.m_162399_() + 1
            && z >= box.m_162398_() && z < box.m_162401_() + 1;
    }

    public static void clear() {
        KNOWN.clear();
    }
}
