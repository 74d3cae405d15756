// Stand-in for Minecraft 1.20.1 (net.minecraft.world.level.levelgen.structure.Structure): only what this mod calls, kept plain.
package net.minecraft.world.level.levelgen.structure;

import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Function;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePiecesBuilder;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;

public abstract class Structure {
    private final StructureSettings settings;

    protected Structure(StructureSettings settings) {
        this.settings = settings;
    }

    public static <S extends Structure> Codec<S> m_226607_(Function<StructureSettings, S> factory) {
        return RecordCodecBuilder.create(i -> i.group(StructureSettings.CODEC.forGetter((S s) -> ((Structure) s).settings)).apply(i, factory));
    }

    protected abstract Optional<GenerationStub> m_214086_(GenerationContext context);

    public abstract StructureType<?> m_213658_();

    public StructureSettings settings() {
        return settings;
    }

    /**
     * There is no biome check here, while Minecraft also drops a stub whose position lies in a
     * biome the settings don't allow.
     */
    public Optional<GenerationStub> findValidGenerationPoint(GenerationContext context) {
        return m_214086_(context);
    }

    /**
     * Biomes and step stay raw strings and spawn_overrides is not read, unlike Minecraft's biome
     * holder set, decoration step and spawn map.
     */
    public record StructureSettings(String biomes, String step, String terrainAdaptation) {
        public static final MapCodec<StructureSettings> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
                Codec.STRING.fieldOf("biomes").forGetter(StructureSettings::biomes),
                Codec.STRING.fieldOf("step").forGetter(StructureSettings::step),
                Codec.STRING.optionalFieldOf("terrain_adaptation", "none").forGetter(StructureSettings::terrainAdaptation)
        ).apply(i, StructureSettings::new));
    }

    public record GenerationStub(BlockPos position, Consumer<StructurePiecesBuilder> generator) {
    }

    public record GenerationContext(ChunkGenerator f_226622_, RandomState f_226624_,
                                    StructureTemplateManager f_226625_, ChunkPos f_226628_,
                                    LevelHeightAccessor f_226629_) {
    }
}
