// Stand-in for Minecraft 1.20.1 (net.minecraft.client.Minecraft): only what this mod calls, kept plain.
// One lazily made instance with plain fields. The mod reads player, level, screen and font under both their SRG
// and Mojang names, so each pair is kept equal: set them through setPlayer, setLevel and m_91152_ (setScreen).
package net.minecraft.client;

import java.io.File;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import com.mojang.blaze3d.platform.Window;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.components.BossHealthOverlay;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.client.resources.model.ModelManager;
import net.minecraft.client.sounds.MusicManager;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.HitResult;

import org.jetbrains.annotations.Nullable;

public class Minecraft {
    private static Minecraft instance;

    @Nullable public LocalPlayer f_91074_;
    @Nullable public LocalPlayer player;
    @Nullable public ClientLevel f_91073_;
    @Nullable public ClientLevel level;
    @Nullable public Screen f_91080_;
    @Nullable public Screen screen;
    public final Font f_91062_ = new Font();
    public final Font font = f_91062_;
    public final Options f_91066_ = new Options();
    @Nullable public HitResult f_91077_;
    public final GameRenderer f_91063_ = new GameRenderer();
    public File gameDirectory = new File(".");
    public Window window = new Window(427, 240);
    public boolean pause;
    @Nullable public Entity cameraEntity;
    @Nullable public ClientPacketListener connection;
    @Nullable public MinecraftServer singleplayerServer;
    @Nullable public ServerData currentServer;
    @Nullable public ResourceManager resourceManager;
    public final ParticleEngine f_91061_ = new ParticleEngine();
    public final BossHealthOverlay bossOverlay = new BossHealthOverlay();
    private final Thread gameThread = Thread.currentThread();
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private final SoundManager soundManager = new SoundManager();
    private final MusicManager musicManager = new MusicManager(this);
    private final EntityModelSet entityModels = new EntityModelSet();
    private final ModelManager modelManager = new ModelManager();
    private final EntityRenderDispatcher entityRenderDispatcher = new EntityRenderDispatcher();
    private final ItemRenderer itemRenderer = new ItemRenderer();
    private final TextureManager textureManager = new TextureManager();

    public static Minecraft m_91087_() {
        // Made on first call here, whereas in Minecraft the constructor sets the instance, which
        // is null before the client starts.
        if (instance == null) {
            instance = new Minecraft();
        }
        return instance;
    }

    public static Minecraft getInstance() {
        return m_91087_();
    }

    public void setPlayer(@Nullable LocalPlayer player) {
        this.f_91074_ = player;
        this.player = player;
    }

    public void setLevel(@Nullable ClientLevel level) {
        this.f_91073_ = level;
        this.level = level;
    }

    /** Opens a screen (null closes it): the new screen is initialised at the window's scaled size. */
    public void m_91152_(@Nullable Screen screen) {
        // The old screen is dropped without its removed() call, and null always closes. Minecraft
        // calls removed() on the old screen, and it replaces null with the title screen when there
        // is no level or with the death screen when the player is dead.
        this.f_91080_ = screen;
        this.screen = screen;
        if (screen != null) {
            screen.m_6575_(this, window.m_85445_(), window.m_85446_());
        }
    }

    /** Runs the task on the game thread at the next client tick. */
    public void execute(Runnable task) {
        // Always queued until runTasks, even on the game thread, whereas Minecraft's execute runs
        // the task at once when called on its own thread outside a running task.
        tasks.add(task);
    }

    public void runTasks() {
        for (Runnable task; (task = tasks.poll()) != null; ) {
            task.run();
        }
    }

    public boolean m_18695_() {
        return Thread.currentThread() == gameThread;
    }

    public boolean m_91104_() {
        return pause;
    }

    @Nullable
    public Entity m_91288_() {
        return cameraEntity;
    }

    public SoundManager m_91106_() {
        return soundManager;
    }

    public MusicManager getMusicManager() {
        return musicManager;
    }

    public Window m_91268_() {
        return window;
    }

    public EntityModelSet getEntityModels() {
        return entityModels;
    }

    public ModelManager m_91304_() {
        return modelManager;
    }

    public EntityRenderDispatcher m_91290_() {
        return entityRenderDispatcher;
    }

    public ItemRenderer m_91291_() {
        return itemRenderer;
    }

    @Nullable
    public ClientPacketListener m_91403_() {
        return connection;
    }

    public TextureManager m_91097_() {
        return textureManager;
    }

    @Nullable
    public ResourceManager m_91098_() {
        return resourceManager;
    }

    @Nullable
    public MinecraftServer m_91092_() {
        return singleplayerServer;
    }

    @Nullable
    public MinecraftServer getSingleplayerServer() {
        return m_91092_();
    }

    @Nullable
    public ServerData getCurrentServer() {
        return currentServer;
    }
}
