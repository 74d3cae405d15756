// Stand-in for Forge's mod loading (FML's ModLoader with the Java mod language provider): reads META-INF/mods.toml,
// finds @Mod and @Mod.EventBusSubscriber classes by reading class bytes with ASM, constructs each mod with its own
// mod bus, registers the subscribers and posts the mod-bus setup events.
package net.minecraftforge.fml;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Stream;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.Type;
import org.objectweb.asm.tree.AnnotationNode;
import org.objectweb.asm.tree.ClassNode;

import net.minecraft.data.DataGenerator;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ModelEvent;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.data.event.GatherDataEvent;
import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.loading.FMLEnvironment;

public final class ModLoader {
    private static final String MOD = Type.getDescriptor(Mod.class);
    private static final String SUBSCRIBER = Type.getDescriptor(Mod.EventBusSubscriber.class);
    private static final Map<String, IEventBus> MOD_BUSES = new LinkedHashMap<>();
    private static final List<RegisterGuiOverlaysEvent> OVERLAYS = new ArrayList<>();
    private static final Set<ResourceLocation> EXTRA_MODELS = new LinkedHashSet<>();
    private static boolean loaded;

    private record Scanned(String className, AnnotationNode mod, AnnotationNode subscriber) {
    }

    private ModLoader() {
    }

    /** Loads every mod on the classpath once per JVM. */
    public static synchronized void loadMods(Dist dist) {
        if (loaded) return;
        loaded = true;
        FMLEnvironment.dist = dist;
        ModLoadingContext context = ModLoadingContext.get();
        try {
            for (URL toml : Collections.list(ModLoader.class.getClassLoader().getResources("META-INF/mods.toml"))) {
                List<String> ids = modIds(toml);
                List<Scanned> classes = scan(toml);
                for (String id : ids) {
                    // A duplicate modId replaces the earlier bus here, where Forge refuses to load
                    // duplicate mods.
                    MOD_BUSES.put(id, new EventBus());
                    context.activeModId = id;
                    for (Scanned c : classes) {
                        if (c.mod() != null && id.equals(value(c.mod(), "value"))) construct(c.className());
                    }
                    for (Scanned c : classes) {
                        if (c.subscriber() != null && subscribes(c.subscriber(), id, ids.get(0), dist)) register(c, id);
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } finally {
            context.activeModId = null;
        }
        // Forge also posts FMLConstructModEvent, RegisterEvent, InterModEnqueueEvent,
        // InterModProcessEvent and FMLLoadCompleteEvent on the mod buses; none of them are posted
        // here.
        for (IEventBus bus : MOD_BUSES.values()) bus.post(new FMLCommonSetupEvent());
        // On a dedicated server Forge also posts FMLDedicatedServerSetupEvent; this stub posts
        // nothing past common setup there.
        if (dist != Dist.CLIENT) return;
        for (IEventBus bus : MOD_BUSES.values()) bus.post(new FMLClientSetupEvent());
        MOD_BUSES.forEach((id, bus) -> {
            RegisterGuiOverlaysEvent event = new RegisterGuiOverlaysEvent(id);
            bus.post(event);
            OVERLAYS.add(event);
        });
        for (IEventBus bus : MOD_BUSES.values()) bus.post(new ModelEvent.RegisterAdditional(EXTRA_MODELS));
    }

    /** Runs data generation: every mod adds its providers on GatherDataEvent, then they write under output. */
    public static void gatherData(Path output) {
        loadMods(FMLEnvironment.dist);
        DataGenerator generator = new DataGenerator(output);
        // Both include flags are always true here; Forge takes them from the data run's --server,
        // --client and --all options.
        for (IEventBus bus : MOD_BUSES.values()) bus.post(new GatherDataEvent(generator, true, true));
        try {
            generator.m_123917_();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static IEventBus modBus(String modId) {
        IEventBus bus = MOD_BUSES.get(modId);
        if (bus == null) throw new IllegalArgumentException("No mod loaded with id " + modId);
        return bus;
    }

    /** The overlay registrations of every mod, in loading order (client only). */
    public static List<RegisterGuiOverlaysEvent> overlays() {
        return Collections.unmodifiableList(OVERLAYS);
    }

    /** The extra models the mods asked for through ModelEvent.RegisterAdditional (client only). */
    public static Set<ResourceLocation> extraModels() {
        return Collections.unmodifiableSet(EXTRA_MODELS);
    }

    /** The modId of every [[mods]] table. */
    private static List<String> modIds(URL toml) throws IOException {
        List<String> ids = new ArrayList<>();
        String table = "";
        try (InputStream in = toml.openStream()) {
            // Unlike Forge, which reads mods.toml with a full TOML parser, this reads it line by
            // line, so only a one-line modId key under a [[mods]] header counts.
            for (String line : new String(in.readAllBytes(), StandardCharsets.UTF_8).split("\\R")) {
                String l = line.strip();
                if (l.startsWith("[")) table = l;
                else if (table.equals("[[mods]]") && l.matches("modId\\s*=.*")) {
                    ids.add(l.substring(l.indexOf('=') + 1).strip().replace("\"", "").replace("'", ""));
                }
            }
        }
        if (ids.isEmpty()) throw new IllegalStateException("No [[mods]] modId in " + toml);
        return ids;
    }

    /** The annotated classes of the directory or jar that holds this mods.toml. */
    private static List<Scanned> scan(URL toml) throws IOException {
        List<Scanned> found = new ArrayList<>();
        try {
            if (toml.getProtocol().equals("jar")) {
                String jar = toml.getPath().substring(0, toml.getPath().indexOf("!/"));
                try (FileSystem fs = FileSystems.newFileSystem(Path.of(new URL(jar).toURI()))) {
                    scanTree(fs.getPath("/"), found);
                }
            } else {
                scanTree(Path.of(toml.toURI()).getParent().getParent(), found);
            }
        } catch (URISyntaxException e) {
            throw new IOException(e);
        }
        return found;
    }

    private static void scanTree(Path root, List<Scanned> found) throws IOException {
        try (Stream<Path> files = Files.walk(root)) {
            for (Path file : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".class"))::iterator) {
                ClassNode node = new ClassNode();
                new ClassReader(Files.readAllBytes(file)).accept(node,
                        ClassReader.SKIP_CODE | ClassReader.SKIP_DEBUG | ClassReader.SKIP_FRAMES);
                AnnotationNode mod = annotation(node, MOD);
                AnnotationNode subscriber = annotation(node, SUBSCRIBER);
                if (mod != null || subscriber != null) found.add(new Scanned(node.name.replace('/', '.'), mod, subscriber));
            }
        }
    }

    private static AnnotationNode annotation(ClassNode node, String descriptor) {
        if (node.visibleAnnotations == null) return null;
        return node.visibleAnnotations.stream().filter(a -> a.desc.equals(descriptor)).findFirst().orElse(null);
    }

    private static Object value(AnnotationNode a, String name) {
        for (int i = 0; a.values != null && i < a.values.size(); i += 2) {
            if (a.values.get(i).equals(name)) return a.values.get(i + 1);
        }
        return null;
    }

    /** modid (defaults to the file's first mod) and the Dist list (defaults to both sides). */
    private static boolean subscribes(AnnotationNode a, String modId, String firstModId, Dist dist) {
        Object modid = value(a, "modid");
        if (!modId.equals(modid == null || "".equals(modid) ? firstModId : modid)) return false;
        Object dists = value(a, "value");
        return dists == null || ((List<?>) dists).stream().anyMatch(d -> ((String[]) d)[1].equals(dist.name()));
    }

    private static void register(Scanned c, String modId) {
        Object bus = value(c.subscriber(), "bus");
        boolean modBus = bus != null && ((String[]) bus)[1].equals(Mod.EventBusSubscriber.Bus.MOD.name());
        (modBus ? modBus(modId) : MinecraftForge.EVENT_BUS).register(load(c.className()));
    }

    private static void construct(String className) {
        try {
            load(className).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Failed to construct mod " + className, e);
        }
    }

    private static Class<?> load(String className) {
        try {
            return Class.forName(className, true, ModLoader.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
