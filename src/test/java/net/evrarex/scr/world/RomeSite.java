package net.evrarex.scr.world;

import java.util.List;

import net.evrarex.scr.boss.PolnareffEntity;
import net.evrarex.scr.boss.RequiemBossEntity;
import net.minecraft.core.BlockPos;
import net.minecraft.server.StandInGame;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.StructureSet;
import net.minecraft.world.phys.AABB;

/** Where the shipped structure set puts Rome in the stand-in world, and a player's walk there. */
final class RomeSite {
    /**
     * Only static helpers; no instances.
     */
    private RomeSite() {
    }

    /** The centre of the street plan of the Rome started in grid region (rx, rz), at the flat world's surface. */
    static BlockPos center(int rx, int rz) {
        // Throws when no structure set holds a RomeStructure, so a missing Rome fails the test at
        // once.
        ChunkPos start = StructureSet.all().stream().filter(s -> s.structure() instanceof RomeStructure).findFirst().orElseThrow()
                .startChunk(ChunkGenerator.SEED, rx, rz);
        // Height is the flat world's surface; x and z come from the start chunk.
        return new BlockPos(start.m_151390_(), StandInGame.FLAT_SURFACE, start.m_151393_());
    }

    /** The player walks to (x, z) of the surface; one tick loads the chunks around. */
    static void walk(StandInGame game, ServerPlayer p, double x, double z) {
        p.m_6021_(x, StandInGame.FLAT_SURFACE, z);
        // One tick makes the game load and generate the chunks around the new position.
        game.tick(1);
    }

    /** The player goes to the centre of region (rx, rz)'s Rome; its boss and Polnareff are sent away so the zone stays calm. */
    static BoundingBox enter(StandInGame game, ServerPlayer p, int rx, int rz) {
        BlockPos c = center(rx, rz);
        walk(game, p, c.m_123341_() + 0.5, c.m_123343_() + 0.5);
        // The zone is read after the walk, once the chunks around the centre exist.
        BoundingBox zone = RomeZones.zoneAt(p.m_284548_(), c);
        all(p.m_284548_(), RequiemBossEntity.class, zone).forEach(Entity::m_146870_);
        all(p.m_284548_(), PolnareffEntity.class, zone).forEach(Entity::m_146870_);
        return zone;
    }

    static <T extends Entity> List<T> all(ServerLevel level, Class<T> type, BoundingBox zone) {
        // A BoundingBox max is an inclusive block, so each max gets +1 to cover that block in the
        // AABB; removed entities are left out.
        return level.m_6443_(type, new AABB(zone.m_162395_(), zone.m_162396_(), zone.m_162398_(),
                zone.m_162399_() + 1, zone.m_162400_() + 1, zone.m_162401_() + 1), e -> !e.m_213877_());
    }
}
