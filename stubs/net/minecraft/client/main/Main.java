// The example (the host's part, no Minecraft class): boots the stand-in game with the mod in ./run, one player joins,
// 40 ticks pass, and it prints what it sees.
package net.minecraft.client.main;

import java.nio.file.Path;
import java.util.List;

import dev.architectury.registry.client.level.entity.EntityModelLayerRegistry;
import dev.architectury.registry.client.level.entity.EntityRendererRegistry;
import dev.architectury.registry.client.particle.ParticleProviderRegistry;

import net.arna.jcraft.api.JRegistries;
import net.minecraft.client.Minecraft;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.StandInGame;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.RangedAttribute;
import net.minecraftforge.fml.ModLoader;

public final class Main {
    private Main() {
    }

    /**
     * The arguments are ignored here; Minecraft's client entry point parses its launch options and
     * opens the game window, while this one runs one fixed scripted session and then stops.
     */
    public static void main(String[] args) {
        StandInGame game = StandInGame.start(Path.of("run").toAbsolutePath());
        List<ResourceKey<? extends Registry<?>>> keys = List.of(Registries.f_256939_, Registries.f_256913_, Registries.f_256747_,
                Registries.f_256922_, Registries.f_256929_, Registries.f_256890_, Registries.f_256840_, Registries.f_256938_,
                Registries.f_256786_, JRegistries.STAND_TYPE_REGISTRY_KEY, JRegistries.MOVE_TYPE_REGISTRY_KEY,
                JRegistries.MOVE_ACTION_TYPE_REGISTRY_KEY);
        for (ResourceKey<? extends Registry<?>> key : keys) {
            @SuppressWarnings({"unchecked", "rawtypes"})
            Registry<?> registry = BuiltInRegistries.registry((ResourceKey) key);
            long count = registry.m_6566_().stream().filter(id -> id.m_135827_().equals("jcraft_scr")).count();
            System.out.println("registry " + key.m_135782_() + ": " + count + " jcraft_scr entries");
        }
        System.out.println("max_health ceiling: " + ((RangedAttribute) Attributes.f_22276_).m_147362_());
        System.out.println("client: " + EntityRendererRegistry.entries().size() + " entity renderers, " + EntityModelLayerRegistry.entries().size()
                + " model layers, " + ParticleProviderRegistry.entries().size() + " particle providers, "
                + ModLoader.overlays().stream().flatMap(e -> e.order.stream()).filter(id -> id.m_135827_().equals("jcraft_scr")).count()
                + " HUD overlays");

        ServerPlayer player = game.join("Dev");
        game.tick(40);
        Minecraft mc = game.client();
        System.out.println("player " + player.m_6302_() + " id " + player.m_19879_() + " in " + player.m_9236_().m_46472_().m_135782_()
                + " at " + player.m_20182_() + ", health " + player.m_21223_() + "/" + player.m_21233_());
        System.out.println("client player id " + mc.f_91074_.m_19879_() + ", client level entities: " + count(mc.f_91073_.entities()));
        System.out.println("ticks: server " + game.server().m_129921_() + ", client " + game.clientTicks());
        game.stop();
    }

    private static int count(Iterable<?> items) {
        int n = 0;
        for (Object ignored : items) n++;
        return n;
    }
}
