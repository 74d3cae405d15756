/*
 * Mod constructor and data-generation hook. Construction wires the mod event bus, runs the shared
 * init and the JCraft menu registration, then runs client-only setup when on a client. The static
 * gatherData listener sits on the mod bus and adds two JSON providers.
 */
package net.evrarex.scr.forge;

import dev.architectury.platform.forge.EventBuses;

import net.evrarex.scr.SCRJCraftMenu;
import net.evrarex.scr.SCRMod;
import net.evrarex.scr.datagen.SCRMoveSetProvider;
import net.evrarex.scr.datagen.SCRStandDataProvider;
import net.minecraft.data.DataGenerator;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.data.event.GatherDataEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLEnvironment;

/**
 * Forge entry point. The mod bus goes to Architectury first, because the deferred registers and
 * client registries of {@link SCRMod#init()} attach to it.
 */
@Mod(SCRMod.MOD_ID)
@Mod.EventBusSubscriber(modid = SCRMod.MOD_ID, bus = Mod.EventBusSubscriber.Bus.MOD)
public final class SCRForge {

    public SCRForge() {
        EventBuses.registerModEventBus(SCRMod.MOD_ID, FMLJavaModLoadingContext.get().getModEventBus());
        SCRMod.init();
        SCRJCraftMenu.register();
        // Kept in its own class so a dedicated server never loads client classes.
        if (FMLEnvironment.dist == Dist.CLIENT) SCRForgeClient.init();
    }

    /** Data generation writes Silver Chariot Requiem's stand data and move set. */
    @SubscribeEvent
    public static void gatherData(GatherDataEvent event) {
        DataGenerator generator = event.getGenerator();
        // includeServer() gates each provider, so a run that does not ask for server data skips
        // both. Both providers write into the generator's one pack output.
        generator.addProvider(event.includeServer(), new SCRStandDataProvider(generator.getPackOutput()));
        generator.addProvider(event.includeServer(), new SCRMoveSetProvider(generator.getPackOutput()));
    }
}
