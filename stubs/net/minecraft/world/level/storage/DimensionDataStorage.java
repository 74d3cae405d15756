// Stand-in for Minecraft 1.20.1 (net.minecraft.world.level.storage.DimensionDataStorage): saved data by name, kept in <dir>/<name>.dat.
package net.minecraft.world.level.storage;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.world.level.saveddata.SavedData;

public class DimensionDataStorage {
    private final Map<String, SavedData> cache = new HashMap<>();
    private final Path dir;

    public DimensionDataStorage(Path dir) {
        this.dir = dir;
    }

    /** The cached data, else the data read from its file, else a new one. */
    @SuppressWarnings("unchecked")
    public <T extends SavedData> T m_164861_(Function<CompoundTag, T> load, Supplier<T> create, String name) {
        SavedData data = cache.get(name);
        if (data == null) {
            Path file = dir.resolve(name + ".dat");
            if (Files.exists(file)) {
                try (DataInputStream in = new DataInputStream(new GZIPInputStream(Files.newInputStream(file)))) {
                    data = load.apply(NbtIo.m_128928_(in).m_128469_("data"));
                } catch (IOException e) {
                    // A read failure throws here; Minecraft logs the error and creates new data
                    // instead.
                    throw new UncheckedIOException(e);
                }
            } else {
                data = create.get();
            }
            cache.put(name, data);
        }
        return (T) data;
    }

    /** Writes each dirty data to its file. */
    public void m_78151_() {
        cache.forEach((name, data) -> {
            if (!data.m_77764_()) return;
            CompoundTag root = new CompoundTag();
            // Only the data tag is written; Minecraft also stores a DataVersion beside it.
            root.m_128365_("data", data.m_7176_(new CompoundTag()));
            try {
                Files.createDirectories(dir);
                try (DataOutputStream out = new DataOutputStream(new GZIPOutputStream(Files.newOutputStream(dir.resolve(name + ".dat"))))) {
                    NbtIo.m_128941_(root, out);
                }
            } catch (IOException e) {
                // A write failure throws and stops the remaining saves; Minecraft logs the error
                // and goes on with the rest.
                throw new UncheckedIOException(e);
            }
            data.m_77760_(false);
        });
    }
}
