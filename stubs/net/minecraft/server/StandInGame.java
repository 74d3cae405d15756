// The stand-in game (the host's part, no Minecraft class): boots a server and a client in this JVM with the mods on the
// classpath loaded as Forge does, lets players join and leave, ticks both sides and mirrors the server's entities to the client.
package net.minecraft.server;

import java.io.DataInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Stream;

import com.mojang.authlib.GameProfile;

import dev.architectury.event.events.client.ClientPlayerEvent;
import dev.architectury.event.events.client.ClientTickEvent;
import dev.architectury.event.events.common.LifecycleEvent;
import dev.architectury.platform.Platform;
import dev.architectury.registry.level.entity.EntityAttributeRegistry;

import net.arna.jcraft.JCraft;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.player.RemotePlayer;
import net.minecraft.client.resources.DefaultPlayerSkin;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.NbtIo;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.client.gui.components.LerpingBossEvent;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.structure.StructureSet;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.event.level.ChunkEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.fml.ModLoader;
import org.lwjgl.glfw.GLFW;

/**
 * Builds one server and one client from the classpath mods and then drives them. join and leave
 * keep the server's player list, the client's local player, the tab list and the saved player data
 * in step. tick runs a server tick and then a client tick. The client tick copies server entities,
 * inventory, effects and boss bars straight into the client level instead of receiving packets.
 * The first player to join is the client's player until it leaves, and the next join after that
 * takes its place.
 */
public final class StandInGame {
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation("overworld"));
    /** The flat world's surface: blocks stand below this height. */
    public static final int FLAT_SURFACE = -60;
    /** How far around the client's player chunks are loaded on the client, in chunks. */
    private static final int CHUNK_RADIUS = 2;
    private static StandInGame game;

    private final MinecraftServer server;
    private final Minecraft client = Minecraft.m_91087_();
    private final StandInClient clientSide = new StandInClient(client);
    private ServerPlayer clientPlayer;
    private int clientTicks;
    private boolean stopped;

    /** Boots the game once per JVM in gameDir; a second call returns the same game. */
    public static synchronized StandInGame start(Path gameDir) {
        if (game == null) game = new StandInGame(gameDir);
        return game;
    }

    private StandInGame(Path gameDir) {
        Platform.setGameFolder(gameDir);
        Blocks.f_50016_.m_49966_(); // the game's bootstrap: the vanilla blocks and items and their ids exist before any mod loads
        Items.f_41852_.m_5456_();
        // The host stand mod loads first: its registries are filled before the mods that build on it.
        JCraft.init();
        ModLoader.loadMods(Dist.CLIENT);
        StructureSet.all();
        EntityAttributeRegistry.entries().forEach((type, attributes) -> DefaultAttributes.put(type.get(), attributes.get().m_22265_()));

        RegistryAccess registries = new RegistryAccess() {
            @Override
            @SuppressWarnings({"unchecked", "rawtypes"})
            public <E> Optional<Registry<E>> m_6632_(ResourceKey<? extends Registry<? extends E>> key) {
                return Optional.of((Registry<E>) BuiltInRegistries.registry((ResourceKey) key));
            }
        };
        server = new MinecraftServer(registries, gameDir.resolve("world"));
        ServerLevel overworld = new ServerLevel(server, OVERWORLD, new FlatGenerator());
        overworld.m_8733_(new BlockPos(0, FLAT_SURFACE, 0), 0.0f);
        server.addLevel(overworld);
        for (ResourceLocation id : shippedDimensions()) {
            server.addLevel(new ServerLevel(server, ResourceKey.m_135785_(Registries.f_256858_, id), new FlatGenerator()));
        }
        client.gameDirectory = gameDir.toFile();
        client.singleplayerServer = server;
        client.setLevel(new ClientLevel(OVERWORLD, registries));
        client.resourceManager = StandInGame::asset;
        // The host stand mod's key mappings the mod looks up by name.
        client.f_91066_.f_92059_ = new KeyMapping[]{new KeyMapping("key.jcraft.special2", GLFW.GLFW_KEY_G, "key.categories.jcraft")};
        clientSide.reload();
        LifecycleEvent.SERVER_STARTED.invoker().stateChanged(server);
    }

    public MinecraftServer server() {
        return server;
    }

    public Minecraft client() {
        return client;
    }

    /** The client's frames, key and chat input. */
    public StandInClient clientSide() {
        return clientSide;
    }

    /** One client frame drawn as the game draws it. */
    public StandInClient.Frame renderFrame(float partialTick) {
        return clientSide.frame(partialTick);
    }

    public int clientTicks() {
        return clientTicks;
    }

    /** A player logs in to the overworld; the first one is played by this JVM's client. */
    public ServerPlayer join(String name) {
        GameProfile profile = new GameProfile(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), name);
        ServerPlayer player = new ServerPlayer(server, server.m_129783_(), profile);
        player.f_8906_ = new ServerGamePacketListenerImpl(player);
        Path saved = playerData(profile.getId());
        if (Files.exists(saved)) {
            try (DataInputStream in = new DataInputStream(Files.newInputStream(saved))) {
                player.m_20258_(NbtIo.m_128928_(in));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        server.m_6846_().m_11314_().add(player);
        player.m_9236_().m_7967_(player);
        if (clientPlayer == null) {
            clientPlayer = player;
            client.connection = new ClientPacketListener();
            playIn(client.f_91073_);
            for (ServerPlayer p : server.m_6846_().m_11314_()) showInTabList(p);
        } else if (client.connection != null) {
            showInTabList(player);
        }
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        return player;
    }

    /** The client's player in this client level (a new one after a change of dimension), with its server player's id. */
    private void playIn(ClientLevel level) {
        LocalPlayer local = new LocalPlayer(level, clientPlayer.m_36316_());
        local.m_20234_(clientPlayer.m_19879_());
        client.setPlayer(local);
        client.cameraEntity = local;
    }

    private void showInTabList(ServerPlayer p) {
        GameProfile profile = p.m_36316_();
        // Every entry gets the default skin for its UUID with the "default" model, where the game
        // uses the profile's own skin and model.
        client.connection.playerInfoMap.put(profile.getId(), new PlayerInfo(profile, DefaultPlayerSkin.m_118627_(profile.getId()), "default"));
    }

    /** world/playerdata/UUID.dat: the player as saved at logout and by the autosave, loaded again when they join. */
    public Path playerData(UUID id) {
        return server.m_6846_().dataFile(id);
    }

    /** A player logs out; when it is the client's player, the client leaves the game too. */
    public void leave(ServerPlayer player) {
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        server.m_6846_().save(player);
        server.m_6846_().m_11314_().remove(player);
        player.m_142687_(Entity.RemovalReason.UNLOADED_WITH_PLAYER);
        player.m_9236_().leave(player);
        if (client.connection != null) client.connection.playerInfoMap.remove(player.m_20148_());
        if (player == clientPlayer) {
            LocalPlayer local = client.f_91074_;
            MinecraftForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut());
            ClientPlayerEvent.CLIENT_PLAYER_QUIT.invoker().quit(local);
            local.m_142687_(Entity.RemovalReason.UNLOADED_WITH_PLAYER);
            client.setPlayer(null);
            client.cameraEntity = null;
            client.connection = null;
            clientPlayer = null;
        }
    }

    /** n game ticks, each a server tick then a client tick. */
    public void tick(int n) {
        for (int i = 0; i < n; i++) {
            // Both sides run one after the other on the calling thread, where the game runs the
            // integrated server on a thread of its own.
            server.m_5705_(() -> true);
            tickClient();
        }
    }

    private void tickClient() {
        ServerLevel source = clientPlayer != null ? clientPlayer.m_284548_() : server.m_129783_();
        if (client.f_91073_ == null || client.f_91073_.m_46472_() != source.m_46472_()) {
            client.setLevel(new ClientLevel(source.m_46472_(), source.m_9598_()));
            if (clientPlayer != null) playIn(client.f_91073_);
        }
        ClientLevel level = client.f_91073_;
        // The spawn packets come before the mod's packets of the same tick: the entities they speak of are there.
        mirror(source, level);
        client.runTasks();
        if (client.f_91080_ != null) client.f_91080_.m_86600_();
        loadChunks(source, level);
        level.tickTime();
        level.tickEntities();
        mirror(source, level);
        client.getMusicManager().tick();
        client.m_91106_().tick(client.m_91104_());
        client.f_91061_.m_107388_();
        if (clientPlayer != null && clientPlayer.f_8906_ != null) clientSide.receive(clientPlayer.f_8906_);
        clientSide.followCamera(1.0F);
        ClientTickEvent.CLIENT_POST.invoker().tick(client);
        clientTicks++;
    }

    /** The chunks within CHUNK_RADIUS of the client's player are loaded in the client level with the server's blocks, each posting ChunkEvent.Load. */
    private void loadChunks(ServerLevel source, ClientLevel level) {
        if (client.f_91074_ == null) return;
        int px = client.f_91074_.getBlockX() >> 4, pz = client.f_91074_.getBlockZ() >> 4;
        Set<Long> missing = new java.util.LinkedHashSet<>();
        for (int cx = px - CHUNK_RADIUS; cx <= px + CHUNK_RADIUS; cx++) {
            for (int cz = pz - CHUNK_RADIUS; cz <= pz + CHUNK_RADIUS; cz++) {
                if (!level.m_7232_(cx, cz)) missing.add(ChunkPos.m_45589_(cx, cz));
            }
        }
        if (missing.isEmpty()) return;
        level.copyChunks(source, missing);
        for (long chunk : missing) MinecraftForge.EVENT_BUS.post(new ChunkEvent.Load(level, level.m_6325_(ChunkPos.getX(chunk), ChunkPos.getZ(chunk))));
    }

    /** The client's resources: assets/NAMESPACE/PATH on the classpath. */
    private static InputStream asset(ResourceLocation id) throws IOException {
        InputStream in = StandInGame.class.getClassLoader().getResourceAsStream("assets/" + id.m_135827_() + "/" + id.m_135815_());
        if (in == null) throw new FileNotFoundException(id.toString());
        return in;
    }

    /** The client level shows what the server level holds: same ids, positions, rotations, motion, synced data and health. */
    private void mirror(ServerLevel source, ClientLevel level) {
        Set<Integer> present = new HashSet<>();
        for (Entity e : source.entities()) {
            present.add(e.m_19879_());
            Entity copy = level.m_6815_(e.m_19879_());
            if (copy == null) {
                copy = e == clientPlayer ? client.f_91074_ : e instanceof Player p ? new RemotePlayer(level, p.m_36316_()) : e.m_6095_().m_20615_(level);
                if (copy == null) continue;
                copy.m_20234_(e.m_19879_());
                copy.m_20084_(e.m_20148_());
                copy.m_7678_(e.m_20185_(), e.m_20186_(), e.m_20189_(), e.m_146908_(), e.m_146909_());
                if (!level.m_7967_(copy)) continue;
            }
            copy.m_6034_(e.m_20185_(), e.m_20186_(), e.m_20189_());
            copy.m_146922_(e.m_146908_());
            copy.m_146926_(e.m_146909_());
            copy.m_20256_(e.m_20184_());
            copy.m_6842_(e.m_20145_());
            copy.m_20088_().assignValues(e.m_20088_());
            if (e instanceof LivingEntity living && copy instanceof LivingEntity livingCopy) livingCopy.m_21153_(living.m_21223_());
            if (e == clientPlayer) {
                // The client's own inventory is synced as the game's container packets do: a copy of each slot.
                Inventory from = clientPlayer.m_150109_(), to = client.f_91074_.m_150109_();
                to.f_35977_ = from.f_35977_;
                for (int i = 0; i < from.m_6643_(); i++) to.m_6836_(i, from.m_8020_(i).m_41777_());
                // And its effects, as the game's effect packets do when one is added, changed or removed.
                LocalPlayer local = client.f_91074_;
                // An effect is re-added only when it is new or its amplifier changed, so a renewed
                // duration at the same amplifier keeps the client's old one, unlike the game's
                // update packet, which carries the new duration.
                for (var fx : List.copyOf(local.m_21220_())) if (!clientPlayer.m_21023_(fx.m_19544_())) local.m_21195_(fx.m_19544_());
                for (var fx : clientPlayer.m_21220_()) {
                    var had = local.m_21124_(fx.m_19544_());
                    if (had == null || had.m_19564_() != fx.m_19564_())
                        local.m_7292_(new net.minecraft.world.effect.MobEffectInstance(fx.m_19544_(), fx.m_19557_(), fx.m_19564_()));
                }
            }
        }
        for (Entity copy : level.entities()) {
            if (!present.contains(copy.m_19879_())) copy.m_142687_(Entity.RemovalReason.DISCARDED);
        }
        mirrorBossBars();
    }

    /** The client shows the boss bars its player sees on the server, with their progress. */
    private void mirrorBossBars() {
        Map<UUID, LerpingBossEvent> bars = client.bossOverlay.f_93699_;
        Set<UUID> shown = new HashSet<>();
        // A bar's name, colour and overlay are taken only when the client first sees it; after
        // that only progress follows, whereas the game also sends name and style updates.
        for (ServerBossEvent b : clientPlayer == null ? List.<ServerBossEvent>of() : ServerBossEvent.shownTo(clientPlayer)) {
            shown.add(b.m_18860_());
            bars.computeIfAbsent(b.m_18860_(), id -> new LerpingBossEvent(id, b.getName(), b.getProgress(), b.m_18862_(), b.m_18863_()))
                    .m_142711_(b.getProgress());
        }
        bars.keySet().retainAll(shown);
    }

    /** Forge's stopping event with the players still online, then they leave, the levels are saved and the stopped event
     *  is posted; the game stays stopped for this JVM. */
    public void stop() {
        if (stopped) return;
        stopped = true;
        MinecraftForge.EVENT_BUS.post(new ServerStoppingEvent(server));
        for (ServerPlayer player : List.copyOf(server.m_6846_().m_11314_())) leave(player);
        server.saveAll();
        MinecraftForge.EVENT_BUS.post(new ServerStoppedEvent(server));
    }

    /** The ids of data/NAMESPACE/dimension/NAME.json in the classpath folders that hold a mods.toml. */
    private static List<ResourceLocation> shippedDimensions() {
        List<ResourceLocation> ids = new ArrayList<>();
        try {
            for (URL toml : Collections.list(StandInGame.class.getClassLoader().getResources("META-INF/mods.toml"))) {
                if (!toml.getProtocol().equals("file")) continue;
                Path data = Path.of(toml.toURI()).getParent().getParent().resolve("data");
                if (!Files.isDirectory(data)) continue;
                try (Stream<Path> files = Files.walk(data, 3)) {
                    files.filter(f -> f.getNameCount() - data.getNameCount() == 3 && f.getParent().getFileName().toString().equals("dimension")
                                    && f.toString().endsWith(".json"))
                            .forEach(f -> ids.add(new ResourceLocation(data.relativize(f).getName(0).toString(),
                                    f.getFileName().toString().replace(".json", ""))));
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (URISyntaxException e) {
            throw new IllegalStateException(e);
        }
        return ids;
    }

    /** A flat world: the surface at FLAT_SURFACE everywhere, sea level just below it. */
    private static final class FlatGenerator extends ChunkGenerator {
        @Override
        public int m_214096_(int x, int z, Heightmap.Types type, LevelHeightAccessor level, RandomState random) {
            return FLAT_SURFACE;
        }

        @Override
        public int m_6337_() {
            return FLAT_SURFACE - 1;
        }
    }
}
