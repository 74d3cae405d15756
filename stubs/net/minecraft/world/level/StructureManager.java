// Stand-in for Minecraft 1.20.1 (net.minecraft.world.level.StructureManager): structure starts and references per chunk, kept plain.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import it.unimi.dsi.fastutil.longs.LongOpenHashSet;
import it.unimi.dsi.fastutil.longs.LongSet;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureStart;

/**
 * Stores starts in memory by origin chunk and records the origin under every chunk the bounding
 * box covers, so a box from x 0 to 40 reaches chunks 0 to 2; vanilla reads starts and references
 * from chunk data.
 */
public class StructureManager {
    private final Map<Long, Map<Structure, StructureStart>> starts = new HashMap<>();
    private final Map<Long, Map<Structure, LongSet>> references = new HashMap<>();

    public void addStart(StructureStart start) {
        long origin = start.m_163625_().m_45588_();
        starts.computeIfAbsent(origin, k -> new LinkedHashMap<>()).put(start.m_226861_(), start);
        BoundingBox box = start.m_73601_();
        for (int cx = box.m_162395_() >> 4; cx <= box.m_162399_() >> 4; cx++) {
            for (int cz = box.m_162398_() >> 4; cz <= box.m_162401_() >> 4; cz++) {
                references.computeIfAbsent(ChunkPos.m_45589_(cx, cz), k -> new LinkedHashMap<>())
                        .computeIfAbsent(start.m_226861_(), k -> new LongOpenHashSet()).add(origin);
            }
        }
    }

    public StructureStart getStartForStructure(ChunkPos pos, Structure structure) {
        return starts.getOrDefault(pos.m_45588_(), Map.of()).get(structure);
    }

    public Map<Structure, LongSet> m_220522_(BlockPos pos) {
        return references.getOrDefault(ChunkPos.m_45589_(pos.m_123341_() >> 4, pos.m_123343_() >> 4), Map.of());
    }

    public List<StructureStart> m_220477_(ChunkPos pos, Predicate<Structure> filter) {
        List<StructureStart> out = new ArrayList<>();
        Map<Structure, LongSet> refs = references.getOrDefault(pos.m_45588_(), Map.of());
        refs.forEach((structure, origins) -> {
            if (filter.test(structure)) {
                for (long origin : origins) {
                    StructureStart start = starts.getOrDefault(origin, Map.of()).get(structure);
                    if (start != null) {
                        out.add(start);
                    }
                }
            }
        });
        return out;
    }
}
