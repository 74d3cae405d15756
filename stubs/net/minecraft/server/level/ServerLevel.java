// Stand-in for Minecraft 1.20.1 (net.minecraft.server.level.ServerLevel): only what this mod calls, kept plain.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.minecraft.world.scores.Scoreboard;

public class ServerLevel extends Level implements WorldGenLevel {
    private final MinecraftServer server;
    private final DimensionDataStorage dataStorage = new DimensionDataStorage();
    private final StructureManager structureManager = new StructureManager();
    private final ServerChunkCache chunkSource;
    private BlockPos sharedSpawnPos = BlockPos.f_121853_;

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, ChunkGenerator generator) {
        super(dimension, server.m_206579_(), false);
        this.server = server;
        this.chunkSource = new ServerChunkCache(generator);
    }

    public void m_8793_(BooleanSupplier hasTimeLeft) {
        tickTime();
        tickEntities();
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

    public boolean m_47205_(Entity entity) {
        return m_7967_(entity);
    }

    public <T extends ParticleOptions> int m_8767_(T particle, double x, double y, double z, int count,
                                                  double dx, double dy, double dz, double speed) {
        return 0;
    }

    public <T extends ParticleOptions> boolean m_8624_(ServerPlayer player, T particle, boolean force, double x, double y,
                                                      double z, int count, double dx, double dy, double dz, double speed) {
        return false;
    }
}
