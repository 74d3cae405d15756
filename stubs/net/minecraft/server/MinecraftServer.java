// Stand-in for Minecraft 1.20.1 (net.minecraft.server.MinecraftServer): only what this mod calls, kept plain.
package net.minecraft.server;

import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.function.BooleanSupplier;

import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraft.world.scores.Scoreboard;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;

public class MinecraftServer {
    private static final ResourceKey<Level> OVERWORLD = ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation("overworld"));

    private final RegistryAccess registries;
    private final Path worldDir;
    private final Thread serverThread = Thread.currentThread();
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList;
    private final StructureTemplateManager structureManager = new StructureTemplateManager();
    private final Scoreboard scoreboard = new Scoreboard();
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private int tickCount;

    public MinecraftServer(RegistryAccess registries, Path worldDir) {
        this.registries = registries;
        this.worldDir = worldDir;
        this.playerList = new PlayerList(getWorldPath(LevelResource.ROOT).resolve("playerdata"));
    }

    public void addLevel(ServerLevel level) {
        levels.put(level.m_46472_(), level);
    }

    public RegistryAccess m_206579_() {
        return registries;
    }

    public ServerLevel m_129783_() {
        return levels.get(OVERWORLD);
    }

    public ServerLevel m_129880_(ResourceKey<Level> dimension) {
        return levels.get(dimension);
    }

    public Iterable<ServerLevel> m_129785_() {
        return levels.values();
    }

    public PlayerList m_6846_() {
        return playerList;
    }

    public StructureTemplateManager m_236738_() {
        return structureManager;
    }

    public Scoreboard m_129896_() {
        return scoreboard;
    }

    public int m_129921_() {
        return tickCount;
    }

    /** One server tick: Forge's START event, the queued tasks, each level, Architectury's SERVER_POST, Forge's END event. */
    public void m_5705_(BooleanSupplier hasTimeLeft) {
        tickCount++;
        // Here the tick count is bumped before START is posted; the game posts the pre-tick event
        // first, so START listeners see the old count there.
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START, this));
        for (Runnable task; (task = tasks.poll()) != null; ) {
            task.run();
        }
        for (ServerLevel level : List.copyOf(levels.values())) {
            level.m_8793_(hasTimeLeft);
        }
        if (tickCount % 6000 == 0) saveAll();
        dev.architectury.event.events.common.TickEvent.SERVER_POST.invoker().tick(this);
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END, this));
    }

    /** Saves the online players and each level's saved data (the autosave, and on stop). */
    public void saveAll() {
        playerList.m_11314_().forEach(playerList::save);
        for (ServerLevel level : levels.values()) level.m_8895_().m_78151_();
    }

    public void execute(Runnable task) {
        // This always queues, even on the server thread, so the task waits for the next tick; the
        // game's execute runs it at once there when no task is running.
        tasks.add(task);
    }

    public boolean m_18695_() {
        return Thread.currentThread() == serverThread;
    }

    public Path getWorldPath(LevelResource resource) {
        return worldDir.resolve(resource.m_78187_());
    }
}
