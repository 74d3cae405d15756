// Stand-in for Minecraft 1.20.1 (net.minecraft.world.level.Level): only what this mod calls, kept plain.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.stream.Stream;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Difficulty;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.BiomeManager;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.scores.Scoreboard;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.EntityLeaveLevelEvent;
import net.minecraftforge.event.entity.living.LivingEvent;

public abstract class Level implements LevelAccessor {
    public final boolean f_46443_;
    public final RandomSource f_46441_ = RandomSource.m_216335_(new java.util.Random().nextLong());

    private final ResourceKey<Level> dimension;
    private final RegistryAccess registries;
    private final Map<Long, BlockState> blocks = new HashMap<>();
    private final Map<Long, BlockEntity> blockEntities = new HashMap<>();
    private final Map<UUID, Entity> entities = new LinkedHashMap<>();
    private final Map<Long, LevelChunk> chunks = new HashMap<>();
    private final GameRules gameRules = new GameRules();
    private final Scoreboard scoreboard = new Scoreboard();
    private final BiomeManager biomeManager = new BiomeManager(0L);
    private final Holder<Biome> biome = Holder.m_205709_(new Biome(0x91BD59, 0x77AB2F, 0x3F76E4));
    private DamageSources damageSources;
    private Difficulty difficulty = Difficulty.NORMAL;
    private long gameTime;
    private long dayTime;

    protected Level(ResourceKey<Level> dimension, RegistryAccess registries, boolean clientSide) {
        this.dimension = dimension;
        this.registries = registries;
        this.f_46443_ = clientSide;
    }

    public ResourceKey<Level> m_46472_() {
        return dimension;
    }

    public ResourceKey<Level> dimension() {
        return dimension;
    }

    public boolean m_5776_() {
        return f_46443_;
    }

    /**
     * This is always null here, while in the game the server level returns its server and only the
     * client level gives null.
     */
    public MinecraftServer m_7654_() {
        return null;
    }

    public RegistryAccess m_9598_() {
        return registries;
    }

    public DamageSources m_269111_() {
        if (damageSources == null) {
            damageSources = new DamageSources(registries);
        }
        return damageSources;
    }

    public GameRules m_46469_() {
        return gameRules;
    }

    public Scoreboard m_6188_() {
        return scoreboard;
    }

    public BiomeManager getBiomeManager() {
        return biomeManager;
    }

    /**
     * Every position gets one fixed biome, while the game looks the biome up from the biome data
     * at that position.
     */
    public Holder<Biome> getBiome(BlockPos pos) {
        return biome;
    }

    public Difficulty m_46791_() {
        return difficulty;
    }

    public void setDifficulty(Difficulty difficulty) {
        this.difficulty = difficulty;
    }

    /**
     * Inhabited time and moon brightness are passed as zero here, unlike the game, which reads
     * them from the chunk and the sky. Local difficulty therefore depends only on the difficulty
     * setting and the day time.
     */
    public DifficultyInstance m_6436_(BlockPos pos) {
        return new DifficultyInstance(difficulty, dayTime, 0L, 0f);
    }

    public long m_46467_() {
        return gameTime;
    }

    public long getGameTime() {
        return m_46467_();
    }

    public long m_46468_() {
        return dayTime;
    }

    /**
     * Day is the first 12000 of each 24000 ticks of day time here, while the game judges it by sky
     * darkness and by the dimension's fixed time.
     */
    public boolean m_46461_() {
        return Math.floorMod(dayTime, 24000L) < 12000L;
    }

    @Override
    public RandomSource m_213780_() {
        return f_46441_;
    }

    /**
     * The build limits are fixed at -64 and 320 here instead of coming from the dimension type.
     */
    public int m_141937_() {
        return -64;
    }

    public int getMinBuildHeight() {
        return m_141937_();
    }

    public int m_151558_() {
        return 320;
    }

    // Blocks and chunks

    @Override
    public BlockState m_8055_(BlockPos pos) {
        BlockState state = blocks.get(pos.m_121878_());
        return state != null ? state : Blocks.f_50016_.m_49966_();
    }

    @Override
    public boolean m_7731_(BlockPos pos, BlockState state, int flags) {
        long key = pos.m_121878_();
        BlockState old = m_8055_(pos);
        if (state.m_60795_()) {
            blocks.remove(key);
        } else {
            blocks.put(key, state);
        }
        if (old.m_60734_() != state.m_60734_()) {
            blockEntities.remove(key);
            if (state.m_60734_() instanceof EntityBlock entityBlock) {
                BlockEntity be = entityBlock.m_142194_(pos, state);
                if (be != null) {
                    be.m_142339_(this);
                    blockEntities.put(key, be);
                }
            }
        }
        return true;
    }

    @Override
    public BlockEntity m_7702_(BlockPos pos) {
        return blockEntities.get(pos.m_121878_());
    }

    public boolean m_7232_(int chunkX, int chunkZ) {
        return chunks.containsKey(ChunkPos.m_45589_(chunkX, chunkZ));
    }

    public boolean m_46749_(BlockPos pos) {
        return m_7232_(pos.m_123341_() >> 4, pos.m_123343_() >> 4);
    }

    public LevelChunk m_6325_(int chunkX, int chunkZ) {
        LevelChunk chunk = chunks.get(ChunkPos.m_45589_(chunkX, chunkZ));
        if (chunk == null) {
            chunk = new LevelChunk(this, new ChunkPos(chunkX, chunkZ));
            chunks.put(ChunkPos.m_45589_(chunkX, chunkZ), chunk);
            onChunkCreated(chunk);
        }
        return chunk;
    }

    /** A chunk was loaded for the first time (the server level generates it). */
    protected void onChunkCreated(LevelChunk chunk) {
    }

    /** Loads these chunks (packed ChunkPos) here with the blocks {@code source} holds in them (the client receiving chunks). */
    public void copyChunks(Level source, java.util.Set<Long> packed) {
        source.blocks.forEach((key, state) -> {
            if (packed.contains(ChunkPos.m_45589_(BlockPos.m_121983_(key) >> 4, BlockPos.m_122015_(key) >> 4))) blocks.put(key, state);
        });
        for (long chunk : packed) m_6325_(ChunkPos.getX(chunk), ChunkPos.getZ(chunk));
    }

    public LevelChunk m_46865_(BlockPos pos) {
        return m_6325_(pos.m_123341_() >> 4, pos.m_123343_() >> 4);
    }

    @Override
    public int m_6924_(Heightmap.Types type, int x, int z) {
        m_6325_(x >> 4, z >> 4);
        BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
        for (int y = m_151558_() - 1; y >= m_141937_(); y--) {
            if (type.m_64299_().test(m_8055_(cursor.m_122178_(x, y, z)))) {
                return y + 1;
            }
        }
        return m_141937_();
    }

    public BlockPos m_5452_(Heightmap.Types type, BlockPos pos) {
        return new BlockPos(pos.m_123341_(), m_6924_(type, pos.m_123341_(), pos.m_123343_()), pos.m_123343_());
    }

    /**
     * Only block shapes are tested here, not entities or the world border as in the game. Any
     * non-empty shape in a cell the box touches counts, even if it does not reach into the box.
     */
    public boolean m_45772_(AABB box) {
        BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
        for (int x = (int) Math.floor(box.f_82288_); x < Math.ceil(box.f_82291_); x++) {
            for (int y = (int) Math.floor(box.f_82289_); y < Math.ceil(box.f_82292_); y++) {
                for (int z = (int) Math.floor(box.f_82290_); z < Math.ceil(box.f_82293_); z++) {
                    if (!m_8055_(cursor.m_122178_(x, y, z)).m_60812_(this, cursor).m_83281_()) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    public boolean m_45756_(Entity entity, AABB box) {
        return m_45772_(box);
    }

    /**
     * Cells run from floor(min) up to but not including ceil(max), so a box ending exactly on a
     * whole block leaves that block out. The game includes floor(max).
     */
    public Stream<BlockState> m_46847_(AABB box) {
        List<BlockState> states = new ArrayList<>();
        BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
        for (int x = (int) Math.floor(box.f_82288_); x < Math.ceil(box.f_82291_); x++) {
            for (int y = (int) Math.floor(box.f_82289_); y < Math.ceil(box.f_82292_); y++) {
                for (int z = (int) Math.floor(box.f_82290_); z < Math.ceil(box.f_82293_); z++) {
                    states.add(m_8055_(cursor.m_122178_(x, y, z)));
                }
            }
        }
        return states.stream();
    }

    /**
     * The ray is sampled every eighth of a block and the hit is refined by halving, so shapes
     * thinner than that can be passed through. Block and fluid modes are not used and fluids never
     * stop the ray. A miss reports Direction.UP, where the game takes the face from the ray's
     * direction.
     */
    public BlockHitResult m_45547_(ClipContext context) {
        Vec3 from = context.m_45702_();
        Vec3 to = context.m_45693_();
        Vec3 step = to.m_82546_(from);
        int samples = Math.max(1, (int) Math.ceil(step.m_82553_() * 8));
        Vec3 outside = from;
        for (int i = 0; i <= samples; i++) {
            Vec3 at = from.m_82549_(step.m_82490_((double) i / samples));
            if (blocksClip(at)) {
                for (int k = 0; k < 16 && i > 0; k++) {
                    Vec3 mid = outside.m_165921_(at, 0.5);
                    if (blocksClip(mid)) {
                        at = mid;
                    } else {
                        outside = mid;
                    }
                }
                BlockPos pos = BlockPos.m_274446_(at);
                return new BlockHitResult(at, faceEntered(BlockPos.m_274446_(outside), pos), pos, false);
            }
            outside = at;
        }
        return BlockHitResult.m_82426_(to, Direction.UP, BlockPos.m_274446_(to));
    }

    private boolean blocksClip(Vec3 at) {
        BlockPos pos = BlockPos.m_274446_(at);
        Vec3 corner = Vec3.m_82528_(pos);
        for (AABB box : m_8055_(pos).m_60812_(this, pos).m_83299_()) {
            if (box.m_82383_(corner).m_82390_(at)) {
                return true;
            }
        }
        return false;
    }

    private static Direction faceEntered(BlockPos outside, BlockPos inside) {
        int dx = outside.m_123341_() - inside.m_123341_();
        int dy = outside.m_123342_() - inside.m_123342_();
        int dz = outside.m_123343_() - inside.m_123343_();
        if (Math.abs(dy) >= Math.abs(dx) && Math.abs(dy) >= Math.abs(dz)) {
            return dy < 0 ? Direction.DOWN : Direction.UP;
        }
        if (Math.abs(dx) >= Math.abs(dz)) {
            return dx < 0 ? Direction.WEST : Direction.EAST;
        }
        return dz < 0 ? Direction.NORTH : Direction.SOUTH;
    }

    // Entities

    public Entity m_6815_(int id) {
        for (Entity e : entities.values()) {
            if (e.m_19879_() == id) {
                return e;
            }
        }
        return null;
    }

    protected Entity entityByUuid(UUID id) {
        return entities.get(id);
    }

    /** Adds the entity unless a Forge EntityJoinLevelEvent listener cancels it. */
    @Override
    public boolean m_7967_(Entity entity) {
        if (MinecraftForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this))) {
            return false;
        }
        entities.put(entity.m_20148_(), entity);
        return true;
    }

    /** The entities present; removed ones leave the level here. */
    public Iterable<Entity> entities() {
        entities.values().stream().filter(Entity::m_213877_).toList().forEach(this::leave);
        return List.copyOf(entities.values());
    }

    /** The entity leaves this level, with an EntityLeaveLevelEvent. */
    public void leave(Entity entity) {
        if (entities.remove(entity.m_20148_(), entity)) {
            MinecraftForge.EVENT_BUS.post(new EntityLeaveLevelEvent(entity, this));
        }
    }

    public <T extends Entity> List<T> m_6443_(Class<T> type, AABB box, Predicate<? super T> filter) {
        List<T> out = new ArrayList<>();
        for (Entity e : entities()) {
            if (type.isInstance(e) && e.m_20191_().m_82381_(box) && filter.test(type.cast(e))) {
                out.add(type.cast(e));
            }
        }
        return out;
    }

    public <T extends Entity> List<T> m_45976_(Class<T> type, AABB box) {
        return m_6443_(type, box, e -> true);
    }

    public List<? extends Player> m_6907_() {
        List<Player> out = new ArrayList<>();
        for (Entity e : entities()) {
            if (e instanceof Player p) {
                out.add(p);
            }
        }
        return out;
    }

    public Player m_46003_(UUID id) {
        return entityByUuid(id) instanceof Player p && !p.m_213877_() ? p : null;
    }

    /**
     * Spectators are not skipped here, unlike the game's nearest-player lookup.
     */
    public Player m_45930_(Entity from, double maxDistance) {
        Player best = null;
        double bestSqr = maxDistance < 0 ? Double.MAX_VALUE : maxDistance * maxDistance;
        for (Player p : m_6907_()) {
            double d = p.m_20182_().m_82557_(from.m_20182_());
            if (d < bestSqr) {
                bestSqr = d;
                best = p;
            }
        }
        return best;
    }

    /** Ticks each entity present; a cancelled Forge LivingTickEvent skips a living entity's tick. */
    public void tickEntities() {
        for (Entity e : entities()) {
            if (e.m_213877_() || e instanceof LivingEntity living && MinecraftForge.EVENT_BUS.post(new LivingEvent.LivingTickEvent(living))) {
                continue;
            }
            e.m_8119_();
        }
    }

    /** An explosion of the given radius at a point, caused by source (may be null). */
    public Explosion explode(Entity source, double x, double y, double z, float radius) {
        Explosion explosion = new Explosion(this, source, x, y, z, radius);
        if (!f_46443_) {
            explosion.explode();
        }
        return explosion;
    }

    // Effects (nothing to show in a stand-in level)

    public void m_6263_(Player except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
    }

    public void m_7106_(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) {
    }

    // Time, advanced by the host's tick loop

    public void tickTime() {
        // Day time always advances here, while the game stops it when the doDaylightCycle rule is
        // off.
        gameTime++;
        dayTime++;
    }

    public void m_8615_(long dayTime) {
        this.dayTime = dayTime;
    }
}
