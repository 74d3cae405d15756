/*
 * Registers client-side renderers, model layer definitions and particle providers for the mod's
 * entity and particle types. It also hooks three per-tick updates to the end of each client tick
 * and resets the computer map tiles when the local player quits. A single init() call does all of
 * this.
 */
package net.evrarex.scr.client;

import dev.architectury.event.events.client.ClientPlayerEvent;
import dev.architectury.event.events.client.ClientTickEvent;
import dev.architectury.registry.client.level.entity.EntityModelLayerRegistry;
import dev.architectury.registry.client.level.entity.EntityRendererRegistry;
import dev.architectury.registry.client.particle.ParticleProviderRegistry;

import net.evrarex.scr.client.boss.CocoJumboRenderer;
import net.evrarex.scr.client.boss.DiavoloRenderer;
import net.evrarex.scr.client.boss.GiornoRenderer;
import net.evrarex.scr.client.boss.PolnareffBodyRenderer;
import net.evrarex.scr.client.boss.PolnareffRenderer;
import net.evrarex.scr.registry.SCREntityTypes;
import net.evrarex.scr.registry.SCRParticles;
import net.minecraft.client.particle.HeartParticle;

/**
 * Client init – register entity renderers and particles.
 */
public final class SCRClientInit {

    private SCRClientInit() {
    }

    public static void init() {
        EntityRendererRegistry.register(SCREntityTypes.SILVER_CHARIOT_REQUIEM, SilverChariotRequiemRenderer::new);
        EntityRendererRegistry.register(SCREntityTypes.LIGHT_ORB, LightOrbRenderer::new);
        EntityRendererRegistry.register(SCREntityTypes.WANDERING_REQUIEM, WanderingRequiemRenderer::new);
        EntityRendererRegistry.register(SCREntityTypes.EVOLVING_CHARIOT, EvolvingChariotRenderer::new);
        // The boss reuses the wandering requiem's renderer:
        EntityRendererRegistry.register(SCREntityTypes.REQUIEM_BOSS, WanderingRequiemRenderer::new);
        EntityRendererRegistry.register(SCREntityTypes.POLNAREFF, PolnareffRenderer::new);
        EntityRendererRegistry.register(SCREntityTypes.COCO_JUMBO, CocoJumboRenderer::new);
        EntityRendererRegistry.register(SCREntityTypes.DIAVOLO, DiavoloRenderer::new);
        EntityRendererRegistry.register(SCREntityTypes.POLNAREFF_BODY, PolnareffBodyRenderer::new);
        EntityRendererRegistry.register(SCREntityTypes.GIORNO, GiornoRenderer::new);
        // The Polnareff and Coco Jumbo renderers each need model layers, so their layer keys are
        // registered here with the static methods that build them.
        EntityModelLayerRegistry.register(PolnareffRenderer.BODY, PolnareffRenderer::bodyLayer);
        EntityModelLayerRegistry.register(PolnareffRenderer.PROPS, PolnareffRenderer::propsLayer);
        EntityModelLayerRegistry.register(CocoJumboRenderer.KEY, CocoJumboRenderer::keyLayer);

        // ZZZ has no particle class of its own and reuses the vanilla HeartParticle provider, so
        // it behaves as a heart particle does.
        ParticleProviderRegistry.register(SCRParticles.ZZZ, HeartParticle.Provider::new);
        ParticleProviderRegistry.register(SCRParticles.REQUIEM_FOG, RequiemFogParticle.Provider::new);

        // CLIENT_POST fires after each client tick, and the fog, disguise and map tile updates run
        // in that fixed order every time.
        ClientTickEvent.CLIENT_POST.register(mc -> {
            RequiemFogClient.onClientTick(mc);
            SCRDisguises.onClientTick(mc);
            net.evrarex.scr.client.computer.ComputerMapTiles.onTick(mc);
        });
        // Only ComputerMapTiles is reset here; the disguises, fog, bodies, music, chariot scenes
        // and boss bar are cleared by SCRClientLogic.onLogout.
        ClientPlayerEvent.CLIENT_PLAYER_QUIT.register(player -> net.evrarex.scr.client.computer.ComputerMapTiles.onLogout());
    }
}
