/*
 * Checks how Rome protects its zone. Through JUtils.mayAlter and explosions it checks that only
 * players may change blocks inside the zone while anything may outside. With
 * SCRConfig.ROME_PROTECTION off, mobs' explosions break the ground again but the host mod's own
 * predicate still applies. A second test checks that mobs inside do not pick up dropped items and
 * that a creeper may not be added inside the zone. Points "in" lie 20 blocks off the centre, and
 * points "out" lie 10 blocks beyond the zone's west edge.
 */
package net.evrarex.scr.world;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.arna.jcraft.common.util.JUtils;
import net.evrarex.scr.SCRConfig;
import net.evrarex.scr.TestGame;
import net.minecraft.core.BlockPos;
import net.minecraft.server.StandInGame;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import org.junit.jupiter.api.Test;

class RomeProtectionTest {
    private final StandInGame game = TestGame.game();
    private final ServerLevel level = game.server().m_129783_();

    private Mob zombieAt(BlockPos pos) {
        // The zombie is made and placed but not added to the level, so it acts only as a source or
        // a subject.
        Mob mob = EntityType.f_20501_.m_20615_(level);
        mob.m_6034_(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5);
        return mob;
    }

    /** Stone ground under an explosion of radius 2 at pos by source: true when the block under its centre broke. */
    private boolean breaksGround(Entity source, BlockPos pos) {
        // Stone is put back before each blast, so each call tests fresh ground.
        level.m_7731_(pos.m_7495_(), Blocks.f_50069_.m_49966_(), 3);
        level.explode(source, pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5, 2f);
        // The result is whether the stone under the blast centre turned to air.
        return level.m_8055_(pos.m_7495_()).m_60795_();
    }

    @Test
    void onlyPlayersAlterRome() {
        ServerPlayer p = game.join("RomeGuard");
        BoundingBox zone = RomeSite.enter(game, p, 0, 0);
        BlockPos in = RomeSite.center(0, 0).m_7918_(20, 0, 20);
        // Ten blocks west of the zone's edge, at the same height and z as in.
        BlockPos out = new BlockPos(zone.m_162395_() - 10, in.m_123342_(), in.m_123343_());
        Mob zombie = zombieAt(in);
        // The host mod's block-altering moves ask JUtils.mayAlter (the mixin refuses non-player users in a zone).
        assertFalse(JUtils.mayAlter(level, zombie, in, s -> true, false));
        assertTrue(JUtils.mayAlter(level, p, in, s -> true, false));
        assertTrue(JUtils.mayAlter(level, zombie, out, s -> true, false));
        // Explosions: no owner or a mob spares Rome; a player's breaks it, and outside anything breaks.
        assertFalse(breaksGround(null, in));
        assertFalse(breaksGround(zombie, in));
        assertTrue(breaksGround(p, in.m_7918_(6, 0, 0)));
        assertTrue(breaksGround(zombie, out));
        // A static config value; the finally block sets it back so later tests run with protection
        // on.
        SCRConfig.ROME_PROTECTION.set(false);
        try {
            assertTrue(breaksGround(zombie, in.m_7918_(0, 0, 6)), "protection off");
            // With protection off, a predicate that refuses still gives false, so the host's rule
            // is applied as well.
            assertFalse(JUtils.mayAlter(level, zombie, in, s -> false, false), "the host's own rule still stands");
            assertTrue(JUtils.mayAlter(level, zombie, in, s -> true, false));
        } finally {
            SCRConfig.ROME_PROTECTION.set(true);
        }
        game.leave(p);
    }

    @Test
    void mobsNeitherPickUpLootNorCreepersEnterInRome() {
        ServerPlayer p = game.join("RomeGuard2");
        BoundingBox zone = RomeSite.enter(game, p, 0, 0);
        BlockPos in = RomeSite.center(0, 0).m_7918_(-20, 0, 20);
        BlockPos out = new BlockPos(zone.m_162395_() - 10, in.m_123342_(), in.m_123343_());
        Mob inside = zombieAt(in);
        Mob outside = zombieAt(out);
        for (Mob mob : new Mob[]{inside, outside}) {
            // Each zombie is allowed to pick up loot, and then an item is dropped at its feet.
            mob.m_21553_(true);
            level.m_7967_(mob);
            level.m_7967_(new ItemEntity(level, mob.m_20185_(), mob.m_20186_(), mob.m_20189_(), new ItemStack(Items.f_42406_)));
        }
        game.tick(3);
        // Three ticks later the zombie inside still has an empty hand while the one outside holds
        // the item, so only the zone stops pickup.
        assertTrue(inside.m_21205_().m_41619_());
        assertEquals(Items.f_42406_, outside.m_21205_().m_41720_());
        inside.m_146870_();
        outside.m_146870_();
        // Removes the unpicked item around the inside zombie so it does not stay in the world.
        level.m_45976_(ItemEntity.class, inside.m_20191_().m_82400_(2)).forEach(Entity::m_146870_);

        EntityType<Creeper> creeper = new EntityType<>(Creeper::new, MobCategory.MONSTER, EntityDimensions.m_20398_(0.6f, 1.7f), false, true, 8);
        Creeper c = creeper.m_20615_(level);
        c.m_6034_(in.m_123341_(), in.m_123342_(), in.m_123343_());
        // Adding the creeper inside returns false; the same creature is then added outside, where
        // it joins.
        assertFalse(level.m_7967_(c));
        c.m_6034_(out.m_123341_(), out.m_123342_(), out.m_123343_());
        assertTrue(level.m_7967_(c));
        c.m_146870_();
        game.leave(p);
    }
}
