/*
 * Boots the shared game and checks in one pass what loading the mod put in place. Each server
 * registry must hold the expected number of the mod's entries, the ceiling of Attributes.f_22276_
 * must be raised, and the client renderers, model layers, particle providers, overlays and config
 * screen must be registered. Registry counts go through ours, which counts only ids in the mod's
 * namespace.
 */
package net.evrarex.scr;

import dev.architectury.registry.client.level.entity.EntityModelLayerRegistry;
import dev.architectury.registry.client.level.entity.EntityRendererRegistry;
import dev.architectury.registry.client.particle.ParticleProviderRegistry;
import net.arna.jcraft.api.JRegistries;
import net.evrarex.scr.client.SCRConfigScreen;
import net.minecraft.client.Minecraft;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.StandInGame;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.RangedAttribute;
import net.minecraftforge.client.ConfigScreenHandler;
import net.minecraftforge.fml.ModLoader;
import net.minecraftforge.fml.ModLoadingContext;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** The game loads the mod; its registries, the max-health ceiling and the client registrations are in place. */
class StartTest {
    /**
     * Keeps the ids whose m_135827_ equals SCRMod.MOD_ID and counts them, so the exact counts
     * below fail both on a missing registration and on a doubled one.
     */
    private static <T> long ours(ResourceKey<? extends Registry<T>> key) {
        return BuiltInRegistries.registry(key).m_6566_().stream().filter(id -> id.m_135827_().equals(SCRMod.MOD_ID)).count();
    }

    @Test
    void loadsEveryRegistryAndTheClientParts() {
        StandInGame game = TestGame.game();
        assertEquals(10, ours(Registries.f_256939_));
        assertEquals(3, ours(Registries.f_256913_));
        assertEquals(1, ours(Registries.f_256747_));
        assertEquals(3, ours(Registries.f_256929_));
        assertEquals(2, ours(Registries.f_256890_));
        // Only presence is checked for this registry, so its size may change freely.
        assertTrue(ours(Registries.f_256840_) > 0);
        assertEquals(1, ours(Registries.f_256922_));
        assertEquals(1, ours(Registries.f_256938_));
        assertEquals(1, ours(Registries.f_256786_));
        assertEquals(1, ours(JRegistries.STAND_TYPE_REGISTRY_KEY));
        assertEquals(8, ours(JRegistries.MOVE_TYPE_REGISTRY_KEY));
        assertEquals(1, ours(JRegistries.MOVE_ACTION_TYPE_REGISTRY_KEY));
        assertNotNull(BuiltInRegistries.f_256780_.m_7745_(SCRMod.id("silver_chariot_requiem")));
        assertEquals(100000.0, ((RangedAttribute) Attributes.f_22276_).m_147362_());

        // These client lists are counted whole, not by namespace, so any other registration into
        // them changes the expected sizes.
        assertEquals(10, EntityRendererRegistry.entries().size());
        assertTrue(EntityModelLayerRegistry.entries().size() > 0);
        assertEquals(2, ParticleProviderRegistry.entries().size());
        // Only the first overlay group is read, filtered by namespace the same way as ours.
        assertEquals(4, ModLoader.overlays().get(0).overlays.keySet().stream().filter(id -> id.m_135827_().equals(SCRMod.MOD_ID)).count());
        ConfigScreenHandler.ConfigScreenFactory factory = ModLoadingContext.get()
                .getExtensionPoint(SCRMod.MOD_ID, ConfigScreenHandler.ConfigScreenFactory.class).orElseThrow();
        // The factory is applied to the running client with a null parent screen and must build
        // the mod's SCRConfigScreen.
        assertInstanceOf(SCRConfigScreen.class, factory.screenFunction().apply(Minecraft.m_91087_(), null));

        // The client tick counter must rise by exactly one per tick, which shows the client still
        // runs after all the checks above.
        int before = game.clientTicks();
        game.tick(3);
        assertEquals(before + 3, game.clientTicks());
    }
}
