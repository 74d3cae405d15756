/*
 * Runs RequiemUltimate end to end, first from the stand's ultimate input and then through schedule
 * directly. The timeline checked is: windup, sleep within range, fog on the client, souls swapped
 * once the sleep ends, and mutants replacing the sleepers. Each mutant then turns back into its
 * original with its stand, skin and RESIDENT flag. Everything happens between x -3900 and -4600,
 * so cleanUp can discard all non-player entities in that band.
 */
package net.evrarex.scr.ability;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import net.arna.jcraft.JCraft;
import net.arna.jcraft.api.attack.enums.MoveInputType;
import net.arna.jcraft.api.registry.JStandTypeRegistry;
import net.arna.jcraft.api.stand.StandEntity;
import net.arna.jcraft.common.network.c2s.PlayerInputPacket;
import net.arna.jcraft.platform.JComponentPlatformUtils;
import net.evrarex.scr.TestGame;
import net.evrarex.scr.client.SCRDisguises;
import net.evrarex.scr.platform.SCRPlatform;
import net.evrarex.scr.registry.SCREffects;
import net.evrarex.scr.registry.SCREntityTypes;
import net.evrarex.scr.registry.SCRStandTypes;
import net.evrarex.scr.stand.SilverChariotRequiemEntity;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.StandInGame;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.server.ServerStoppedEvent;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

/** The Requiem ultimate puts the area to sleep under fog, then swaps souls and mutates the sleepers for a while. */
class RequiemUltimateTest {
    /**
     * Persistent-data flag the tests set on a mob to prove its data follows it into the mutant and
     * back.
     */
    private static final String RESIDENT = "jcraft_scr_rome_resident";
    private final StandInGame game = TestGame.game();
    private final ServerLevel level = game.server().m_129783_();
    private final List<Entity> spawned = new ArrayList<>();

    @AfterEach
    void cleanUp() {
        System.clearProperty("scr.autotest.revertTicks");
        for (Entity e : level.entities()) {
            // The band takes in every spot used here, from far at -3960 to the third test's mobs
            // at -4400; players are skipped here and logged out below instead.
            if (e.m_20185_() < -3900 && e.m_20185_() > -4600 && !(e instanceof ServerPlayer)) e.m_146870_();
        }
        spawned.forEach(Entity::m_146870_);
        for (ServerPlayer p : List.copyOf(game.server().m_6846_().m_11314_())) {
            StandEntity<?, ?> stand = JComponentPlatformUtils.getStandComponent(p).getStand();
            if (stand != null) stand.desummon(false);
            JComponentPlatformUtils.getStandComponent(p).setTypeAndSkin(null, 0, true);
            List.copyOf(p.m_21220_()).forEach(fx -> p.m_21195_(fx.m_19544_()));
            game.leave(p);
        }
        game.tick(1);
    }

    private <T extends Entity> T spawn(EntityType<T> type, double x, double z) {
        T e = type.m_20615_(level);
        e.m_7678_(x, StandInGame.FLAT_SURFACE, z, 0, 0);
        level.m_7967_(e);
        spawned.add(e);
        return e;
    }

    /**
     * Finds a mutated mob whose jcraft_scr_mutated compound holds, under nbt, the UUID of
     * original; it returns null when there is none, so the callers fail on first use.
     */
    private static Mob mutantOf(ServerLevel level, Mob original) {
        for (Entity e : level.entities()) {
            if (e instanceof Mob m && RequiemUltimate.isMutated(m) && SCRPlatform.data(m).m_128469_("jcraft_scr_mutated")
                    .m_128469_("nbt").m_128342_("UUID").equals(original.m_20148_())) return m;
        }
        return null;
    }

    @Test
    void theUltimateSleepsTheAreaUnderFogThenSwapsSoulsAndMutatesTheSleepersUntilTheyRevert() {
        // Mutants revert 60 ticks after they appear, which the closing tick(60) relies on.
        System.setProperty("scr.autotest.revertTicks", "60");
        ServerPlayer p = game.join("Requiem1");
        p.m_7678_(-4000, StandInGame.FLAT_SURFACE, 0, 0, 0);
        JComponentPlatformUtils.getStandComponent(p).setTypeAndSkin(SCRStandTypes.SILVER_CHARIOT_REQUIEM.get(), 0, false);
        JCraft.summon(level, p);
        SilverChariotRequiemEntity.setUserHasArrow(p, true);
        Mob zombie = spawn(EntityType.f_20501_, -3995, 0);
        Mob skeleton = spawn(EntityType.f_20524_, -4010, 5);
        Mob far = spawn(EntityType.f_20501_, -3960, 0);
        // A stand with skin 1 and the RESIDENT flag on the zombie let the test follow both through
        // mutation and back.
        JComponentPlatformUtils.getStandComponent(zombie).setTypeAndSkin(JStandTypeRegistry.KING_CRIMSON.get(), 1, false);
        SCRPlatform.data(zombie).m_128379_(RESIDENT, true);
        game.tick(2);
        // Fog distance of a frame drawn before the ultimate, the baseline for the fog check.
        float clearFog = game.renderFrame(1).fogFar();
        Vec3 zombieAt = zombie.m_20182_(), skeletonAt = skeleton.m_20182_();

        assertTrue(PlayerInputPacket.initStandOrSpecMove(p, MoveInputType.ULTIMATE));
        game.tick(SilverChariotRequiemEntity.REQUIEM.getWindup());
        assertTrue(zombie.m_21023_(SCREffects.REQUIEM_SLEEP.get()) && skeleton.m_21023_(SCREffects.REQUIEM_SLEEP.get()));
        // far stands 40 blocks from the player along x, against 5 for the zombie and about 11 for
        // the skeleton (√(10² + 5²) ≈ 11.2), so only far lies outside the 32 blocks the message
        // names.
        assertFalse(far.m_21023_(SCREffects.REQUIEM_SLEEP.get()), "32 blocks at most");
        // Through these 40 ticks of sleep the fog reaches the client while the mobs stay where
        // they were.
        game.tick(40);
        assertTrue(game.renderFrame(1).fogFar() < clearFog, "the fog reached the client");
        assertEquals(zombieAt, zombie.m_20182_(), "nothing happens while they sleep");

        // 61 more ticks end the sleep: the two sleepers have traded places and the zombie wears
        // the skeleton's look on both sides.
        game.tick(61);
        assertEquals(skeletonAt, zombie.m_20182_());
        assertEquals(zombieAt, skeleton.m_20182_());
        assertEquals(EntityType.f_20524_, RequiemSouls.lookOf(zombie).orElseThrow());
        assertEquals(EntityType.f_20524_, SCRDisguises.lookOf(zombie.m_19879_()), "the look reached the client");

        // After 230 more ticks both sleepers are gone, replaced by mutants of the listed types;
        // the zombie's mutant stands where the zombie was after the swap and carries its stand,
        // skin and flag.
        game.tick(200 + 30);
        Mob zombieMutant = mutantOf(level, zombie), skeletonMutant = mutantOf(level, skeleton);
        assertTrue(zombie.m_213877_() && skeleton.m_213877_());
        assertTrue(Set.of(EntityType.f_20458_, EntityType.f_20562_, EntityType.f_20530_).contains(zombieMutant.m_6095_()));
        assertTrue(Set.of(EntityType.f_20481_, EntityType.f_20497_).contains(skeletonMutant.m_6095_()));
        assertEquals(skeletonAt, zombieMutant.m_20182_());
        assertSame(JStandTypeRegistry.KING_CRIMSON.get(), JComponentPlatformUtils.getStandComponent(zombieMutant).getType());
        assertEquals(1, JComponentPlatformUtils.getStandComponent(zombieMutant).getSkin());
        assertTrue(SCRPlatform.data(zombieMutant).m_128471_(RESIDENT));
        assertTrue(RequiemSouls.lookOf(zombieMutant).isEmpty(), "a mutant wears its own body");

        // The 60 revert ticks bring back the zombie under its old UUID at the mutant's last
        // position.
        game.tick(60);
        Mob back = (Mob) level.m_8791_(zombie.m_20148_());
        assertTrue(zombieMutant.m_213877_());
        assertEquals(EntityType.f_20501_, back.m_6095_());
        assertEquals(zombieMutant.m_20182_(), back.m_20182_());
        assertFalse(RequiemUltimate.isMutated(back));
        assertTrue(SCRPlatform.data(back).m_128471_(RESIDENT));
        assertSame(JStandTypeRegistry.KING_CRIMSON.get(), JComponentPlatformUtils.getStandComponent(back).getType(), "its stand is back with it");
        assertTrue(RequiemSouls.lookOf(back).isEmpty());
        assertEquals(EntityType.f_20524_, level.m_8791_(skeleton.m_20148_()).m_6095_());
    }

    @Test
    void immuneMobsAndRomeNpcsSleepOnWhileTheLeftoverMobSwapsPlacesWithTheOthers() {
        ServerPlayer t = game.join("Requiem2");
        t.m_7678_(-4200, StandInGame.FLAT_SURFACE, 0, 0, 0);
        Mob a = spawn(EntityType.f_20501_, -4190, 0), b = spawn(EntityType.f_20524_, -4190, 10), c = spawn(EntityType.f_20479_, -4190, 20);
        Mob npc = spawn(SCREntityTypes.POLNAREFF.get(), -4210, 0), wanderer = spawn(SCREntityTypes.WANDERING_REQUIEM.get(), -4210, 10);
        Mob user = spawn(EntityType.f_20501_, -4210, 20);
        JComponentPlatformUtils.getStandComponent(user).setTypeAndSkin(SCRStandTypes.SILVER_CHARIOT_REQUIEM.get(), 0, false);
        List<Mob> mobs = List.of(a, b, c);
        List<Vec3> mobSpots = mobs.stream().map(Entity::m_20182_).toList();
        Vec3 tAt = t.m_20182_();

        // The 0f argument is the mutation chance, as the final check shows. After one tick only a,
        // b, c and t take part, while the npc, the wanderer and the mob holding
        // SILVER_CHARIOT_REQUIEM stay at x -4210 with no look.
        RequiemUltimate.schedule(level, List.<LivingEntity>of(a, b, c, t, npc, wanderer, user), 0, 0f, 100);
        game.tick(1);
        for (Mob m : List.of(npc, wanderer, user)) {
            assertTrue(RequiemSouls.lookOf(m).isEmpty());
            assertEquals(-4210, m.m_20185_(), "left in place");
        }
        List<Mob> paired = mobs.stream().filter(m -> RequiemSouls.lookOf(m).isPresent()).toList();
        // Three mobs pair off two at a time; which one is left over is not fixed, so it is found
        // by its missing look.
        Mob leftover = mobs.stream().filter(m -> RequiemSouls.lookOf(m).isEmpty()).findFirst().orElseThrow();
        assertEquals(2, paired.size());
        assertEquals(paired.get(0).m_6095_(), RequiemSouls.lookOf(paired.get(1)).orElseThrow());
        assertEquals(mobSpots.get(mobs.indexOf(paired.get(0))), paired.get(1).m_20182_());
        // The leftover and t hold the two places between them in either order, hence the
        // comparison as sets.
        assertEquals(Set.of(tAt, mobSpots.get(mobs.indexOf(leftover))), Set.of(t.m_20182_(), leftover.m_20182_()),
                "the leftover and the player share out their two places");
        game.tick(250);
        assertTrue(mobs.stream().noneMatch(RequiemUltimate::isMutated), "a chance of 0 mutates no one");
    }

    @Test
    void variantMutantsAndConvertedOnesRevertAfterARestart() {
        Mob rabbit = spawn(EntityType.f_20517_, -4400, 0), parrot = spawn(EntityType.f_20508_, -4400, 10), zombie = spawn(EntityType.f_20501_, -4400, 20);
        SCRPlatform.data(zombie).m_128379_(RESIDENT, true);
        // The parrot's variant before mutation, used to check that it changes and later comes
        // back.
        int parrotVariant = parrot.m_20240_(new CompoundTag()).m_128451_("Variant");
        // Chance 1 mutates all three; 1 + 200 + 60 ticks reaches past mutation, by which point the
        // rabbit and the parrot have changed in place and the zombie has been replaced.
        RequiemUltimate.schedule(level, List.<LivingEntity>of(rabbit, parrot, zombie), 0, 1f, 100);
        game.tick(1 + 200 + 60);

        assertEquals(99, rabbit.m_20240_(new CompoundTag()).m_128451_("RabbitType"), "the killer rabbit");
        assertNotEquals(parrotVariant, parrot.m_20240_(new CompoundTag()).m_128451_("Variant"));
        assertTrue(RequiemUltimate.isMutated(rabbit) && RequiemUltimate.isMutated(parrot) && zombie.m_213877_());
        // Mimics a restart: each mob is saved with its type id added and then discarded, the
        // server-stopped event is posted without stopping the game, and the saves are loaded back
        // into the level.
        List<CompoundTag> saved = new ArrayList<>();
        for (Mob m : List.of(rabbit, parrot, mutantOf(level, zombie))) {
            CompoundTag tag = m.m_20240_(new CompoundTag());
            tag.m_128359_("id", EntityType.m_20613_(m.m_6095_()).toString());
            saved.add(tag);
            m.m_146870_();
        }
        game.tick(1);
        MinecraftForge.EVENT_BUS.post(new ServerStoppedEvent(game.server()));
        // Each reloaded entity is kept only if adding it to the level succeeded, and is tracked
        // for cleanUp.
        for (CompoundTag tag : saved) spawned.add(EntityType.m_20645_(tag, level, e -> level.m_7967_(e) ? e : null));
        game.tick(100);

        // 100 ticks later the reloaded mobs have reverted: rabbit type 0, the old parrot variant,
        // and a zombie with its flag but no mutation mark.
        assertEquals(0, ((Mob) level.m_8791_(rabbit.m_20148_())).m_20240_(new CompoundTag()).m_128451_("RabbitType"));
        assertEquals(parrotVariant, ((Mob) level.m_8791_(parrot.m_20148_())).m_20240_(new CompoundTag()).m_128451_("Variant"));
        Mob zombieBack = (Mob) level.m_8791_(zombie.m_20148_());
        assertEquals(EntityType.f_20501_, zombieBack.m_6095_());
        assertTrue(SCRPlatform.data(zombieBack).m_128471_(RESIDENT));
        assertFalse(RequiemUltimate.isMutated(zombieBack));
    }
}
