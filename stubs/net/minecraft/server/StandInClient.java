// The stand-in game's client beyond its tick (harness, no Minecraft class): the resource reload that bakes what the mods
// registered, one frame drawn as the game draws it on the recording stand-ins, and the key and chat input the client takes.
package net.minecraft.server;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;

import dev.architectury.registry.client.level.entity.EntityModelLayerRegistry;
import dev.architectury.registry.client.level.entity.EntityRendererRegistry;
import dev.architectury.registry.client.particle.ParticleProviderRegistry;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.LerpingBossEvent;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.FogRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundSystemChatPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.ClientChatReceivedEvent;
import net.minecraftforge.client.event.CustomizeGuiOverlayEvent;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.client.event.RenderHandEvent;
import net.minecraftforge.client.event.RenderLivingEvent;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.client.gui.overlay.ForgeGui;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.ModLoader;

import org.jetbrains.annotations.Nullable;
import org.lwjgl.glfw.GLFW;

/**
 * Turns what the mods registered and what the client holds into checkable results: reload fills
 * the model, renderer and particle tables from the Architectury registries. frame then walks
 * camera, fog, entities, hands and HUD, posting Forge's event at each step, and records what came
 * out in a Frame. The input methods post Forge events before acting. receive feeds chat from the
 * server's packet list, keeping a cursor that restarts at zero whenever the connection changes.
 */
public final class StandInClient {
    /** What one frame drew: entity vertices by render type, the HUD and screen calls, the fog, the entities and hands drawn. */
    public record Frame(MultiBufferSource.BufferSource buffers, GuiGraphics gui, float fogNear, float fogFar, float[] fogColor,
                        List<Entity> entities, int hands) {
    }

    /** Block and sky light 15: the stand-in level has no light engine. */
    static final int FULL_LIGHT = 15728880;
    /** 12 chunks of render distance; the fog starts a tenth of it (4..64 blocks) closer. */
    static final float FOG_FAR = 12 * 16, FOG_NEAR = FOG_FAR - Mth.m_14036_(FOG_FAR / 10, 4, 64);
    static final float[] CLEAR_SKY = {0.62F, 0.75F, 1.0F};
    static final ResourceLocation BOSS_BARS = new ResourceLocation("textures/gui/bars.png");

    private final Minecraft mc;
    /** The chat lines shown, oldest first, and the last action-bar line. */
    public final List<Component> chat = new ArrayList<>();
    @Nullable public Component actionBar;
    /** Where the mouse is over the window, in GUI pixels (-1: outside). */
    public int mouseX = -1, mouseY = -1;
    @Nullable private ServerGamePacketListenerImpl connection;
    private int received;

    StandInClient(Minecraft mc) {
        this.mc = mc;
    }

    /** The resource reload: model layers, extra models (blank when their JSON ships), entity renderers, particle providers. */
    void reload() {
        EntityModelLayerRegistry.entries().forEach((layer, definition) -> mc.getEntityModels().roots.put(layer, definition.get()));
        for (ResourceLocation id : ModLoader.extraModels()) {
            String json = "assets/" + id.m_135827_() + "/models/" + id.m_135815_() + ".json";
            if (StandInClient.class.getClassLoader().getResource(json) != null) mc.m_91304_().models.put(id, new BakedModel() {
            });
        }
        EntityRendererProvider.Context context = new EntityRendererProvider.Context(mc.m_91304_(), mc.getEntityModels());
        EntityRenderDispatcher dispatcher = mc.m_91290_();
        EntityRendererRegistry.entries().forEach((type, provider) -> dispatcher.renderers.put(type.get(), provider.create(context)));
        // Vanilla living types, whose own renderers are not rebuilt here, are drawn as a plain biped wearing their type's texture.
        LivingEntityRenderer<LivingEntity, HumanoidModel<LivingEntity>> vanilla = new LivingEntityRenderer<>(context,
                new HumanoidModel<>(context.m_174023_(ModelLayers.f_171162_)), 0.5F) {
            @Override
            public ResourceLocation m_5478_(LivingEntity living) {
                ResourceLocation id = EntityType.m_20613_(living.m_6095_());
                return new ResourceLocation(id.m_135827_(), "textures/entity/" + id.m_135815_() + ".png");
            }
        };
        for (EntityType<?> type : BuiltInRegistries.f_256780_) {
            if (!dispatcher.renderers.containsKey(type) && type.m_20615_(mc.f_91073_) instanceof LivingEntity) dispatcher.renderers.put(type, vanilla);
        }
        dispatcher.players.put("default", new PlayerRenderer(context, false));
        dispatcher.players.put("slim", new PlayerRenderer(context, true));
        TextureAtlasSprite blank = new TextureAtlasSprite(new ResourceLocation("missingno"));
        ParticleProviderRegistry.entries().forEach((type, provider) -> mc.f_91061_.providers.put(type.get(), provider.create(r -> blank)));
    }

    /** One frame: camera, fog, the level's entities through their renderers, the hands, the HUD with its overlays, the screen. */
    public Frame frame(float partialTick) {
        Camera camera = followCamera(partialTick);
        Entity viewer = mc.m_91288_();
        ViewportEvent.RenderFog fog = new ViewportEvent.RenderFog(FogRenderer.FogMode.FOG_TERRAIN, FOG_NEAR, FOG_FAR);
        boolean fogSet = post(fog);
        ViewportEvent.ComputeFogColor colour = new ViewportEvent.ComputeFogColor(CLEAR_SKY[0], CLEAR_SKY[1], CLEAR_SKY[2]);
        post(colour);

        MultiBufferSource.BufferSource buffers = new MultiBufferSource.BufferSource();
        List<Entity> drawn = new ArrayList<>();
        boolean firstPerson = mc.f_91066_.m_92176_().m_90612_();
        Vec3 cam = camera.m_90583_();
        if (mc.f_91073_ != null) {
            for (Entity e : mc.f_91073_.m_104735_()) {
                if (e.m_213877_() || e == viewer && firstPerson) continue;
                EntityRenderer<? super Entity> renderer = mc.m_91290_().m_114382_(e);
                if (renderer == null || !renderer.m_5523_(e, new Frustum(), cam.f_82479_, cam.f_82480_, cam.f_82481_)) continue;
                PoseStack pose = new PoseStack();
                Vec3 at = e.m_20318_(partialTick).m_82546_(cam);
                pose.m_85837_(at.f_82479_, at.f_82480_, at.f_82481_);
                if (e instanceof LivingEntity living && post(new RenderLivingEvent.Pre(living, partialTick, pose, buffers, FULL_LIGHT))) continue;
                renderer.m_7392_(e, Mth.m_14179_(partialTick, e.f_19859_, e.m_146908_()), partialTick, pose, buffers, FULL_LIGHT);
                drawn.add(e);
            }
        }
        int hands = 0;
        if (firstPerson && viewer instanceof Player) {
            for (int hand = 0; hand < 2; hand++) {
                // The hand event carries no hand, item or pose, unlike Forge's, which posts one
                // per hand with these; a cancel here only lowers the count.
                if (!post(new RenderHandEvent())) hands++;
            }
        }

        GuiGraphics g = new GuiGraphics(mc);
        int w = mc.m_91268_().m_85445_(), h = mc.m_91268_().m_85446_();
        if (!mc.f_91066_.f_92062_ && !post(new RenderGuiEvent.Pre(g))) {
            ForgeGui gui = new ForgeGui(mc);
            for (RegisterGuiOverlaysEvent overlays : ModLoader.overlays()) {
                for (ResourceLocation id : overlays.order) {
                    if (id.equals(VanillaGuiOverlay.BOSS_EVENT_PROGRESS.id())) bossBars(g, w, h);
                    else overlays.overlays.get(id).render(gui, g, partialTick, w, h);
                }
            }
            post(new RenderGuiEvent.Post(g));
        }
        if (mc.f_91080_ != null) mc.f_91080_.m_88315_(g, mouseX, mouseY, partialTick);
        return new Frame(buffers, g, fogSet ? fog.getNearPlaneDistance() : FOG_NEAR, fogSet ? fog.getFarPlaneDistance() : FOG_FAR,
                new float[]{colour.getRed(), colour.getGreen(), colour.getBlue()}, drawn, hands);
    }

    /** The camera at the camera entity's eyes, looking its way (frames run between ticks, so each tick ends with one). */
    Camera followCamera(float partialTick) {
        Camera camera = mc.f_91063_.m_109153_();
        Entity viewer = mc.m_91288_();
        if (viewer != null) {
            camera.setPosition(viewer.m_20299_(partialTick));
            camera.setRotation(viewer.m_146908_(), viewer.m_146909_());
        }
        return camera;
    }

    /** The vanilla boss bars from the top, each one's event first; a cancelled bar is not drawn, the next goes increment lower. */
    private void bossBars(GuiGraphics g, int w, int h) {
        int x = w / 2 - 91, y = 12;
        for (LerpingBossEvent boss : List.copyOf(mc.bossOverlay.f_93699_.values())) {
            CustomizeGuiOverlayEvent.BossEventProgress event = new CustomizeGuiOverlayEvent.BossEventProgress(g, boss, x, y, 10 + 9);
            if (!post(event)) {
                // Only the progress part is drawn, always from the texture's top row, unlike the
                // game's overlay, which first draws the full 182-pixel background and picks rows
                // by the bar's colour and overlay.
                g.m_280163_(BOSS_BARS, x, y, 0, 0, (int) (boss.getProgress() * 182), 5, 256, 256);
                g.m_280614_(mc.f_91062_, boss.getName(), w / 2 - mc.f_91062_.m_92852_(boss.getName()) / 2, y - 9, 0xFFFFFF, true);
            }
            y += event.getIncrement();
            if (y >= h / 3) break;
        }
    }

    /** A key event from the window: an open screen takes a press first, then Forge's key event is posted. */
    public void key(int key, int action) {
        // Scancode and modifiers are always 0 here, where the game passes the values GLFW reports.
        if (mc.f_91080_ != null && action == GLFW.GLFW_PRESS) mc.f_91080_.m_7933_(key, 0, 0);
        post(new InputEvent.Key(key, 0, action));
    }

    /** The attack key: the pickable entity under the crosshair within 3 blocks becomes the hit result, Forge hears of the key
     *  (cancelled: no attack), else the server's player attacks that entity. */
    public void attackKey() {
        net.minecraft.client.player.LocalPlayer p = mc.f_91074_;
        if (p == null || mc.f_91073_ == null) return;
        Vec3 eye = p.m_146892_(), to = eye.m_82549_(p.m_20154_().m_82490_(3.0));
        // Only entities are picked and blocks are ignored, unlike the game, whose pick stops an
        // entity hit at the first block in the way.
        mc.f_91077_ = net.minecraft.world.entity.projectile.ProjectileUtil.m_150175_(mc.f_91073_, p, eye, to,
                new net.minecraft.world.phys.AABB(eye, to).m_82400_(1.0), e -> !e.m_5833_() && e.m_6087_(), 0.0f);
        if (post(new InputEvent.InteractionKeyMappingTriggered(0))
                || !(mc.f_91077_ instanceof net.minecraft.world.phys.EntityHitResult hit)) return;
        net.minecraft.server.level.ServerPlayer sp = mc.singleplayerServer.m_6846_().m_11259_(p.m_20148_());
        Entity target = sp == null ? null : sp.m_9236_().m_6815_(hit.m_82443_().m_19879_());
        // The server player attacks directly, with no attack packet or arm swing as in the game's
        // attack path.
        if (target != null) sp.m_5706_(target);
    }

    /** A chat or system message reaches the client: shown as the listeners leave it, unless one cancels it. */
    public void chat(Component message, boolean overlay) {
        ClientChatReceivedEvent event = new ClientChatReceivedEvent(message);
        if (post(event)) return;
        if (overlay) actionBar = event.getMessage();
        else chat.add(event.getMessage());
    }

    /** The system lines the server sent the client's player since the last call. */
    void receive(ServerGamePacketListenerImpl from) {
        if (from != connection) {
            connection = from;
            received = 0;
        }
        List<Packet<?>> sent = from.sentPackets();
        for (Packet<?> packet : sent.subList(received, sent.size())) {
            if (packet instanceof ClientboundSystemChatPacket line) chat(line.content(), line.overlay());
        }
        received = sent.size();
    }

    private static boolean post(net.minecraftforge.eventbus.api.Event event) {
        return MinecraftForge.EVENT_BUS.post(event);
    }
}
