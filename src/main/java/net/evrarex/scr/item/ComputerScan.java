/*
 * Builds the computer screen's data on the server thread from the per-dimension cache and hands
 * every cache miss to one background daemon thread. open records which laptop the screen belongs
 * to, and send shows what is known and queues what is missing. The worker fills the cache, then
 * posts back to the server thread, which sends again as a refresh. SESSIONS and SEARCHING are
 * touched only on the server thread. Stopping the server kills the worker and clears both.
 */
package net.evrarex.scr.item;

import com.mojang.datafixers.util.Pair;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.evrarex.scr.SCRConfig;
import net.evrarex.scr.SCRMod;
import net.evrarex.scr.net.SCRNet;
import net.evrarex.scr.world.RomeZones;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * The Passione Computer's structure search. Opening a laptop shows what the dimension's
 * {@link ComputerCache} already knows around the player; whatever it doesn't know yet (Rome and,
 * if {@code laptop.jcraft_structures} is on and the laptop has been upgraded, the nearest
 * structure of each JCraft kind) is searched on a background thread, cached, and the screen is
 * then refreshed.
 *
 * <p>Searches start from the centre of the player's cache cell, so every position in a cell
 * shares one result. The finds' reach grows with the laptop's level.
 */
public final class ComputerScan {
    /** Cache id of Rome's search. The finds use {@code <structure id>#<laptop level>}. */
    private static final String ROME_KEY = "jcraft_scr:rome";
    /** Rome's search radius, in chunks (as far as /locate looks). */
    private static final int ROME_RADIUS = 100;
    /** The finds' search radius by laptop level, in chunks; level 0 finds nothing. */
    private static final int[] FIND_RADIUS = {0, 32, 64, 128};
    /** A placed laptop's screen keeps working within this distance, in blocks. */
    private static final double REACH = 8.0;

    /** The laptop a player's screen was opened from: the held one, or one placed at {@code block}. */
    private record Session(ResourceKey<Level> dim, @Nullable BlockPos block) {}

    /** One search: its cache id, the structure (null if the world lacks it) and its radius. */
    private record Job(String key, @Nullable Holder<Structure> structure, int radius) {}

    // Server thread only.
    private static final Map<UUID, Session> SESSIONS = new HashMap<>();
    /**
     * A player stays marked from the moment a search is queued until the worker's callback clears
     * the mark. A refresh in between reports searching without starting a second search.
     */
    private static final Set<UUID> SEARCHING = new HashSet<>();
    @Nullable
    private static ExecutorService worker;

    private ComputerScan() {}

    /** Opens the computer screen for the player, from the held laptop or the one placed at {@code block}. */
    public static void open(ServerPlayer player, @Nullable BlockPos block) {
        // The session is stored before send runs, because send finds a placed laptop through it.
        // Opening again replaces the earlier session.
        SESSIONS.put(player.m_20148_(), new Session(player.m_9236_().m_46472_(), block == null ? null : block.m_7949_()));
        send(player, false, true);
    }

    /** Sends fresh data to an open screen (a closed one stays closed), searching what is missing. */
    static void refresh(ServerPlayer player) {
        send(player, true, true);
    }

    /**
     * The laptop behind the player's screen: the placed one it was opened from while still there and
     * within reach, else the one in the main hand, else the one in the off hand.
     */
    @Nullable
    static ItemStack laptop(ServerPlayer player) {
        PassioneLaptopBlockEntity placed = placed(player);
        // A placed laptop wins even if the player also holds one, so the screen keeps working on
        // the stack it was opened from.
        if (placed != null) return placed.stack();
        if (player.m_21205_().m_41720_() instanceof PassioneComputerItem) return player.m_21205_();
        if (player.m_21206_().m_41720_() instanceof PassioneComputerItem) return player.m_21206_();
        return null;
    }

    /** Marks a placed laptop's block as changed after its stack was edited; held stacks sync by themselves. */
    static void changed(ServerPlayer player, ItemStack laptop) {
        PassioneLaptopBlockEntity placed = placed(player);
        if (placed != null && placed.stack() == laptop) placed.m_6596_();
    }

    @Nullable
    private static PassioneLaptopBlockEntity placed(ServerPlayer player) {
        Session s = SESSIONS.get(player.m_20148_());
        // The dimension check stops a session from reaching a block at the same coordinates in
        // another dimension after the player travels.
        if (s == null || s.block() == null || s.dim() != player.m_9236_().m_46472_()) return null;
        // Comparing squared distances avoids a square root: past 8 blocks, which is 64 squared,
        // the placed laptop no longer counts and a held one is used.
        if (player.m_20238_(Vec3.m_82512_(s.block())) > REACH * REACH) return null;
        return player.m_9236_().m_7702_(s.block()) instanceof PassioneLaptopBlockEntity be ? be : null;
    }

    private static void send(ServerPlayer player, boolean refreshOnly, boolean mayFind) {
        ItemStack laptop = laptop(player);
        if (laptop == null) return;
        ServerLevel level = player.m_284548_();
        ComputerCache cache = ComputerCache.get(level);
        BlockPos pos = player.m_20183_();
        int lvl = Math.min(PassioneComputerItem.level(laptop), ComputerUpgrades.MAX_LEVEL);
        List<Job> missing = new ArrayList<>();

        // Rome: this cell's answer when known (it may be a nearer Rome), else the one remembered.
        int[] rome = cache.peek(pos, ROME_KEY);
        // Only a null peek, meaning the cell has no stored answer, queues a search. Any stored
        // answer, even one that is not a position, is never searched again.
        if (rome == null) missing.add(new Job(ROME_KEY, holder(level, RomeZones.ROME.m_135782_()), ROME_RADIUS));
        // Only a two-element answer is a real position; it is saved on the laptop, and a placed
        // laptop's block is marked changed when rememberRome reports a change. Otherwise the
        // screen shows the Rome the laptop last remembered for this dimension.
        if (rome != null && rome.length == 2) {
            if (PassioneComputerItem.rememberRome(laptop, level, rome)) changed(player, laptop);
        } else {
            rome = PassioneComputerItem.rememberedRome(laptop, level);
        }

        List<ComputerData.Entry> entries = new ArrayList<>();
        if (lvl > 0 && SCRConfig.get(SCRConfig.LAPTOP_JCRAFT_STRUCTURES)) {
            for (ResourceLocation id : jcraftStructures(level)) {
                // The level is part of the key because each level searches a different radius. For
                // example, a level 2 laptop looks 64 chunks out and caches under id#2, kept apart
                // from level 1's 32-chunk answer.
                String key = id + "#" + lvl;
                int[] at = cache.peek(pos, key);
                if (at == null) missing.add(new Job(key, holder(level, id), FIND_RADIUS[lvl]));
                else if (at.length == 2) entries.add(new ComputerData.Entry(id.toString(), at[0], at[1]));
            }
        }

        // A search already running for this player is reported without queueing another. Because
        // && binds tighter than ||, mayFind and the missing list are checked only when nothing is
        // running.
        boolean searching = SEARCHING.contains(player.m_20148_())
                || mayFind && !missing.isEmpty() && search(player, level, cache, pos, missing);
        SCRNet.sendComputer(player, new ComputerData(rome, pos.m_123341_(), pos.m_123343_(), player.m_146908_(),
                lvl, searching, PassioneComputerItem.route(laptop, level), List.copyOf(entries)), refreshOnly);
    }

    /** Queues the player's missing searches; the screen refreshes when they are done. */
    private static boolean search(ServerPlayer player, ServerLevel level, ComputerCache cache, BlockPos pos, List<Job> jobs) {
        UUID id = player.m_20148_();
        SEARCHING.add(id);
        MinecraftServer server = level.m_7654_();
        // Every position of a cache cell searches from the cell's centre, so they share one answer.
        BlockPos from = new BlockPos(Math.floorDiv(pos.m_123341_(), ComputerCache.CELL) * ComputerCache.CELL + ComputerCache.CELL / 2,
                pos.m_123342_(), Math.floorDiv(pos.m_123343_(), ComputerCache.CELL) * ComputerCache.CELL + ComputerCache.CELL / 2);
        worker().execute(() -> {
            long start = System.currentTimeMillis();
            boolean failed = false;
            for (Job job : jobs) {
                try {
                    cache.find(from, job.key(), () -> job.structure() == null ? null : locate(level, job.structure(), from, job.radius()));
                } catch (RuntimeException e) {
                    // Nothing is cached for a failed search, so a later opening tries it again.
                    failed = true;
                    SCRMod.LOGGER.warn("[SCR] Computer: falló la búsqueda de {}", job.key(), e);
                }
            }
            SCRMod.ability("Computer: {} búsquedas en {} ms ({})", jobs.size(),
                    System.currentTimeMillis() - start, cache.stats());
            // After a failure the refresh shows what was found without searching again at once.
            boolean again = !failed;
            // SEARCHING and the player list belong to the server thread, so the clear-up and the
            // new send are posted back to it instead of running on the worker.
            server.execute(() -> {
                SEARCHING.remove(id);
                ServerPlayer now = server.m_6846_().m_11259_(id);
                if (now != null) send(now, true, again);
            });
        });
        // This returns true at once, before any search finishes, so the first screen shows the
        // searching state.
        return true;
    }

    /** The nearest start of the structure within {@code radius} chunks, as x and z, or null. */
    @Nullable
    private static int[] locate(ServerLevel level, Holder<Structure> structure, BlockPos from, int radius) {
        Pair<BlockPos, Holder<Structure>> found = level.m_7726_().m_8481_()
                .m_223037_(level, HolderSet.m_205809_(structure), from, radius, false);
        return found == null ? null : new int[]{found.getFirst().m_123341_(), found.getFirst().m_123343_()};
    }

    @Nullable
    private static Holder<Structure> holder(ServerLevel level, ResourceLocation id) {
        // An id the world lacks yields null; that job then supplies null and locate is never
        // called.
        return level.m_9598_().m_175515_(Registries.f_256944_)
                .m_203636_(ResourceKey.m_135785_(Registries.f_256944_, id)).orElse(null);
    }

    /** Every structure of the stand mod, in id order. */
    private static List<ResourceLocation> jcraftStructures(ServerLevel level) {
        Registry<Structure> registry = level.m_9598_().m_175515_(Registries.f_256944_);
        // Sorting by the full id text keeps the entries and the search queue in the same order
        // every time the screen opens.
        return registry.m_6566_().stream().filter(id -> "jcraft".equals(id.m_135827_()))
                .sorted(Comparator.comparing(ResourceLocation::toString)).toList();
    }

    /**
     * This is synchronized on the class, the same lock the shutdown takes. The daemon flag means
     * the thread never keeps the JVM alive.
     */
    private static synchronized ExecutorService worker() {
        if (worker == null) {
            worker = Executors.newSingleThreadExecutor(r -> {
                Thread t = new Thread(r, "SCR computer search");
                t.setDaemon(true);
                return t;
            });
        }
        return worker;
    }

    /** Drops queued searches and the open screens' state; the next world starts clean. */
    public static void onServerStopping() {
        synchronized (ComputerScan.class) {
            // shutdownNow interrupts the running search and drops queued ones; the next search
            // creates a fresh executor.
            if (worker != null) worker.shutdownNow();
            worker = null;
        }
        SEARCHING.clear();
        SESSIONS.clear();
    }
}
