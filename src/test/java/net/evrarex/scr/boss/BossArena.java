/*
 * Builds one isolated arena for each boss test. Each instance takes the next slot along x and lays
 * a floor one layer below Y over the zone plus a 40-block margin. It then spawns the boss through
 * spawnInRome, finds that boss again by its zone, and joins the named players near the centre.
 * Tests open it in try-with-resources, so close() removes the players and every other entity in
 * range. The static counter is the only state shared between arenas.
 */
package net.evrarex.scr.boss;

import java.util.ArrayList;
import java.util.List;

import net.evrarex.scr.TestGame;
import net.evrarex.scr.entity.LightOrbEntity;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.ServerAdvancementManager;
import net.minecraft.core.BlockPos;
import net.minecraft.server.StandInGame;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.phys.AABB;

/** A 64-block zone of its own on a stone floor, its boss spawned as Rome's worldgen does, and players in it. */
final class BossArena implements AutoCloseable {
    static final StandInGame GAME = TestGame.game();
    static final int Y = StandInGame.FLAT_SURFACE;
    /**
     * Counts the arenas built in this run. Each new arena moves its origin 300 blocks along x, so
     * neighbouring 64-wide zones with their 40-block margins on both sides (144 blocks in all)
     * never overlap.
     */
    private static int next;

    final ServerLevel level = GAME.server().m_129783_();
    final BoundingBox zone;
    final RequiemBossEntity boss;
    final List<ServerPlayer> players = new ArrayList<>();
    final double cx, cz;

    BossArena(String... names) {
        // For example, the third arena (next = 2) starts at x = 20600, so its zone spans x 20600
        // to 20663.
        int ox = 20000 + 300 * next++;
        zone = new BoundingBox(ox, Y - 12, 0, ox + 63, Y + 40, 63);
        // Covers x from ox - 40 to ox + 103 and z from -40 to 103. This is the zone plus the same
        // 40-block margin that near() searches.
        for (int x = ox - 40; x < ox + 104; x++) {
            for (int z = -40; z < 104; z++) level.m_7731_(new BlockPos(x, Y - 1, z), Blocks.f_50069_.m_49966_(), 3);
        }
        // Centre of the 64-block zone. The .5 lands in the middle of block 32.
        cx = ox + 32.5;
        cz = 32.5;
        RequiemBossEntity.spawnInRome(level, new BlockPos(ox + 32, Y, 32), new BlockPos(ox, Y - 12, 0), new BlockPos(ox + 63, Y + 40, 63));
        // The boss is found by its zone, not taken from spawnInRome, so the boss of another arena
        // is never picked. get(0) throws if no boss was spawned.
        boss = level.m_143280_(net.evrarex.scr.registry.SCREntityTypes.REQUIEM_BOSS.get(), b -> b.zone() != null && b.zone().equals(zone)).get(0);
        boss.m_146922_(0f);
        boss.f_20883_ = 0f;
        for (String name : names) {
            ServerPlayer p = GAME.join(name);
            // Players start 4 blocks from the centre along z.
            p.m_6021_(cx, Y, cz + 4);
            players.add(p);
        }
    }

    ServerPlayer player(int i) {
        return players.get(i);
    }

    /**
     * Matches on the owner's entity id. Returns null if the player has no orb in range yet.
     */
    LightOrbEntity orbOf(ServerPlayer p) {
        return near(LightOrbEntity.class).stream().filter(o -> o.getOwnerId() == p.m_19879_()).findFirst().orElse(null);
    }

    /** The player's orb appears within a round of orbs, and the player hits it. */
    void breakLight(ServerPlayer p) {
        // The ten ticks give the boss time to hand out orbs. If no orb has appeared by then, orbOf
        // gives null to the hit.
        GAME.tick(10);
        p.m_5706_(orbOf(p));
    }

    /** Puts the player this far from where the boss stands now. */
    void at(ServerPlayer p, double dx, double dz) {
        // The offsets are measured from the boss's current position and height, so moving the boss
        // first also moves where the player lands.
        p.m_6021_(boss.m_20185_() + dx, boss.m_20186_(), boss.m_20189_() + dz);
    }

    static boolean advanced(ServerPlayer p, String id) {
        return p.m_8960_().isDone(ServerAdvancementManager.get().getAdvancement(new ResourceLocation("jcraft_scr", id)));
    }

    <T extends Entity> List<T> near(Class<T> type) {
        // Grows the zone box by 40 blocks on every side, matching the floor margin, and keeps
        // every entity of the given type.
        return level.m_6443_(type, AABB.m_82321_(zone).m_82400_(40), e -> true);
    }

    @Override
    public void close() {
        // Players leave first, so the sweep below only meets other entities. The final tick lets
        // the removals take effect before the next arena is built.
        players.forEach(GAME::leave);
        near(Entity.class).forEach(e -> {
            if (!(e instanceof ServerPlayer)) e.m_146870_();
        });
        GAME.tick(1);
    }
}
