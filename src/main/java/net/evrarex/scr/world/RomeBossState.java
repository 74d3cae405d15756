/*
 * Keeps per-zone boss data in level saved data: a set of dead zones, a turtle UUID per zone, a
 * packed last boss position, an arrow generation counter and a set of zones with the boss away.
 * Every accessor turns the zone's bounding box into a long key through key, so callers only pass
 * boxes. Each setter flags the data dirty only when the stored value really changes, and the save
 * and load methods write and read the same five tags.
 */
package net.evrarex.scr.world;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.LongArrayTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.saveddata.SavedData;

import org.jetbrains.annotations.Nullable;

/**
 * Estado de cada boss romano, por zona: muerto, tortuga invocada, última posición conocida,
 * generación de flechas y ausencia del boss.
 */
public final class RomeBossState extends SavedData {

    /**
     * Name of the saved-data entry; get passes it with load and the constructor, so an existing
     * entry is read back and a missing one starts empty.
     */
    private static final String NAME = "jcraft_scr_rome_bosses";

    private final Set<Long> dead = new HashSet<>();
    private final Map<Long, UUID> turtles = new HashMap<>();
    /**
     * Positions are stored packed as longs and rebuilt into a BlockPos by bossPos.
     */
    private final Map<Long, Long> bossPos = new HashMap<>();
    // Contador de generación de flechas por zona.
    private final Map<Long, Integer> arrowGen = new HashMap<>();
    // Zonas marcadas con el boss ausente.
    private final Set<Long> diavoloAway = new HashSet<>();

    public static RomeBossState get(ServerLevel level) {
        return level.m_8895_().m_164861_(RomeBossState::load, RomeBossState::new, NAME);
    }

    private static RomeBossState load(CompoundTag tag) {
        RomeBossState state = new RomeBossState();
        for (long zone : tag.m_128467_("dead")) {
            state.dead.add(zone);
        }
        CompoundTag turtles = tag.m_128469_("turtles");
        // Map keys are zone longs written as decimal strings by the save method, so Long.parseLong
        // restores them exactly.
        for (String key : turtles.m_128431_()) {
            state.turtles.put(Long.parseLong(key), turtles.m_128342_(key));
        }
        CompoundTag boss = tag.m_128469_("boss_pos");
        for (String key : boss.m_128431_()) {
            state.bossPos.put(Long.parseLong(key), boss.m_128454_(key));
        }
        CompoundTag gen = tag.m_128469_("arrow_gen");
        for (String key : gen.m_128431_()) {
            state.arrowGen.put(Long.parseLong(key), gen.m_128451_(key));
        }
        for (long zone : tag.m_128467_("diavolo_away")) {
            state.diavoloAway.add(zone);
        }
        return state;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        tag.m_128365_("dead", new LongArrayTag(dead.stream().mapToLong(Long::longValue).toArray()));

        CompoundTag turtles = new CompoundTag();
        this.turtles.forEach((zone, id) -> turtles.m_128362_(Long.toString(zone), id));
        tag.m_128365_("turtles", turtles);

        CompoundTag boss = new CompoundTag();
        bossPos.forEach((zone, pos) -> boss.m_128356_(Long.toString(zone), pos));
        tag.m_128365_("boss_pos", boss);

        CompoundTag gen = new CompoundTag();
        arrowGen.forEach((zone, g) -> gen.m_128405_(Long.toString(zone), g));
        tag.m_128365_("arrow_gen", gen);

        tag.m_128365_("diavolo_away", new LongArrayTag(diavoloAway.stream().mapToLong(Long::longValue).toArray()));

        return tag;
    }

    /**
     * Packs the box's minimum corner into a long, so boxes sharing that corner share every entry
     * here.
     */
    private static long key(BoundingBox zone) {
        return new BlockPos(zone.m_162395_(), zone.m_162396_(), zone.m_162398_()).m_121878_();
    }

    public int arrowGen(BoundingBox zone) {
        return arrowGen.getOrDefault(key(zone), 0);
    }

    public void newArrowGen(BoundingBox zone) {
        // The first call stores 1, since a zone with no entry reads as 0 in arrowGen.
        arrowGen.merge(key(zone), 1, Integer::sum);
        m_77762_();
    }

    public boolean diavoloAway(BoundingBox zone) {
        return diavoloAway.contains(key(zone));
    }

    public void setDiavoloAway(BoundingBox zone, boolean away) {
        // add and remove return whether the set changed, so repeating the same value does not mark
        // the data dirty.
        if (away ? diavoloAway.add(key(zone)) : diavoloAway.remove(key(zone))) {
            m_77762_();
        }
    }

    public boolean isDead(BoundingBox zone) {
        return dead.contains(key(zone));
    }

    public void setDead(BoundingBox zone, boolean dead) {
        if (dead ? this.dead.add(key(zone)) : this.dead.remove(key(zone))) {
            m_77762_();
        }
    }

    @Nullable
    public UUID turtle(BoundingBox zone) {
        return turtles.get(key(zone));
    }

    public void setTurtle(BoundingBox zone, @Nullable UUID id) {
        // A null id clears the zone; either way the previous value is returned, and comparing it
        // with Objects.equals treats replacing a UUID by an equal one as no change.
        UUID old = (id == null) ? turtles.remove(key(zone)) : turtles.put(key(zone), id);
        if (!Objects.equals(old, id)) {
            m_77762_();
        }
    }

    @Nullable
    public BlockPos bossPos(BoundingBox zone) {
        Long pos = bossPos.get(key(zone));
        return pos == null ? null : BlockPos.m_122022_(pos);
    }

    public void setBossPos(BoundingBox zone, BlockPos pos) {
        Long old = bossPos.put(key(zone), pos.m_121878_());
        // The old value is unboxed for the comparison, so setting an equal packed position leaves
        // the data clean.
        if (old == null || old != pos.m_121878_()) {
            m_77762_();
        }
    }
}
