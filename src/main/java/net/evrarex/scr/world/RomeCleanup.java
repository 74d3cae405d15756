package net.evrarex.scr.world;

import it.unimi.dsi.fastutil.longs.Long2ObjectMap;
import it.unimi.dsi.fastutil.longs.Long2ObjectOpenHashMap;
import it.unimi.dsi.fastutil.longs.LongOpenHashSet;
import it.unimi.dsi.fastutil.longs.LongSet;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;

import net.evrarex.scr.SCRMod;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.LongArrayTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructurePlaceSettings;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Limpieza perezosa de los chunks de Roma. En cada chunk se quitan los restos de árboles
 * naturales que no pertenecen a las plantillas y las plantas sueltas sin soporte; en los
 * chunks marcados como viejos, en cambio, se devuelven los árboles de las plantillas que
 * falten. Se procesan hasta {@value #CHUNKS_PER_TICK} chunks por tick.
 */
public final class RomeCleanup extends SavedData {

    private static final String NAME = "jcraft_scr_rome_cleanup";
    // Bloques revisados por encima del techo de la zona.
    private static final int ABOVE = 24;
    private static final int CHUNKS_PER_TICK = 2;
    private static final Block[] ROME_TREES = {
            Blocks.f_50000_, Blocks.f_50004_, Blocks.f_50005_, Blocks.f_50055_,
            Blocks.f_152470_, Blocks.f_152471_, Blocks.f_50050_
    };

    /**
     * Per-level pending chunks. QUEUED mirrors the deque so a chunk sits in it at most once.
     * Neither map is saved, so pending work is lost on restart or forget().
     */
    private static final Map<ServerLevel, Deque<Long>> QUEUE = new HashMap<>();
    private static final Map<ServerLevel, LongSet> QUEUED = new HashMap<>();
    // Cache de bloques de cada plantilla de casilla, por tipo de bloque.
    private static final Map<ResourceLocation, Map<Block, Long2ObjectMap<BlockState>>> TEMPLATE = new HashMap<>();

    /**
     * Nothing in this class removes a chunk from cleaned. It only triggers restoration again when
     * the chunk is also missing from done.
     */
    private final LongSet cleaned = new LongOpenHashSet(); // chunks viejos: al revisitar se devuelven los árboles de Roma
    private final LongSet done = new LongOpenHashSet();    // chunks ya revisados

    private RomeCleanup() {
    }

    private static RomeCleanup get(ServerLevel level) {
        return level.m_8895_().m_164861_(RomeCleanup::load, RomeCleanup::new, NAME);
    }

    private static RomeCleanup load(CompoundTag tag) {
        RomeCleanup data = new RomeCleanup();
        for (long pos : tag.m_128467_("cleaned")) data.cleaned.add(pos);
        for (long pos : tag.m_128467_("done")) data.done.add(pos);
        return data;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        tag.m_128365_("cleaned", new LongArrayTag(cleaned.toLongArray()));
        tag.m_128365_("done", new LongArrayTag(done.toLongArray()));
        return tag;
    }

    /** Encola un chunk para revisar en los próximos ticks. */
    public static void queue(ServerLevel level, ChunkPos pos) {
        if (QUEUED.computeIfAbsent(level, k -> new LongOpenHashSet()).add(pos.m_45588_())) {
            QUEUE.computeIfAbsent(level, k -> new ArrayDeque<>()).add(pos.m_45588_());
        }
    }

    /** Encola los chunks cargados de la zona de Roma. */
    public static void queueZone(ServerLevel level, BoundingBox zone) {
        // Shifting by 4 gives chunk coordinates and rounds down for negatives too: x from -5 to 40
        // covers chunks -1 to 2.
        for (int cx = zone.m_162395_() >> 4; cx <= zone.m_162399_() >> 4; cx++) {
            for (int cz = zone.m_162398_() >> 4; cz <= zone.m_162401_() >> 4; cz++) {
                // Unloaded chunks are skipped and have to be queued again once they load.
                if (level.m_7232_(cx, cz)) {
                    queue(level, new ChunkPos(cx, cz));
                }
            }
        }
    }

    /** Drena la cola de chunks pendientes. */
    public static void tick(ServerLevel level) {
        if (RomeZones.LEGACY) {
            return;
        }
        Deque<Long> queue = QUEUE.get(level);
        for (int i = 0; queue != null && i < CHUNKS_PER_TICK && !queue.isEmpty(); i++) {
            ChunkPos pos = new ChunkPos(queue.poll());
            // Removed from QUEUED before cleaning so the chunk can be queued again. A chunk that
            // unloaded since it was queued is dropped without being marked done.
            QUEUED.get(level).remove(pos.m_45588_());
            if (level.m_7232_(pos.f_45578_, pos.f_45579_)) {
                clean(level, level.m_6325_(pos.f_45578_, pos.f_45579_), pos);
            }
        }
    }

    /** Cantidad de chunks ya revisados. */
    public static int cleanedChunks(ServerLevel level) {
        return get(level).done.size();
    }

    /**
     * Marca el chunk como viejo y pendiente de revisar: en la próxima revisión se devuelven
     * los árboles de Roma.
     */
    public static void markOldCleaned(ServerLevel level, ChunkPos pos) {
        RomeCleanup data = get(level);
        data.cleaned.add(pos.m_45588_());
        // Taking the chunk out of done makes the next pass scan it again, this time as a restore
        // pass.
        data.done.remove(pos.m_45588_());
        data.m_77762_();
    }

    /** Descarta las colas pendientes. */
    public static void forget() {
        QUEUE.clear();
        QUEUED.clear();
    }

    private static void clean(ServerLevel level, LevelChunk chunk, ChunkPos pos) {
        RomeCleanup data = get(level);
        if (data.done.contains(pos.m_45588_())) {
            return;
        }
        // Zona por muestreo: el centro y las esquinas del chunk.
        BoundingBox zone = null;
        for (int[] c : new int[][]{{8, 8}, {0, 0}, {15, 0}, {0, 15}, {15, 15}}) {
            // Several sample points find the zone even when the chunk only partly overlaps it.
            zone = RomeZones.zoneAt(level, new BlockPos(pos.m_151382_(c[0]), 64, pos.m_151391_(c[1])));
            if (zone != null) {
                break;
            }
        }
        if (zone == null || !RomeZones.isRome(zone)) {
            return; // no se marca como revisado
        }
        boolean restore = data.cleaned.contains(pos.m_45588_());
        // On a restore pass tree remnants are kept (see the condition below); only unsupported
        // plants are removed.
        int restored = restore ? restoreTrees(level, zone, pos) : 0;

        // Scanning starts one block below the floor: with floorY 12 and zone minY 0 it starts at y
        // 11.
        int fromY = zone.m_162396_() + RomeLayout.get().floorY - 1;
        // Capped one block below the level's build limit, which is exclusive.
        int toY = Math.min(zone.m_162400_() + ABOVE, level.m_151558_() - 1);
        BlockPos.MutableBlockPos p = new BlockPos.MutableBlockPos();
        // Con algún vecino sin cargar, en el borde del chunk no se actualiza a los vecinos.
        boolean sidesLoaded = level.m_7232_(pos.f_45578_ - 1, pos.f_45579_) && level.m_7232_(pos.f_45578_ + 1, pos.f_45579_)
                && level.m_7232_(pos.f_45578_, pos.f_45579_ - 1) && level.m_7232_(pos.f_45578_, pos.f_45579_ + 1);
        int removed = 0;
        int plants = 0;
        // Clamped to the overlap of chunk and zone, so blocks of the chunk outside the zone are
        // never touched.
        for (int x = Math.max(pos.m_45604_(), zone.m_162395_()); x <= Math.min(pos.m_45608_(), zone.m_162399_()); x++) {
            for (int z = Math.max(pos.m_45605_(), zone.m_162398_()); z <= Math.min(pos.m_45609_(), zone.m_162401_()); z++) {
                for (int y = fromY; y <= toY; y++) {
                    BlockState s = chunk.m_8055_(p.m_122178_(x, y, z));
                    if (s.m_60795_()) {
                        continue;
                    }
                    // Non-tree blocks, tree blocks that match the template, and every block on a
                    // restore pass are kept, apart from unsupported plants.
                    if (restore || !isTreeRemnant(s) || placedByRome(level, zone, p, s)) {
                        if (isPlant(s) && !s.m_60710_(level, p)) {
                            // Planta sin soporte.
                            level.m_7731_(p, Blocks.f_50016_.m_49966_(), 2);
                            plants++;
                        }
                        continue;
                    }
                    boolean edge = x == pos.m_45604_() || x == pos.m_45608_()
                            || z == pos.m_45605_() || z == pos.m_45609_();
                    level.m_7731_(p, Blocks.f_50016_.m_49966_(), sidesLoaded || !edge ? 3 : 2);
                    removed++;
                }
            }
        }
        // Marked done even when nothing changed, so the chunk is not scanned again until
        // markOldCleaned.
        data.done.add(pos.m_45588_());
        data.m_77762_();
        if (removed > 0 || plants > 0 || restored > 0) {
            SCRMod.ability("Roma: chunk {} revisado: {} bloques de árboles naturales y {} plantas quitados, {} de Roma devueltos",
                    pos, removed, plants, restored);
        }
    }

    /**
     * Devuelve en este chunk los bloques de árboles de las plantillas que falten en el mundo.
     */
    private static int restoreTrees(ServerLevel level, BoundingBox zone, ChunkPos pos) {
        RomeLayout layout = RomeLayout.get();
        BlockPos.MutableBlockPos p = new BlockPos.MutableBlockPos();
        int restored = 0;
        for (int i = 0; i < layout.tilesX(); i++) {
            for (int j = 0; j < layout.tilesZ(); j++) {
                int ox = zone.m_162395_() + i * layout.tile;
                int oz = zone.m_162398_() + j * layout.tile;
                // Solo las casillas que tocan este chunk.
                if (ox > pos.m_45608_() || ox + layout.tile <= pos.m_45604_()
                        || oz > pos.m_45609_() || oz + layout.tile <= pos.m_45605_()) {
                    continue;
                }
                for (Block block : ROME_TREES) {
                    for (Long2ObjectMap.Entry<BlockState> e : template(level, i, j, block).long2ObjectEntrySet()) {
                        long rel = e.getLongKey();
                        p.m_122178_(ox + BlockPos.m_121983_(rel), zone.m_162396_() + BlockPos.m_122008_(rel), oz + BlockPos.m_122015_(rel));
                        // A tile can span several chunks, so only positions inside this chunk are
                        // set, and only where the world holds air; existing blocks stay as they
                        // are.
                        if ((p.m_123341_() >> 4) == pos.f_45578_ && (p.m_123343_() >> 4) == pos.f_45579_ && level.m_8055_(p).m_60795_()) {
                            level.m_7731_(p, e.getValue(), 2);
                            restored++;
                        }
                    }
                }
            }
        }
        return restored;
    }

    /** ¿El estado cae donde Roma tiene ese mismo bloque de árbol? (ver {@link #template}). */
    public static boolean placedByRome(ServerLevel level, BoundingBox zone, BlockPos pos, BlockState state) {
        RomeLayout layout = RomeLayout.get();
        int dx = pos.m_123341_() - zone.m_162395_();
        int dz = pos.m_123343_() - zone.m_162398_();
        // Checked before dividing because integer division rounds toward zero, so dx -1 would
        // wrongly give tile 0.
        if (dx < 0 || dz < 0) {
            return false;
        }
        // With tile 52, dx 60 falls in tile 1 at local x 8.
        int i = dx / layout.tile;
        int j = dz / layout.tile;
        // When the size is not a multiple of tile, blocks past the last whole tile never count as
        // template blocks.
        if (i >= layout.tilesX() || j >= layout.tilesZ()) {
            return false;
        }
        return template(level, i, j, state.m_60734_())
                .containsKey(BlockPos.m_121882_(dx - i * layout.tile, pos.m_123342_() - zone.m_162396_(), dz - j * layout.tile));
    }

    private static Long2ObjectMap<BlockState> template(ServerLevel level, int i, int j, Block block) {
        ResourceLocation id = SCRMod.id("rome/tile_" + i + "_" + j);
        return TEMPLATE.computeIfAbsent(id, k -> new java.util.HashMap<>())
                .computeIfAbsent(block, b -> {
                    Long2ObjectMap<BlockState> out = new Long2ObjectOpenHashMap<>();
                    StructureTemplate t = level.m_7654_().m_236738_().m_230407_(id).orElse(null);
                    // A missing template caches an empty map, so placedByRome is false everywhere
                    // in that tile and all its tree remnants are removed.
                    if (t == null) {
                        SCRMod.LOGGER.error("[SCR] Roma: falta la plantilla {}", id);
                        return out; // vacío cacheado, para no reintentar el error cada vez
                    }
                    for (StructureTemplate.StructureBlockInfo info
                            : t.m_74603_(BlockPos.f_121853_, new StructurePlaceSettings(), b)) {
                        out.put(info.f_74675_().m_121878_(), info.f_74676_());
                    }
                    return out;
                });
    }

    public static boolean isTreeRemnant(BlockState s) {
        return s.m_204336_(BlockTags.f_13106_)
                || s.m_204336_(BlockTags.f_13035_)
                || s.m_60713_(Blocks.f_50191_)
                || s.m_60713_(Blocks.f_50717_)
                || s.m_60713_(Blocks.f_50262_)
                || s.m_60713_(Blocks.f_220833_)
                || s.m_60713_(Blocks.f_152543_);
    }

    /** Plantas que se quitan cuando quedan sin soporte. */
    public static boolean isPlant(BlockState s) {
        return s.m_60713_(Blocks.f_50034_) || s.m_60713_(Blocks.f_50359_)
                || s.m_60713_(Blocks.f_50035_) || s.m_60713_(Blocks.f_50360_)
                || s.m_60713_(Blocks.f_50036_) || s.m_60713_(Blocks.f_50685_)
                || s.m_204336_(BlockTags.f_13037_) || s.m_204336_(BlockTags.f_13040_)
                || s.m_60713_(Blocks.f_50072_) || s.m_60713_(Blocks.f_50073_);
    }
}
