/*
 * Generates one tile of a Rome zone. RomeStructure creates one piece per tile, all sharing the
 * zone origin, and each piece is placed at that origin plus its tile indices times the tile size.
 * The indices and origin are written to the piece tag and read back by the second constructor, so
 * floor height and spawn points can be worked out again for pieces loaded from saved data. For
 * each chunk, terrain is shaped first, then the template is placed, and then Polnareff and the
 * boss are spawned by whichever tile contains their point.
 */
package net.evrarex.scr.world;

import net.evrarex.scr.SCRMod;
import net.evrarex.scr.boss.PolnareffEntity;
import net.evrarex.scr.boss.RequiemBossEntity;
import net.evrarex.scr.registry.SCRWorldgen;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.TemplateStructurePiece;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceSerializationContext;
import net.minecraft.world.level.levelgen.structure.templatesystem.BlockIgnoreProcessor;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructurePlaceSettings;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;

/**
 * Una baldosa de Roma. Antes de colocar su plantilla vacía las columnas por
 * encima del suelo y las rellena por debajo; después hace aparecer a
 * Polnareff y al jefe si caen en ella.
 */
public final class RomePiece extends TemplateStructurePiece {

    /** Profundidad máxima del relleno bajo el suelo. */
    private static final int FILL_DEPTH = 48;

    private final int tileX;
    private final int tileZ;
    /**
     * The zone origin shared by all tiles, not this tile's corner; the tile's corner is the
     * template position given to the superclass.
     */
    private final BlockPos origin;

    public RomePiece(StructureTemplateManager manager, int tileX, int tileZ, BlockPos origin) {
        // With a tile size of 10, tile (2, 1) loads "rome/tile_2_1" and is placed at the origin
        // plus (20, 0, 10). The template id is also used as the piece name.
        super(SCRWorldgen.ROME_PIECE.get(), 0, manager, template(tileX, tileZ),
                template(tileX, tileZ).toString(), settings(),
                origin.m_7918_(tileX * RomeLayout.get().tile, 0, tileZ * RomeLayout.get().tile));
        this.tileX = tileX;
        this.tileZ = tileZ;
        this.origin = origin;
    }

    public RomePiece(StructureTemplateManager manager, CompoundTag tag) {
        // Placement settings are not stored in the tag, so they are rebuilt here through the same
        // settings() call.
        super(SCRWorldgen.ROME_PIECE.get(), tag, manager, location -> settings());
        this.tileX = tag.m_128451_("TileX");
        this.tileZ = tag.m_128451_("TileZ");
        // Reads the keys written by the save method below; both must use the same names.
        this.origin = new BlockPos(tag.m_128451_("OX"), tag.m_128451_("OY"), tag.m_128451_("OZ"));
    }

    private static ResourceLocation template(int x, int z) {
        return SCRMod.id("rome/tile_" + x + "_" + z);
    }

    private static StructurePlaceSettings settings() {
        return new StructurePlaceSettings()
                .m_74383_(BlockIgnoreProcessor.f_74046_)
                .m_163782_(false);
    }

    @Override
    protected void m_183620_(StructurePieceSerializationContext context, CompoundTag tag) {
        super.m_183620_(context, tag);
        tag.m_128405_("TileX", tileX);
        tag.m_128405_("TileZ", tileZ);
        tag.m_128405_("OX", origin.m_123341_());
        tag.m_128405_("OY", origin.m_123342_());
        tag.m_128405_("OZ", origin.m_123343_());
    }

    @Override
    protected void m_213704_(String name, BlockPos pos, ServerLevelAccessor level,
                             RandomSource random, BoundingBox box) {
        // Los marcadores de datos no se usan.
    }

    @Override
    public void m_213694_(WorldGenLevel level, StructureManager structures, ChunkGenerator generator,
                          RandomSource random, BoundingBox chunkBox, ChunkPos chunkPos, BlockPos pivot) {
        RomeLayout layout = RomeLayout.get();
        // Absolute Y of the street floor, equal to the origin Y plus the layout's floor offset,
        // shared by all tiles.
        int floor = origin.m_123342_() + layout.floorY;

        // Columnas de esta baldosa que caen dentro del chunk.
        int minX = Math.max(chunkBox.m_162395_(), f_73658_.m_123341_());
        int maxX = Math.min(chunkBox.m_162399_(), f_73658_.m_123341_() + layout.tile - 1);
        int minZ = Math.max(chunkBox.m_162398_(), f_73658_.m_123343_());
        int maxZ = Math.min(chunkBox.m_162401_(), f_73658_.m_123343_() + layout.tile - 1);

        BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
        for (int x = minX; x <= maxX; x++) {
            for (int z = minZ; z <= maxZ; z++) {
                // Because top is never below the floor, the clearing loop does nothing where the
                // surface is lower than the floor.
                int top = Math.max(level.m_6924_(Heightmap.Types.WORLD_SURFACE_WG, x, z), floor);
                // Vaciar por encima del suelo.
                for (int y = floor; y < top; y++) {
                    if (!level.m_8055_(cursor.m_122178_(x, y, z)).m_60795_()) {
                        level.m_7731_(cursor, Blocks.f_50016_.m_49966_(), 2);
                    }
                }
                int bottom = floor - FILL_DEPTH;
                // Fills downward from one block below the floor and stops after at most 47 blocks,
                // since the loop ends before floor minus 48.
                for (int y = floor - 1; y > bottom; y--) {
                    BlockState under = level.m_8055_(cursor.m_122178_(x, y, z));
                    // El relleno se detiene en el primer bloque sólido, sin fluido y no reemplazable.
                    if (!under.m_60795_() && under.m_60819_().m_76178_() && !under.m_247087_()) {
                        break;
                    }
                    // The three layers just below the floor (floor - y from 1 to 3) get the first
                    // block kind, and deeper layers get the second.
                    level.m_7731_(cursor, (floor - y <= 3 ? Blocks.f_50493_ : Blocks.f_50069_).m_49966_(), 2);
                }
            }
        }

        // La plantilla y las entidades, después del terreno.
        super.m_213694_(level, structures, generator, random, chunkBox, chunkPos, pivot);

        // Inclusive far corner of the whole zone, passed to both spawn methods together with the
        // origin.
        BlockPos zoneMax = origin.m_7918_(layout.sizeX - 1, layout.height - 1, layout.sizeZ - 1);
        BlockPos polnareff = origin.m_121955_(layout.polnareff);
        // Every tile piece touching this chunk runs this code, so the inTile check keeps the spawn
        // to a single piece. The chunk-box check keeps it to the chunk that holds the point.
        if (chunkBox.m_71051_(polnareff) && inTile(polnareff, layout)) {
            PolnareffEntity.spawnInRome(level, polnareff, origin, zoneMax);
        }
        BlockPos boss = origin.m_121955_(layout.bossSpawn);
        if (chunkBox.m_71051_(boss) && inTile(boss, layout)) {
            RequiemBossEntity.spawnInRome(level, boss, origin, zoneMax);
        }
    }

    /** Solo la baldosa que contiene la posición hace aparecer la entidad. */
    private boolean inTile(BlockPos pos, RomeLayout layout) {
        // Position relative to this tile's corner. With a tile size of 16, lx = 16 already belongs
        // to the next tile.
        int lx = pos.m_123341_() - f_73658_.m_123341_();
        int lz = pos.m_123343_() - f_73658_.m_123343_();
        return lx >= 0 && lx < layout.tile && lz >= 0 && lz < layout.tile;
    }
}
