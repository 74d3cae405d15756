/*
 * Implements a delayed wake-up for entities caught by the Requiem's ultimate, followed by
 * staggered, reversible mob mutations. schedule filters the sleepers and queues a Wake; tick,
 * called with the server, fires each due Wake through wakeUp. wakeUp hands mobs to
 * RequiemSouls.pair, swaps positions among the other survivors, and queues Mutation entries that
 * tick later applies through mutate. mutate stores the original's data and type under KEY on the
 * resulting mob, and tickMutated counts that record down and rebuilds the original when it
 * expires. PENDING and MUTATIONS are static and shared by every level, and forget empties both.
 */
package net.evrarex.scr.ability;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.arna.jcraft.api.stand.StandTypeUtil;
import net.arna.jcraft.platform.JComponentPlatformUtils;
import net.evrarex.scr.SCRConfig;
import net.evrarex.scr.SCRMod;
import net.evrarex.scr.boss.RequiemBossEntity;
import net.evrarex.scr.boss.RomeNpc;
import net.evrarex.scr.entity.WanderingRequiemEntity;
import net.evrarex.scr.platform.SCRPlatform;
import net.evrarex.scr.registry.SCRStandTypes;
import net.evrarex.scr.stand.SilverChariotRequiemEntity;
import net.evrarex.scr.world.RomeLife;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.animal.Cat;
import net.minecraft.world.entity.animal.Fox;
import net.minecraft.world.entity.animal.MushroomCow;
import net.minecraft.world.entity.animal.Parrot;
import net.minecraft.world.entity.animal.Rabbit;
import net.minecraft.world.entity.animal.Sheep;
import net.minecraft.world.entity.animal.axolotl.Axolotl;
import net.minecraft.world.entity.animal.goat.Goat;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.monster.hoglin.Hoglin;

/** The Requiem's ultimate: sleepers wake up later, and some of the woken mobs mutate. */
public final class RequiemUltimate {
    /**
     * A pending wake-up; at is an absolute value on the level's m_46467_ counter, so each Wake is
     * checked against its own level.
     */
    private record Wake(ServerLevel level, List<LivingEntity> sleepers, long at, float mutationChance, int revertTicks) {}
    private static final List<Wake> PENDING = new ArrayList<>();

    /**
     * Drops every queued wake-up and mutation without running them; mobs that are already mutated
     * keep their KEY record and still revert.
     */
    public static void forget() {
        PENDING.clear();
        MUTATIONS.clear();
    }

    private RequiemUltimate() {}

    /** Entities the Requiem's ultimate does not affect: its own agents and Chariot Requiem users. */
    public static boolean immune(Entity e) {
        // Checks in order: the boss and wandering agents, the Chariot Requiem stand entity itself,
        // then any living entity whose stand component has the SILVER_CHARIOT_REQUIEM type.
        return e instanceof RequiemBossEntity || e instanceof WanderingRequiemEntity
                || e instanceof SilverChariotRequiemEntity
                || e instanceof LivingEntity le && JComponentPlatformUtils.getStandComponent(le).getType()
                == SCRStandTypes.SILVER_CHARIOT_REQUIEM.get();
    }

    /** Queues the affected sleepers to wake up after {@code sleepTicks}. */
    public static void schedule(ServerLevel level, List<LivingEntity> sleepers, int sleepTicks, float mutationChance, int revertTicks) {
        // When the JVM system property scr.autotest.revertTicks is set, it replaces the caller's
        // revertTicks for this wake.
        revertTicks = Integer.getInteger("scr.autotest.revertTicks", revertTicks);
        // RomeNpc entities, entities RequiemBossEntity.ignores, and immune entities are dropped
        // before queuing, so they never wake, move or mutate.
        sleepers = sleepers.stream().filter(e -> !(e instanceof RomeNpc) && !RequiemBossEntity.ignores(e) && !immune(e)).toList();
        // List.copyOf snapshots the filtered list, so later edits by the caller do not change who
        // wakes; with sleepTicks 100 and a counter of 5000, the wake fires on the first tick where
        // the counter reads 5100 or more.
        PENDING.add(new Wake(level, List.copyOf(sleepers), level.m_46467_() + sleepTicks, mutationChance, revertTicks));
    }

    /**
     * Must run regularly: due wakes run first, so wakes firing on this call can queue mutations,
     * although none of those is due yet because each starts MUTATION_DELAY later.
     */
    public static void tick(MinecraftServer server) {
        var it = PENDING.iterator();
        while (it.hasNext()) {
            var w = it.next();
            if (w.level().m_46467_() >= w.at()) {
                // Removing through the iterator lets entries leave the list while it is being
                // walked.
                it.remove();
                wakeUp(w);
            }
        }
        // Mutate the wake's mobs one by one, about a second apart.
        var mit = MUTATIONS.iterator();
        while (mit.hasNext()) {
            var m = mit.next();
            if (m.level().m_46467_() >= m.at()) {
                mit.remove();
                // A mutation whose mob no longer passes m_6084_, or now passes m_213877_, is
                // dropped without effect.
                if (m.mob().m_6084_() && !m.mob().m_213877_()) mutate(m.level(), m.mob(), m.revertTicks());
            }
        }
    }

    /** Ticks between waking up and the first mutation; also the revert time of zone mutations. */
    private static final int MUTATION_DELAY = 200;

    /**
     * Runs once per Wake, after its time has come.
     */
    private static void wakeUp(Wake w) {
        ServerLevel level = w.level();
        // Only sleepers that pass m_6084_ and are still in the Wake's level take part.
        var alive = w.sleepers().stream().filter(LivingEntity::m_6084_).filter(e -> e.m_9236_() == level).toList();
        SCRMod.ability("Requiem: despiertan {}", alive.size());
        // Mobs are paired with souls and may mutate a while later; everyone else is reshuffled now.
        List<Mob> mobs = new ArrayList<>();
        List<LivingEntity> rest = new ArrayList<>();
        for (LivingEntity e : alive) {
            if (e instanceof Mob mob) mobs.add(mob);
            else rest.add(e);
        }
        // Whatever RequiemSouls.pair returns joins the non-mobs for the position swap.
        rest.addAll(RequiemSouls.pair(level, mobs, w.revertTicks()));
        // Shuffle the positions among those who came back.
        var spots = new java.util.ArrayList<>(rest.stream().map(LivingEntity::m_20182_).toList());
        // Each shuffle uses a fresh Random seeded from the level's own random source.
        java.util.Collections.shuffle(spots, new java.util.Random(level.f_46441_.m_188505_()));
        for (int i = 0; i < rest.size(); i++) {
            var pos = spots.get(i);
            rest.get(i).m_6021_(pos.f_82479_, pos.f_82480_, pos.f_82481_);
            level.m_8767_(ParticleTypes.f_123789_, pos.f_82479_, pos.f_82480_ + 1, pos.f_82481_, 12, 0.3, 0.6, 0.3, 0.05);
        }
        // Mobs are queued in a shuffled order, so the mutation sequence does not follow the
        // sleeper list.
        List<Mob> order = new java.util.ArrayList<>(mobs);
        java.util.Collections.shuffle(order, new java.util.Random(level.f_46441_.m_188505_()));
        long at = level.m_46467_() + MUTATION_DELAY;
        int queued = 0;
        for (Mob mob : order) {
            // With ULTIMATE_MUTATES off, no mob is queued and the count logged below is 0.
            if (!SCRConfig.get(SCRConfig.ULTIMATE_MUTATES)) break;
            // Each mob gets its own roll against mutationChance, so a chance of 0.5 queues about
            // half of them.
            if (level.f_46441_.m_188501_() < w.mutationChance()) {
                MUTATIONS.add(new Mutation(level, mob, at, w.revertTicks()));
                // Only queued mobs advance the clock: the first is due 200 ticks after waking and
                // each later one 20 to 30 ticks after the previous, for example 200, 225 and 247.
                at += MUTATION_STEP_MIN + level.f_46441_.m_188503_(MUTATION_STEP_MAX - MUTATION_STEP_MIN + 1);
                queued++;
            }
        }
        SCRMod.ability("Requiem: {} mobs en cola para mutar", queued);
    }

    // ---- mutation ----

    private static final String KEY = "jcraft_scr_mutated";
    /** Entity types a mob can be converted into. */
    private static final Map<EntityType<?>, List<EntityType<?>>> VARIANTS = Map.ofEntries(
            Map.entry(EntityType.f_20501_, List.of(EntityType.f_20458_, EntityType.f_20562_, EntityType.f_20530_)),
            Map.entry(EntityType.f_20458_, List.of(EntityType.f_20501_)),
            Map.entry(EntityType.f_20562_, List.of(EntityType.f_20501_)),
            Map.entry(EntityType.f_20530_, List.of(EntityType.f_20501_)),
            Map.entry(EntityType.f_20524_, List.of(EntityType.f_20481_, EntityType.f_20497_)),
            Map.entry(EntityType.f_20481_, List.of(EntityType.f_20524_)),
            Map.entry(EntityType.f_20497_, List.of(EntityType.f_20524_)),
            Map.entry(EntityType.f_20479_, List.of(EntityType.f_20554_)),
            Map.entry(EntityType.f_20554_, List.of(EntityType.f_20479_)),
            Map.entry(EntityType.f_20526_, List.of(EntityType.f_20468_)),
            Map.entry(EntityType.f_20468_, List.of(EntityType.f_20526_)),
            Map.entry(EntityType.f_20510_, List.of(EntityType.f_20456_, EntityType.f_20531_)),
            Map.entry(EntityType.f_20456_, List.of(EntityType.f_20500_)),
            Map.entry(EntityType.f_20511_, List.of(EntityType.f_20531_)),
            Map.entry(EntityType.f_20512_, List.of(EntityType.f_20531_)),
            Map.entry(EntityType.f_20492_, List.of(EntityType.f_20495_, EntityType.f_20530_)),
            Map.entry(EntityType.f_20557_, List.of(EntityType.f_20504_)),
            Map.entry(EntityType.f_20457_, List.of(EntityType.f_20525_, EntityType.f_20502_)),
            Map.entry(EntityType.f_20560_, List.of(EntityType.f_20503_)),
            Map.entry(EntityType.f_20503_, List.of(EntityType.f_20560_)),
            Map.entry(EntityType.f_20466_, List.of(EntityType.f_20488_)),
            Map.entry(EntityType.f_20488_, List.of(EntityType.f_20466_)),
            Map.entry(EntityType.f_20480_, List.of(EntityType.f_147034_)),
            Map.entry(EntityType.f_147034_, List.of(EntityType.f_20480_)),
            Map.entry(EntityType.f_20523_, List.of(EntityType.f_20567_)),
            Map.entry(EntityType.f_20567_, List.of(EntityType.f_20523_)),
            Map.entry(EntityType.f_20513_, List.of(EntityType.f_20493_)),
            Map.entry(EntityType.f_20493_, List.of(EntityType.f_20513_)),
            Map.entry(EntityType.f_217014_, List.of(EntityType.f_20491_)),
            Map.entry(EntityType.f_20491_, List.of(EntityType.f_217014_)),
            Map.entry(EntityType.f_20553_, List.of(EntityType.f_20505_)),
            Map.entry(EntityType.f_20505_, List.of(EntityType.f_20553_)),
            Map.entry(EntityType.f_20499_, List.of(EntityType.f_20452_)),
            Map.entry(EntityType.f_20555_, List.of(EntityType.f_20508_)));
    /** Mobs woken together mutate later, one by one, this many ticks apart. */
    private static final int MUTATION_STEP_MIN = 20, MUTATION_STEP_MAX = 30;
    /**
     * A queued mutation whose at value is compared with its level's m_46467_ counter in tick.
     */
    private record Mutation(ServerLevel level, Mob mob, long at, int revertTicks) {}
    private static final List<Mutation> MUTATIONS = new ArrayList<>();

    public static boolean isMutated(Entity e) {
        // True for any entity that carries a KEY record, whether the mutation came from a wake or
        // from a zone.
        return SCRPlatform.data(e).m_128441_(KEY);
    }

    /**
     * Force-mutates one specific mob for a zone.
     * The mutation is remembered like any other, but its revert countdown only
     * runs while the mob is outside the zone (see {@link #tickMutated}).
     */
    public static Mob mutateForZone(ServerLevel level, Mob mob) {
        // MUTATION_DELAY also serves as this mutation's initial revert countdown.
        Mob mutated = mutate(level, mob, MUTATION_DELAY);
        if (mutated != null) {
            var tag = SCRPlatform.data(mutated).m_128469_(KEY);
            tag.m_128379_("zone", true);
            // Setting in to true makes tickMutated keep resetting the clock until its next 20-tick
            // check finds the mob outside the zone.
            tag.m_128379_("in", true);
        }
        return mutated;
    }

    /**
     * Returns the mob that now carries the mutation, either a new entity or the original itself,
     * or null when nothing changed.
     */
    private static Mob mutate(ServerLevel level, Mob original, int revertTicks) {
        if (RequiemBossEntity.ignores(original)) return null;
        // The saved original must not keep its soul look.
        var saved = original.m_20240_(new CompoundTag());
        // The soul-look key is removed from the saved copy only, not from the live entity.
        saved.m_128469_("ForgeData").m_128473_("jcraft_scr_soul_look");
        RomeLife.forgetTicks(saved);
        var fromStand = JComponentPlatformUtils.getStandComponent(original);
        var standType = fromStand.getType();
        var standSkin = fromStand.getSkin();
        // The original's type id is kept as a string so tickMutated can rebuild that type later.
        String type = EntityType.m_20613_(original.m_6095_()).toString();
        Mob mutated;
        List<EntityType<?>> options = VARIANTS.get(original.m_6095_());
        if (options != null) {
            // The cast matches the map's targets, which are created through the Mob-only m_21406_.
            EntityType<? extends Mob> to = (EntityType<? extends Mob>) options.get(level.f_46441_.m_188503_(options.size()));
            mutated = original.m_21406_(to, true);
            // If m_21406_ gives no entity, the mutation is abandoned: no soul is released and no
            // KEY record is written.
            if (mutated == null) return null;
            RomeLife.copyResident(original, mutated);
            // The stand carries over to the new body.
            var toStand = JComponentPlatformUtils.getStandComponent(mutated);
            toStand.setTagged(true);
            boolean has = !StandTypeUtil.isNone(standType);
            // A body without a stand gets a null type and skin 0, and only a body with a stand is
            // added to JEnemies.
            toStand.setTypeAndSkin(has ? standType : null, has ? standSkin : 0, false);
            if (has) net.arna.jcraft.common.tickable.JEnemies.add(mutated);
        } else {
            // No conversion target: change its NBT variant instead.
            if (!dataVariant(original, level.f_46441_)) return null;
            mutated = original;
        }
        // Release any soul paired with it.
        net.evrarex.scr.ability.RequiemSouls.release(level, mutated);
        SCRMod.ability("Requiem: {} muta a {}", type, EntityType.m_20613_(mutated.m_6095_()));
        if (mutated instanceof Hoglin hoglin) hoglin.m_34564_(true);
        var tag = new CompoundTag();
        tag.m_128359_("type", type);
        tag.m_128365_("nbt", saved);
        tag.m_128405_("ticks", revertTicks);
        // The record holds the original's type, its saved data and the countdown; it is written
        // onto the resulting mob, so a new body carries it over.
        SCRPlatform.data(mutated).m_128365_(KEY, tag);
        level.m_8767_(ParticleTypes.f_123771_, mutated.m_20185_(), mutated.m_20186_() + 1, mutated.m_20189_(), 20, 0.4, 0.6, 0.4, 0.05);
        net.evrarex.scr.SCRFx.ring(level, net.evrarex.scr.SCRFx.PURPLE_TO_BLACK, mutated.m_20182_().m_82520_(0, 0.1, 0), mutated.m_20205_() + 0.4, 6);
        level.m_6263_(null, mutated.m_20185_(), mutated.m_20186_(), mutated.m_20189_(), SoundEvents.f_12616_, SoundSource.HOSTILE, 1f, 0.6f);
        return mutated;
    }

    /** Same entity, same place, different variant: covers mobs with no conversion target. */
    private static boolean dataVariant(Mob mob, net.minecraft.util.RandomSource r) {
        // The mob's data is read into d, one field is changed, and d is loaded back into the same
        // entity.
        var d = new CompoundTag();
        mob.m_7380_(d);
        if (mob instanceof Creeper) {
            // An already powered creeper has no other variant, so it reports that nothing changed.
            if (d.m_128471_("powered")) return false;
            d.m_128379_("powered", true);
        } else if (mob instanceof Rabbit) {
            d.m_128405_("RabbitType", 99); // the killer rabbit
        } else if (mob instanceof MushroomCow) {
            d.m_128359_("Type", "brown".equals(d.m_128461_("Type")) ? "red" : "brown");
        } else if (mob instanceof Fox) {
            d.m_128359_("Type", "snow".equals(d.m_128461_("Type")) ? "red" : "snow");
        } else if (mob instanceof Goat) {
            d.m_128379_("IsScreamingGoat", !d.m_128471_("IsScreamingGoat"));
        } else if (mob instanceof Sheep) {
            // The added offset is always 1 to 15, so the color always changes: color 15 with a
            // roll of 0 gives (15 + 1 + 0) % 16 = 0.
            d.m_128344_("Color", (byte) ((d.m_128445_("Color") + 1 + r.m_188503_(15)) % 16));
        } else if (mob instanceof Axolotl || mob instanceof Parrot) {
            // The offset is 1 to 4 out of five values, so the variant always changes: variant 4
            // with a roll of 3 gives 8 % 5 = 3.
            d.m_128405_("Variant", (d.m_128451_("Variant") + 1 + r.m_188503_(4)) % 5);
        } else if (mob instanceof Cat) {
            d.m_128359_("variant", otherKey(BuiltInRegistries.f_256754_, d.m_128461_("variant"), r));
        } else if (mob instanceof net.minecraft.world.entity.animal.frog.Frog) {
            d.m_128359_("variant", otherKey(BuiltInRegistries.f_256770_, d.m_128461_("variant"), r));
        } else return false;
        mob.m_7378_(d);
        return true;
    }

    /** Any registry key but the current one, picked at random. */
    private static String otherKey(net.minecraft.core.Registry<?> registry, String current, net.minecraft.util.RandomSource r) {
        List<String> keys = registry.m_6566_().stream().map(Object::toString)
                .filter(s -> !s.equals(current)).toList();
        // If the current key is the only key in the registry, the current key comes back unchanged
        // and dataVariant still reports a change.
        return keys.isEmpty() ? current : keys.get(r.m_188503_(keys.size()));
    }

    /** Counts down a mutated mob and turns it back into its saved original when time runs out. Zone-forced
     *  mutations only count down while the mob is outside the zone. */
    public static void tickMutated(net.minecraft.world.entity.LivingEntity e) {
        // Does nothing on the client side or for entities without a KEY record.
        if (!(e.m_9236_() instanceof ServerLevel level)) return;
        if (!SCRPlatform.data(e).m_128441_(KEY)) return;
        var tag = SCRPlatform.data(e).m_128469_(KEY);
        if (tag.m_128471_("zone")) {
            // The zone test runs only when f_19797_ is a multiple of 20, so in can be up to 19
            // ticks out of date.
            if (e.f_19797_ % 20 == 0) tag.m_128379_("in", net.evrarex.scr.world.RomeZones.inZone(e));
            if (tag.m_128471_("in")) {
                tag.m_128405_("ticks", MUTATION_DELAY);    // reset the clock while still inside
                return;
            }
        }
        // The stored value counts the calls left: a countdown of 200 is stored as 199 down to 1,
        // and the 200th call reaches 0 and reverts the mob.
        int ticks = tag.m_128451_("ticks") - 1;
        if (ticks > 0) {
            tag.m_128405_("ticks", ticks);
            return;
        }
        Entity back = net.minecraft.world.entity.EntityType.m_20632_(tag.m_128461_("type"))
                .map(t -> t.m_20615_(level)).orElse(null);
        if (back == null) {
            // Unknown original type: leave the mob as it is, and say so.
            SCRMod.LOGGER.warn("[SCR] Requiem: {} no puede volver a ser {} (tipo desconocido); se queda así",
                    e.m_7755_().getString(), tag.m_128461_("type"));
            // Removing KEY stops the lookup from being retried on every later call.
            SCRPlatform.data(e).m_128473_(KEY);
            return;
        }
        // The saved data is loaded first and the position is set after it, so the restored mob
        // appears where the mutated one stood and not where the original was saved.
        back.m_20258_(tag.m_128469_("nbt"));
        back.m_7678_(e.m_20185_(), e.m_20186_(), e.m_20189_(), e.m_146908_(), e.m_146909_());
        // The mutated entity is removed before its replacement is added, so both never exist in
        // the level at once.
        e.m_146870_();
        level.m_7967_(back);
        level.m_8767_(ParticleTypes.f_123771_, back.m_20185_(), back.m_20186_() + 1, back.m_20189_(), 15, 0.4, 0.6, 0.4, 0.05);
        SCRMod.LOGGER.debug("Requiem: {} volvió a ser {}", e.m_7755_().getString(), tag.m_128461_("type"));
    }

}
