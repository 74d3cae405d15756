// Stand-in for Minecraft 1.20.1 (net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager): templates by id, read from data/<ns>/structures/<path>.nbt.
package net.minecraft.world.level.levelgen.structure.templatesystem;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.zip.GZIPInputStream;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Vec3i;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.nbt.NumericTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;

public class StructureTemplateManager {
    private final Map<ResourceLocation, Optional<StructureTemplate>> templates = new HashMap<>();

    public StructureTemplate m_230359_(ResourceLocation id) {
        return m_230407_(id).orElseGet(() -> {
            StructureTemplate created = new StructureTemplate();
            templates.put(id, Optional.of(created));
            return created;
        });
    }

    public Optional<StructureTemplate> m_230407_(ResourceLocation id) {
        return templates.computeIfAbsent(id, StructureTemplateManager::load);
    }

    /** Size and blocks (palette names looked up in the block registry) of the template file, if shipped. */
    private static Optional<StructureTemplate> load(ResourceLocation id) {
        try (InputStream file = StructureTemplateManager.class.getResourceAsStream("/data/" + id.m_135827_() + "/structures/" + id.m_135815_() + ".nbt")) {
            if (file == null) return Optional.empty();
            CompoundTag tag = NbtIo.m_128928_(new DataInputStream(new GZIPInputStream(file)));
            StructureTemplate template = new StructureTemplate();
            ListTag size = tag.m_128437_("size", Tag.f_178196_);
            template.setSize(new Vec3i(i(size, 0), i(size, 1), i(size, 2)));
            // Only the single palette list is read, while Minecraft also accepts several palettes,
            // reads entities and upgrades old data versions.
            ListTag palette = tag.m_128437_("palette", Tag.f_178203_);
            for (Tag t : tag.m_128437_("blocks", Tag.f_178203_)) {
                CompoundTag b = (CompoundTag) t;
                ListTag pos = b.m_128437_("pos", Tag.f_178196_);
                Block block = BuiltInRegistries.registry(Registries.f_256747_)
                        .m_7745_(new ResourceLocation(palette.m_128728_(b.m_128451_("state")).m_128461_("Name")));
                // Properties are dropped, so each block takes its default state, while Minecraft
                // reads the full saved state.
                if (block != null) template.addBlock(new StructureTemplate.StructureBlockInfo(new BlockPos(i(pos, 0), i(pos, 1), i(pos, 2)),
                        block.m_49966_(), b.m_128441_("nbt") ? b.m_128469_("nbt") : null));
            }
            return Optional.of(template);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static int i(ListTag list, int index) {
        return ((NumericTag) list.get(index)).m_7047_();
    }
}
