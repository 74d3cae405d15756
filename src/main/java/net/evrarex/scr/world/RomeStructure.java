package net.evrarex.scr.world;

import com.mojang.serialization.Codec;

import java.util.Arrays;
import java.util.Optional;

import net.evrarex.scr.registry.SCRWorldgen;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureType;

public final class RomeStructure extends Structure {
    public static final Codec<RomeStructure> CODEC = m_226607_(RomeStructure::new);

    public RomeStructure(StructureSettings settings) {
        super(settings);
    }

    @Override
    protected Optional<GenerationStub> m_214086_(GenerationContext ctx) {
        RomeLayout layout = RomeLayout.get();
        ChunkPos chunk = ctx.f_226628_();
        int cx = chunk.m_151390_();
        int cz = chunk.m_151393_();
        // Nueve muestras de altura en una rejilla de 3x3 sobre la huella de la zona.
        int rx = layout.sizeX * 3 / 8;
        int rz = layout.sizeZ * 3 / 8;
        int[] heights = new int[9];
        int index = 0;
        for (int dx = -1; dx <= 1; dx++) {
            for (int dz = -1; dz <= 1; dz++) {
                heights[index++] = ctx.f_226622_().m_223221_(
                        cx + dx * rx, cz + dz * rz, Heightmap.Types.WORLD_SURFACE_WG, ctx.f_226629_(), ctx.f_226624_());
            }
        }
        int surface = ctx.f_226622_().m_223221_(cx, cz, Heightmap.Types.WORLD_SURFACE_WG, ctx.f_226629_(), ctx.f_226624_());
        int seaFloor = ctx.f_226622_().m_223221_(cx, cz, Heightmap.Types.OCEAN_FLOOR_WG, ctx.f_226629_(), ctx.f_226624_());
        // After sorting, index 4 is the median and indexes 0 and 8 give the spread.
        Arrays.sort(heights);
        // Se usa la mediana como base. Hace falta: sin agua en el centro,
        // base sobre el nivel del mar y un desnivel de 48 bloques como mucho.
        int base = heights[4];
        // A surface at most one block above the ocean floor means no water column at the centre.
        if (surface - seaFloor <= 1 && base > ctx.f_226622_().m_6337_()
                && heights[8] - heights[0] <= 48) {
            // Origen de la zona, centrado en el chunk.
            BlockPos origin = new BlockPos(cx - layout.sizeX / 2, base - layout.floorY, cz - layout.sizeZ / 2);
            return Optional.of(new GenerationStub(new BlockPos(cx, base, cz), builder -> {
                // One piece per tile; each piece is placed relative to the shared origin.
                for (int i = 0; i < layout.tilesX(); i++) {
                    for (int j = 0; j < layout.tilesZ(); j++) {
                        builder.m_142679_(new RomePiece(ctx.f_226625_(), i, j, origin));
                    }
                }
            }));
        }
        return Optional.empty();
    }

    @Override
    public StructureType<?> m_213658_() {
        return SCRWorldgen.ROME.get();
    }
}
