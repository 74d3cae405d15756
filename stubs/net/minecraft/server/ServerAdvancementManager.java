// Stand-in for Minecraft 1.20.1 (net.minecraft.server.ServerAdvancementManager): loads data/*/advancements/*.json from the classpath on first use, kept plain.
package net.minecraft.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.logging.LogUtils;
import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.FileSystemAlreadyExistsException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Stream;
import net.minecraft.advancements.Advancement;
import net.minecraft.advancements.CriteriaTriggers;
import net.minecraft.advancements.CriterionTrigger;
import net.minecraft.advancements.CriterionTriggerInstance;
import net.minecraft.advancements.critereon.DeserializationContext;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;

public class ServerAdvancementManager {
    private static final Logger LOGGER = LogUtils.getLogger();
    private static ServerAdvancementManager instance;
    private final Map<ResourceLocation, Advancement> advancements = new LinkedHashMap<>();
    private final Map<UUID, PlayerAdvancements> players = new HashMap<>();

    public static synchronized ServerAdvancementManager get() {
        if (instance == null) {
            instance = new ServerAdvancementManager();
            instance.load();
        }
        return instance;
    }

    public Collection<Advancement> getAllAdvancements() {
        return advancements.values();
    }

    @Nullable
    public Advancement getAdvancement(ResourceLocation id) {
        return advancements.get(id);
    }

    public PlayerAdvancements getPlayerAdvancements(ServerPlayer player) {
        return players.computeIfAbsent(player.m_20148_(), id -> new PlayerAdvancements(this));
    }

    private void load() {
        try {
            for (URL url : Collections.list(getClass().getClassLoader().getResources("data"))) {
                URI uri = url.toURI();
                if (uri.getScheme().equals("jar")) {
                    try {
                        FileSystems.newFileSystem(uri, Map.of());
                    } catch (FileSystemAlreadyExistsException ignored) {
                    }
                }
                Path data = Path.of(uri);
                try (Stream<Path> files = Files.walk(data)) {
                    for (Path file : files.filter(f -> f.toString().endsWith(".json")).toList()) {
                        Path rel = data.relativize(file);
                        if (rel.getNameCount() < 3 || !rel.getName(1).toString().equals("advancements")) continue;
                        String path = rel.subpath(2, rel.getNameCount()).toString().replace('\\', '/');
                        ResourceLocation id = new ResourceLocation(rel.getName(0).toString(), path.substring(0, path.length() - 5));
                        try (Reader reader = Files.newBufferedReader(file)) {
                            Advancement advancement = parse(id, JsonParser.parseReader(reader).getAsJsonObject());
                            if (advancement != null) advancements.put(id, advancement);
                        }
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (URISyntaxException e) {
            throw new IllegalStateException(e);
        }
        LOGGER.info("Loaded {} advancements", advancements.size());
    }

    @Nullable
    private static Advancement parse(ResourceLocation id, JsonObject json) {
        Map<String, CriterionTriggerInstance> criteria = new LinkedHashMap<>();
        // An empty criteria object is accepted here, and the advancement it gives counts as done
        // at once in isDone; the game rejects such a file.
        for (Map.Entry<String, JsonElement> e : json.getAsJsonObject("criteria").entrySet()) {
            JsonObject criterion = e.getValue().getAsJsonObject();
            CriterionTrigger<?> trigger = CriteriaTriggers.getCriterion(new ResourceLocation(criterion.get("trigger").getAsString()));
            if (trigger == null) {
                LOGGER.warn("Skipping advancement {}: unknown trigger {}", id, criterion.get("trigger"));
                return null;
            }
            JsonObject conditions = criterion.has("conditions") ? criterion.getAsJsonObject("conditions") : new JsonObject();
            criteria.put(e.getKey(), trigger.createInstance(conditions, new DeserializationContext()));
        }
        // Only criteria and parent are read, so display, rewards and requirements are ignored; the
        // parent is kept even when no such advancement loaded, whereas the game drops advancements
        // whose parent is missing.
        ResourceLocation parent = json.has("parent") ? new ResourceLocation(json.get("parent").getAsString()) : null;
        return new Advancement(id, parent, criteria);
    }
}
