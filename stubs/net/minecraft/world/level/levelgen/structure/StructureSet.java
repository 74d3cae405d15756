// Stand-in for Minecraft 1.20.1 (net.minecraft.world.level.levelgen.structure.StructureSet): one structure on a random-spread grid, read from the mods' data/*/worldgen/.
package net.minecraft.world.level.levelgen.structure;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.stream.Stream;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.serialization.JsonOps;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.ChunkPos;

public record StructureSet(Structure structure, int spacing, int separation, int salt) {
    private static List<StructureSet> all;

    /** The sets shipped by the mods; their structures are registered on the first call. */
    public static synchronized List<StructureSet> all() {
        if (all == null) {
            List<StructureSet> sets = new ArrayList<>();
            for (Path data : dataFolders()) {
                for (Path f : jsons(data, "structure")) {
                    JsonObject json = read(f);
                    StructureType<?> type = BuiltInRegistries.registry(Registries.f_256938_).m_7745_(new ResourceLocation(json.get("type").getAsString()));
                    Structure structure = type.m_226885_().parse(JsonOps.INSTANCE, json).getOrThrow(false, e -> { });
                    BuiltInRegistries.registry(Registries.f_256944_).m_255290_(ResourceKey.m_135785_(Registries.f_256944_, id(data, f)), structure);
                }
            }
            for (Path data : dataFolders()) {
                for (Path f : jsons(data, "structure_set")) {
                    JsonObject json = read(f);
                    JsonObject placement = json.getAsJsonObject("placement");
                    for (JsonElement e : json.getAsJsonArray("structures")) {
                        Structure structure = BuiltInRegistries.registry(Registries.f_256944_)
                                .m_7745_(new ResourceLocation(e.getAsJsonObject().get("structure").getAsString()));
                        // Adds one record per listed structure, each with the set's whole
                        // placement, while Minecraft keeps one set with weighted entries.
                        sets.add(new StructureSet(structure, placement.get("spacing").getAsInt(), placement.get("separation").getAsInt(),
                                placement.get("salt").getAsInt()));
                    }
                }
            }
            all = List.copyOf(sets);
        }
        return all;
    }

    /** The one chunk of a grid region (spacing chunks a side) where the structure may start, for a world seed. */
    public ChunkPos startChunk(long seed, int regionX, int regionZ) {
        // Seeds java.util.Random with the seed XORed with salt and region products instead of
        // Minecraft's large-feature seeding, and ignores spread_type, so starts differ from a
        // Minecraft world with the same seed. Spacing not above separation isn't rejected up front
        // as Minecraft's codec does, and nextInt then throws.
        Random random = new Random(seed ^ salt * 0x9E3779B97F4A7C15L ^ regionX * 0x632BE59BD9B4E019L ^ regionZ * 0x85157AF5L);
        return new ChunkPos(regionX * spacing + random.nextInt(spacing - separation), regionZ * spacing + random.nextInt(spacing - separation));
    }

    private static List<Path> dataFolders() {
        List<Path> out = new ArrayList<>();
        try {
            for (URL toml : Collections.list(StructureSet.class.getClassLoader().getResources("META-INF/mods.toml"))) {
                Path data = toml.getProtocol().equals("file") ? Path.of(toml.toURI()).getParent().getParent().resolve("data") : null;
                if (data != null && Files.isDirectory(data)) out.add(data);
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return out;
    }

    private static List<Path> jsons(Path data, String kind) {
        try (Stream<Path> files = Files.walk(data, 4)) {
            return files.filter(f -> f.getNameCount() - data.getNameCount() == 4 && f.getParent().endsWith("worldgen/" + kind)
                    && f.toString().endsWith(".json")).sorted().toList();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static ResourceLocation id(Path data, Path f) {
        return new ResourceLocation(data.relativize(f).getName(0).toString(), f.getFileName().toString().replace(".json", ""));
    }

    private static JsonObject read(Path f) {
        try (Reader in = new InputStreamReader(Files.newInputStream(f), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(in).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
