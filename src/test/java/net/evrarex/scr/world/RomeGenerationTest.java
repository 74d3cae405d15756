package net.evrarex.scr.world;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Optional;

import net.evrarex.scr.TestGame;
import net.evrarex.scr.boss.PolnareffEntity;
import net.evrarex.scr.boss.RequiemBossEntity;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.server.StandInGame;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePiecesBuilder;
import org.junit.jupiter.api.Test;

class RomeGenerationTest {
    private final StandInGame game = TestGame.game();
    private final ServerLevel level = game.server().m_129783_();

    @Test
    void romeIsBuiltFromTilesWithPolnareffAndTheBossOnce() {
        ServerPlayer p = game.join("RomeGen");
        BlockPos c = RomeSite.center(0, -1);
        int y = StandInGame.FLAT_SURFACE;
        // A pillar standing where a tile goes, set before its chunk is generated: the tile clears it above the floor.
        for (int dy = 0; dy < 5; dy++) level.m_7731_(c.m_7918_(3, dy, 3), Blocks.f_50069_.m_49966_(), 3);
        RomeSite.walk(game, p, c.m_123341_() + 0.5, c.m_123343_() + 0.5);
        BoundingBox zone = RomeZones.zoneAt(level, c);
        // The zone spans 208 blocks in x and z (from -104 to +103 around the centre, inclusive)
        // and 56 in height (from 12 below the surface to 43 above).
        assertEquals(new BoundingBox(c.m_123341_() - 104, y - 12, c.m_123343_() - 104, c.m_123341_() + 103, y + 43, c.m_123343_() + 103), zone);
        assertTrue(level.m_8055_(c.m_7918_(3, 0, 3)).m_60795_() && level.m_8055_(c.m_7918_(3, 4, 3)).m_60795_());
        // The block under the floor is not air, so the clearing starts at floor level and goes no
        // lower.
        assertFalse(level.m_8055_(c.m_7918_(3, -1, 3)).m_60795_());

        var npcs = RomeSite.all(level, PolnareffEntity.class, zone);
        assertEquals(1, npcs.size());
        // Polnareff stands on the centre block's middle in x and exactly on the surface.
        assertEquals(c.m_123341_() + 0.5, npcs.get(0).m_20185_());
        assertEquals(y, npcs.get(0).m_20186_());
        // The boss spot is far from the centre and not generated yet, so no boss exists at this
        // point.
        assertEquals(0, RomeSite.all(level, RequiemBossEntity.class, zone).size());
        // The boss's spot (30, 12, 104 in the plan) is generated when the player comes near it, once.
        RomeSite.walk(game, p, c.m_123341_() - 74, c.m_123343_());
        // A walk elsewhere in the zone must not add a second boss or a second Polnareff.
        RomeSite.walk(game, p, c.m_123341_() + 60, c.m_123343_() + 60);
        var bosses = RomeSite.all(level, RequiemBossEntity.class, zone);
        assertEquals(1, bosses.size());
        // The boss stands within one block of 73.5 west of the centre.
        assertEquals(c.m_123341_() - 73.5, bosses.get(0).m_20185_(), 1.0);
        assertEquals(1, RomeSite.all(level, PolnareffEntity.class, zone).size());
        // Both are removed so tests that later walk this world do not meet them.
        bosses.forEach(Entity::m_146870_);
        npcs.forEach(Entity::m_146870_);
        game.leave(p);
    }

    /** The structure decoded from the shipped JSON, asked for a start on made-up ground: centre heights, 3x3 samples. */
    private Optional<Structure.GenerationStub> startOn(int surface, int oceanFloor, int sampleSpread, int seaLevel) {
        // Reads the Rome structure out of the level's registry, so its settings are the ones
        // decoded at load.
        Structure rome = level.m_9598_().m_175515_(Registries.f_256944_).m_6246_(RomeZones.ROME);
        ChunkGenerator ground = new ChunkGenerator() {
            @Override
            public int m_214096_(int x, int z, Heightmap.Types type, LevelHeightAccessor h, RandomState r) {
                // Only the centre sample (8, 8) tells the ocean floor from the surface, so surface
                // minus oceanFloor is the water depth over the centre.
                if (x == 8 && z == 8) return type == Heightmap.Types.OCEAN_FLOOR_WG ? oceanFloor : surface;
                // Samples east of the centre are raised by sampleSpread, so the spread is the
                // whole height range the structure sees.
                return x > 8 ? surface + sampleSpread : surface;
            }

            @Override
            public int m_6337_() {
                return seaLevel;
            }
        };
        // The start is asked for in chunk (0, 0), whose centre is block (8, 8).
        return rome.findValidGenerationPoint(new Structure.GenerationContext(ground, new RandomState(),
                game.server().m_236738_(), new ChunkPos(0, 0), level));
    }

    @Test
    void dryFlatEnoughGroundAboveTheSeaOnly() {
        Optional<Structure.GenerationStub> stub = startOn(70, 70, 48, 62);
        // On dry ground at 70 the start sits at the chunk's centre at surface height.
        assertEquals(new BlockPos(8, 70, 8), stub.orElseThrow().position());
        StructurePiecesBuilder builder = new StructurePiecesBuilder();
        stub.get().generator().accept(builder);
        // Running the start's generator puts 16 pieces into the builder.
        assertEquals(16, builder.pieces().size());
        // An ocean floor one block under the surface, one block of water, is still allowed; two
        // blocks (68) are refused.
        assertTrue(startOn(70, 69, 0, 62).isPresent());
        assertFalse(startOn(70, 68, 0, 62).isPresent(), "water over the centre");
        // A spread of 48 is accepted above and 49 is refused, so 48 is the largest slope allowed.
        assertFalse(startOn(70, 70, 49, 62).isPresent(), "too steep");
        // A surface at sea level, 62, is refused, so the ground must be above the sea.
        assertFalse(startOn(62, 62, 0, 62).isPresent(), "at sea level");
    }
}
