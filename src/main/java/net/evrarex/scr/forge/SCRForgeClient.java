/*
 * Passes Forge client events to the mod's client hooks. Each listener reads the event's fields,
 * asks a hook, and changes or cancels the event only when the hook gives an answer, which is a
 * non-null value, true, or a non-negative number. The nested ModBus class listens on the mod bus,
 * where model registration happens. init is called from the mod constructor, not by an event.
 */
package net.evrarex.scr.forge;

import net.evrarex.scr.client.RequiemFogClient;
import net.evrarex.scr.client.SCRArrowLayer;
import net.evrarex.scr.client.SCRClientHooks;
import net.evrarex.scr.client.SCRClientInit;
import net.evrarex.scr.client.SCRClientLogic;
import net.evrarex.scr.client.SCRConfigScreen;
import net.evrarex.scr.client.SCRDisguises;
import net.evrarex.scr.client.SCRNetClient;
import net.evrarex.scr.client.boss.RequiemBossBar;
import net.evrarex.scr.client.computer.ComputerMapTiles;
import net.evrarex.scr.client.hud.MinimapHud;
import net.minecraft.network.chat.Component;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.ConfigScreenHandler;
import net.minecraftforge.client.event.ClientChatReceivedEvent;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.CustomizeGuiOverlayEvent;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.ModelEvent;
import net.minecraftforge.client.event.MovementInputUpdateEvent;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.client.event.RenderHandEvent;
import net.minecraftforge.client.event.RenderLivingEvent;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.event.level.ChunkEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;

/** Client-only Forge-bus subscriber: hands each client event to the mod's hook for it. */
@Mod.EventBusSubscriber(modid = "jcraft_scr", value = Dist.CLIENT)
public final class SCRForgeClient {

    private SCRForgeClient() {
    }

    /** Client part of the mod's construction: renderers, packet receivers and the config screen. */
    static void init() {
        SCRClientInit.init();
        SCRNetClient.register();
        // Forge's mod list uses this factory to build the config screen on top of whatever screen
        // is open.
        ModLoadingContext.get().registerExtensionPoint(ConfigScreenHandler.ConfigScreenFactory.class,
                () -> new ConfigScreenHandler.ConfigScreenFactory((mc, parent) -> new SCRConfigScreen(parent)));
    }

    @SubscribeEvent
    public static void onFog(ViewportEvent.RenderFog event) {
        // Null means no Requiem fog applies and vanilla's planes stay. Otherwise index 0 is the
        // near plane and index 1 is the far plane.
        float[] planes = RequiemFogClient.fogPlanes(event.getMode(), event.getNearPlaneDistance(), event.getFarPlaneDistance());
        if (planes != null) {
            event.setNearPlaneDistance(planes[0]);
            event.setFarPlaneDistance(planes[1]);
            // Forge applies changed plane distances only when this event is cancelled; without
            // this line the new values would be ignored.
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void onFogColor(ViewportEvent.ComputeFogColor event) {
        // The colour is copied into an array that the hook edits in place. The values are written
        // back only when the hook returns true, so fog it leaves alone keeps vanilla's colour.
        float[] rgb = {event.getRed(), event.getGreen(), event.getBlue()};
        if (RequiemFogClient.fogColor(rgb)) {
            event.setRed(rgb[0]);
            event.setGreen(rgb[1]);
            event.setBlue(rgb[2]);
        }
    }

    /** A disguised entity is drawn as its look instead of itself. */
    @SubscribeEvent
    public static void onRenderLiving(RenderLivingEvent.Pre event) {
        // True means the disguise has already been drawn. Cancelling stops the real model from
        // being drawn over it.
        if (SCRDisguises.renderDisguise(event.getEntity(), event.getPartialTick(), event.getPoseStack(),
                event.getMultiBufferSource(), event.getPackedLight())) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void onKey(InputEvent.Key event) {
        SCRClientLogic.onKey(event.getKey(), event.getScanCode(), event.getAction());
    }

    /** Hitting one's own light orb breaks it instead of attacking. */
    @SubscribeEvent
    public static void onInteractionKey(InputEvent.InteractionKeyMappingTriggered event) {
        if (event.isAttack() && SCRClientHooks.tryBreakOrb()) event.setCanceled(true);
    }

    @SubscribeEvent
    public static void onChat(ClientChatReceivedEvent event) {
        Component restyled = SCRClientLogic.restyleChat(event.getMessage());
        // A null result leaves the message exactly as it was received.
        if (restyled != null) event.setMessage(restyled);
    }

    @SubscribeEvent
    public static void onGuiPre(RenderGuiEvent.Pre event) {
        MinimapHud.onGuiPre();
    }

    @SubscribeEvent
    public static void onGuiPost(RenderGuiEvent.Post event) {
        SCRClientLogic.sleepBlack(event.getGuiGraphics());
    }

    /** A styled bar replaces the vanilla one; every bar tells the minimap how low it reaches. */
    @SubscribeEvent
    public static void onBossBar(CustomizeGuiOverlayEvent.BossEventProgress event) {
        // A non-negative result means the styled bar was drawn and is that many pixels taller than
        // vanilla's. Adding it to the increment pushes the next bar down so the two don't overlap.
        // A negative result leaves vanilla's bar in place.
        int extra = RequiemBossBar.render(event.getGuiGraphics(), event.getBossEvent(), event.getX(), event.getY());
        if (extra >= 0) {
            event.setCanceled(true);
            event.setIncrement(event.getIncrement() + extra);
        }
        // This runs for every bar, whether vanilla drew it or not, so the minimap always learns
        // the lowest bar's y.
        MinimapHud.onBossBar(event.getBossEvent(), event.getY());
    }

    @SubscribeEvent
    public static void onMovementInput(MovementInputUpdateEvent event) {
        SCRClientLogic.sleepInput(event.getEntity(), event.getInput());
    }

    @SubscribeEvent
    public static void onRenderHand(RenderHandEvent event) {
        if (SCRClientLogic.hidesHands()) event.setCanceled(true);
    }

    @SubscribeEvent
    public static void onLoggingOut(ClientPlayerNetworkEvent.LoggingOut event) {
        SCRClientLogic.onLogout();
    }

    /** Only the client's own chunks are painted into the map. */
    @SubscribeEvent
    public static void onChunkLoad(ChunkEvent.Load event) {
        // The server-side subscriber in SCRForgeEvents gets the same event and queues Rome cleanup
        // instead.
        if (event.getLevel().m_5776_()) ComputerMapTiles.onChunkLoad(event.getChunk().getPos());
    }

    /** Client mod-bus subscriber: the 3D Requiem Arrow is baked as an extra model. */
    @Mod.EventBusSubscriber(modid = "jcraft_scr", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.MOD)
    public static final class ModBus {

        private ModBus() {
        }

        @SubscribeEvent
        public static void onRegisterModels(ModelEvent.RegisterAdditional event) {
            // Registering the id here is what lets the platform's extra-model lookup return this
            // model rather than the missing one.
            event.register(SCRArrowLayer.MODEL);
        }
    }
}
