package net.evrarex.scr.shelter;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Estado persistente de la Coco Jumbo y las Tortugas: qué salita es de quién, qué salas ya están
 * construidas, dónde se vio a cada Tortuga por última vez y la nevera de cada sala (raciones con
 * regeneración). Se guarda en el overworld.
 */
final class ShelterState extends SavedData {

    private static final String NAME = "jcraft_scr_shelter";

    /**
     * Each turtle maps to one slot. Slots come from nextSlot and are never reused.
     */
    private final Map<UUID, Integer> slots = new HashMap<>();
    private final Set<Integer> built = new HashSet<>();
    private final Map<UUID, Last> last = new HashMap<>();
    private final Map<Integer, long[]> fridge = new HashMap<>(); // slot -> {stock, at}
    private int nextSlot;

    /** Último sitio conocido de una Tortuga. */
    record Last(net.minecraft.resources.ResourceLocation dim, double x, double y, double z) {}

    /**
     * The data is kept in the overworld's storage under NAME and is created empty on first use.
     */
    static ShelterState get(MinecraftServer server) {
        ServerLevel overworld = server.m_129783_();
        return overworld.m_8895_().m_164861_(ShelterState::load, ShelterState::new, NAME);
    }

    /**
     * A new turtle takes nextSlot and advances it, while a known turtle keeps its slot. Only the
     * first call flags the state for saving.
     */
    int slot(UUID turtle) {
        return slots.computeIfAbsent(turtle, t -> {
            m_77762_();
            return nextSlot++;
        });
    }

    /**
     * Returns true only the first time a slot is marked. The state is flagged for saving either
     * way.
     */
    boolean markBuilt(int slot) {
        m_77762_();
        return built.add(slot);
    }

    void remember(UUID turtle, net.minecraft.resources.ResourceLocation dim, double x, double y, double z) {
        Last before = last.get(turtle);
        // The position is stored only when the dimension changes or the block position differs.
        // Moves within one block trigger no save.
        if (before == null || !before.dim().equals(dim)
                || BlockPos.m_274561_(before.x(), before.y(), before.z()).m_123333_(BlockPos.m_274561_(x, y, z)) > 0) {
            last.put(turtle, new Last(dim, x, y, z));
            m_77762_();
        }
    }

    Last last(UUID turtle) {
        return last.get(turtle);
    }

    /**
     * Saca una ración de la nevera de {@code slot}: por debajo del máximo regenera una ración cada
     * {@code refill} unidades de tiempo (acumulando huecos). Devuelve {@code -1} si había ración, o
     * el tiempo que falta hasta la siguiente ración si ahora no hay ninguna.
     */
    long takeFood(int slot, long now, int max, long refill) {
        long[] f = fridge.computeIfAbsent(slot, t -> new long[]{max, now});
        // Each whole refill period adds one ration and moves the clock by exactly refill, so the
        // leftover time is kept. Stock 1, at 100, refill 50 and now 230 give stock 3 and at 200.
        while (f[0] < max && now - f[1] >= refill) {
            f[0]++;
            f[1] += refill;
        }
        if (f[0] >= max) f[1] = now; // llena: sin deuda acumulada
        m_77762_();
        // When empty, this is the time left to the next ration. At 200, refill 50 and now 230 give
        // 20.
        if (f[0] <= 0) return refill - (now - f[1]);
        f[0]--;
        return -1;
    }

    private static ShelterState load(CompoundTag tag) {
        ShelterState s = new ShelterState();
        // Missing keys read back as zero or as empty lists.
        s.nextSlot = tag.m_128451_("next");
        for (Tag entry : tag.m_128437_("turtles", 10)) {
            CompoundTag e = (CompoundTag) entry;
            UUID id = e.m_128342_("id");
            s.slots.put(id, e.m_128451_("slot"));
            if (e.m_128441_("dim")) {
                s.last.put(id, new Last(new net.minecraft.resources.ResourceLocation(e.m_128461_("dim")),
                        e.m_128459_("x"), e.m_128459_("y"), e.m_128459_("z")));
            }
        }
        for (int b : tag.m_128465_("built")) s.built.add(b);
        for (Tag entry : tag.m_128437_("fridge", 10)) {
            CompoundTag e = (CompoundTag) entry;
            s.fridge.put(e.m_128451_("slot"), new long[]{e.m_128454_("stock"), e.m_128454_("at")});
        }
        return s;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        tag.m_128405_("next", nextSlot);
        ListTag turtles = new ListTag();
        // Only turtles that have a slot are written. A last position for a UUID without a slot is
        // lost on save.
        slots.forEach((id, slot) -> {
            CompoundTag e = new CompoundTag();
            e.m_128362_("id", id);
            e.m_128405_("slot", slot);
            Last l = last.get(id);
            if (l != null) {
                e.m_128359_("dim", l.dim().toString());
                e.m_128347_("x", l.x());
                e.m_128347_("y", l.y());
                e.m_128347_("z", l.z());
            }
            turtles.add(e);
        });
        tag.m_128365_("turtles", turtles);
        tag.m_128385_("built", built.stream().mapToInt(Integer::intValue).toArray());
        ListTag fr = new ListTag();
        fridge.forEach((slot, f) -> {
            CompoundTag e = new CompoundTag();
            e.m_128405_("slot", slot);
            e.m_128356_("stock", f[0]);
            e.m_128356_("at", f[1]);
            fr.add(e);
        });
        tag.m_128365_("fridge", fr);
        return tag;
    }
}
