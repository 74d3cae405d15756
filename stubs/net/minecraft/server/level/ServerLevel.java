// Stand-in for Minecraft 1.20.1 (net.minecraft.server.level.ServerLevel): only what this mod calls, kept plain.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import java.nio.file.Path;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.minecraft.world.scores.Scoreboard;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.MobSpawnEvent;
import net.minecraftforge.event.level.ChunkEvent;

public class ServerLevel extends Level implements WorldGenLevel {
    private final java.util.Map<ParticleOptions, Integer> particles = new java.util.HashMap<>();
    private final MinecraftServer server;
    /** Chunks within this many chunks of a player are loaded (generated on first load). */
    public static final int VIEW_CHUNKS = 4;
    private final DimensionDataStorage dataStorage;
    private final StructureManager structureManager = new StructureManager();
    private final ServerChunkCache chunkSource;
    private BlockPos sharedSpawnPos = BlockPos.f_121853_;

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, ChunkGenerator generator) {
        super(dimension, server.m_206579_(), false);
        this.server = server;
        this.chunkSource = new ServerChunkCache(generator);
        ResourceLocation id = dimension.m_135782_();
        Path root = server.getWorldPath(LevelResource.ROOT);
        this.dataStorage = new DimensionDataStorage((id.m_135827_().equals("minecraft") && id.m_135815_().equals("overworld") ? root
                : root.resolve("dimensions").resolve(id.m_135827_()).resolve(id.m_135815_())).resolve("data"));
    }

    @Override
    protected void onChunkCreated(LevelChunk chunk) {
        chunkSource.m_8481_().generate(this, chunk);
        MinecraftForge.EVENT_BUS.post(new ChunkEvent.Load(this, chunk));
    }

    public void m_8793_(BooleanSupplier hasTimeLeft) {
        for (ServerPlayer p : m_6907_()) {
            for (int dx = -VIEW_CHUNKS; dx <= VIEW_CHUNKS; dx++) {
                for (int dz = -VIEW_CHUNKS; dz <= VIEW_CHUNKS; dz++) m_6325_((p.m_20183_().m_123341_() >> 4) + dx, (p.m_20183_().m_123343_() >> 4) + dz);
            }
        }
        tickTime();
        tickEntities();
        track();
    }

    private final java.util.Map<ServerPlayer, java.util.Set<Entity>> tracked = new java.util.HashMap<>();

    /** Each player starts tracking the entities that come within its view (Forge's StartTracking), and stops when they leave it. */
    private void track() {
        // The view here is a fixed square of VIEW_CHUNKS*16 blocks for every entity, where the
        // game uses each entity type's tracking range; an entity leaving view is only dropped from
        // the set, and no Forge StopTracking event is posted.
        java.util.Map<ServerPlayer, java.util.Set<Entity>> now = new java.util.HashMap<>();
        for (ServerPlayer p : m_6907_()) {
            java.util.Set<Entity> seen = new java.util.HashSet<>(), before = tracked.getOrDefault(p, java.util.Set.of());
            for (Entity e : entities()) {
                if (e == p || Math.abs(e.m_20185_() - p.m_20185_()) > VIEW_CHUNKS * 16 || Math.abs(e.m_20189_() - p.m_20189_()) > VIEW_CHUNKS * 16) continue;
                seen.add(e);
                if (!before.contains(e)) MinecraftForge.EVENT_BUS.post(new net.minecraftforge.event.entity.player.PlayerEvent.StartTracking(p, e));
            }
            now.put(p, seen);
        }
        tracked.clear();
        tracked.putAll(now);
    }

    public ServerChunkCache m_7726_() {
        return chunkSource;
    }

    @Override
    public ServerLevel m_6018_() {
        return this;
    }

    @Override
    public MinecraftServer m_7654_() {
        return server;
    }

    @Override
    public Scoreboard m_6188_() {
        return server.m_129896_();
    }

    public DimensionDataStorage m_8895_() {
        return dataStorage;
    }

    public StructureManager m_215010_() {
        return structureManager;
    }

    public StructureTemplateManager m_215082_() {
        return server.m_236738_();
    }

    public BlockPos m_220360_() {
        return sharedSpawnPos;
    }

    /**
     * The angle is ignored here; the game also stores it and tells the clients.
     */
    public void m_8733_(BlockPos pos, float angle) {
        this.sharedSpawnPos = pos;
    }

    public Entity m_8791_(UUID id) {
        Entity e = entityByUuid(id);
        return e == null || e.m_213877_() ? null : e;
    }

    @Override
    public List<ServerPlayer> m_6907_() {
        List<ServerPlayer> out = new ArrayList<>();
        for (Entity e : entities()) {
            if (e instanceof ServerPlayer p) {
                out.add(p);
            }
        }
        return out;
    }

    @SuppressWarnings("unchecked")
    public <T extends Entity> List<T> m_143280_(EntityType<T> type, Predicate<? super T> filter) {
        List<T> out = new ArrayList<>();
        for (Entity e : entities()) {
            if (e.m_6095_() == type && filter.test((T) e)) {
                out.add((T) e);
            }
        }
        return out;
    }

    /** Spawns a mob for a spawn type as the game does: Forge's FinalizeSpawn event, the mob's finalizeSpawn, then the level. */
    public boolean spawn(Mob mob, MobSpawnType type) {
        MobSpawnEvent.FinalizeSpawn event = new MobSpawnEvent.FinalizeSpawn(mob, this, mob.m_20185_(), mob.m_20186_(), mob.m_20189_(), type);
        boolean skipFinalize = MinecraftForge.EVENT_BUS.post(event);
        if (event.isSpawnCancelled()) {
            return false;
        }
        if (!skipFinalize) {
            mob.m_6518_(this, m_6436_(mob.m_20183_()), type, null, null);
        }
        return m_7967_(mob);
    }

    public boolean m_47205_(Entity entity) {
        return m_7967_(entity);
    }

    /** Sends particles to the players around; here each kind's count is kept, readable through particlesSent. */
    public <T extends ParticleOptions> int m_8767_(T particle, double x, double y, double z, int count,
                                                  double dx, double dy, double dz, double speed) {
        particles.merge(particle, Math.max(count, 1), Integer::sum);
        // Nothing is sent; the game returns how many players it sent the particles to, while this
        // always returns 0.
        return 0;
    }

    public int particlesSent(ParticleOptions particle) {
        return particles.getOrDefault(particle, 0);
    }

    public <T extends ParticleOptions> boolean m_8624_(ServerPlayer player, T particle, boolean force, double x, double y,
                                                      double z, int count, double dx, double dy, double dz, double speed) {
        // Always false here and nothing is sent; the game sends to that player when near enough
        // and returns true.
        return false;
    }
}
