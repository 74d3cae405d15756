package net.evrarex.scr.item;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

import org.jetbrains.annotations.Nullable;

/**
 * Caché persistente de las búsquedas de las Computers, por celda de 1024 bloques e id. Guarda también las búsquedas
 * sin resultado para no repetirlas.
 */
public final class ComputerCache extends SavedData {

    private static final String NAME = "jcraft_scr_computer_cache";
    /**
     * floorDiv keeps negative coordinates in their own cell: x = -1 is cell -1, and x = 1500 is
     * cell 1, giving keys like "1,-1|id".
     */
    public static final int CELL = 1024;

    //int[0] = se buscó y no hay nada (no se rebusca)
    private final Map<String, int[]> results = new ConcurrentHashMap<>();
    //contadores para stats(); se reinician al leerlos
    private int hits;
    private int misses;

    public static ComputerCache get(ServerLevel level) {
        return level.m_8895_().m_164861_(ComputerCache::load, ComputerCache::new, NAME);
    }

    private static String key(BlockPos pos, String id) {
        return Math.floorDiv(pos.m_123341_(), CELL) + "," + Math.floorDiv(pos.m_123343_(), CELL) + "|" + id;
    }

    /** El resultado guardado, sin buscar. */
    @Nullable
    public int[] peek(BlockPos pos, String id) { return results.get(key(pos, id)); }

    /**
     * Busca una sola vez por celda e id y guarda el resultado; los aciertos no marcan el guardado. Devuelve null si la
     * búsqueda no encontró nada.
     */
    @Nullable
    public int[] find(BlockPos pos, String id, Supplier<int[]> search) {
        String key = key(pos, id);
        int[] found = results.get(key);
        if (found == null) {
            misses++;
            found = search.get();
            // An empty result is stored as int[0], so a failed search is not repeated and later
            // calls return null.
            if (found == null) found = new int[0];
            results.put(key, found);
            // Only new entries mark the data for saving; hits never do.
            m_77762_();
        } else {
            hits++;
        }
        // Only two-element results count as found; anything else, including int[0], returns null.
        return found.length == 2 ? found : null;
    }

    /** Resumen desde la última llamada, p. ej. {@code 3 nuevas, 97 de memoria}. Reinicia los contadores. */
    public String stats() {
        String report = misses + " nuevas, " + hits + " de memoria";
        misses = 0;
        hits = 0;
        return report;
    }

    private static ComputerCache load(CompoundTag tag) {
        ComputerCache cache = new ComputerCache();
        // 10 is the NBT compound tag type; entries of any other type are not read.
        for (Tag element : tag.m_128437_("Results", 10)) {
            CompoundTag entry = (CompoundTag) element;
            cache.results.put(entry.m_128461_("K"),
                entry.m_128471_("None") ? new int[0] : new int[] {entry.m_128451_("X"), entry.m_128451_("Z")});
        }
        return cache;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        ListTag list = new ListTag();
        results.forEach((k, v) -> {
            CompoundTag entry = new CompoundTag();
            entry.m_128359_("K", k);
            // Any result without exactly two values is saved as None and restored as int[0].
            if (v.length == 2) {
                entry.m_128405_("X", v[0]);
                entry.m_128405_("Z", v[1]);
            } else {
                entry.m_128379_("None", true);
            }
            list.add(entry);
        });
        tag.m_128365_("Results", list);
        return tag;
    }
}
