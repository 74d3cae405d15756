/*
 * Provides one custom advancement criterion whose conditions match on an id string, plus helpers
 * that fire it for a player or for a stand's user. EVENT is added to the criteria triggers when
 * the class initializes, which calling register() forces. fire() resolves a stand to its user,
 * then completes every listening condition whose id equals the given string. fireIfPlayers() fires
 * for a group only if every member is a server player.
 */
package net.evrarex.scr.registry;

import com.google.gson.JsonObject;

import net.arna.jcraft.api.stand.StandEntity;
import net.evrarex.scr.SCRMod;
import net.minecraft.advancements.CriteriaTriggers;
import net.minecraft.advancements.critereon.AbstractCriterionTriggerInstance;
import net.minecraft.advancements.critereon.ContextAwarePredicate;
import net.minecraft.advancements.critereon.DeserializationContext;
import net.minecraft.advancements.critereon.SerializationContext;
import net.minecraft.advancements.critereon.SimpleCriterionTrigger;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.GsonHelper;
import net.minecraft.world.entity.Entity;

/**
 * Event-style advancement trigger: conditions are matched on an "id" string.
 *
 * The ids are a contract with the advancement files.
 */
public final class SCRTriggers {
    /**
     * Event ids passed to fire(). Matching is an exact, case-sensitive String.equals against the
     * id in the advancement condition.
     */
    public static final String REQUIEM = "requiem";
    public static final String LIGHT_BROKEN = "light_broken";
    public static final String ARROW_THIEF = "arrow_thief";
    public static final String SHELTER = "shelter";
    public static final String TIME_ERASED = "time_erased";
    public static final String BOSS_DEFEATED = "boss_defeated";
    public static final String SOUL_SWAP = "soul_swap";

    public static final EventTrigger EVENT = CriteriaTriggers.m_10595_(new EventTrigger());

    private SCRTriggers() {}

    public static void register() {
        // Calling this loads the class, which registers the trigger above.
    }

    /** Fires the event; accepts a direct player or a stand (resolves to its user). */
    public static void fire(Entity who, String id) {
        // A stand is replaced by its user. If that user is absent or is not a server player, the
        // next check fails and nothing fires.
        if (who instanceof StandEntity<?, ?> stand) who = stand.getUser();
        if (who instanceof ServerPlayer player) {
            EVENT.trigger(player, id);
        }
    }

    /** Fires only if EVERY entity is a player. */
    public static void fireIfPlayers(String id, Entity... who) {
        // Every entity is checked before any fire, so a mixed group fires for none of them. A
        // stand fails this check even though fire() would resolve it, and an empty array fires
        // nothing.
        for (Entity e : who) if (!(e instanceof ServerPlayer)) return;
        for (Entity e : who) fire(e, id);
    }

    public static final class EventTrigger extends SimpleCriterionTrigger<EventTrigger.Instance> {
        /**
         * The criterion id under the mod namespace, which advancement files name in order to use
         * this trigger.
         */
        private static final ResourceLocation ID = SCRMod.id("event");

        @Override
        public ResourceLocation m_7295_() {
            return ID;
        }

        @Override
        protected Instance m_7214_(JsonObject json, ContextAwarePredicate context,
                                   DeserializationContext ctx) {
            // Builds a condition from the JSON's id string, with the player predicate passed in as
            // context.
            return new Instance(context, GsonHelper.m_13906_(json, "id"));
        }

        public void trigger(ServerPlayer player, String id) {
            // Tests each listening condition for this player and completes those whose id equals
            // the fired one. For example, firing time_erased meets only conditions that declare
            // time_erased.
            m_66234_(player, instance -> instance.id.equals(id));
        }

        public static final class Instance extends AbstractCriterionTriggerInstance {
            private final String id;

            public Instance(ContextAwarePredicate context, String id) {
                super(ID, context);
                this.id = id;
            }

            @Override
            public JsonObject m_7683_(SerializationContext ctx) {
                // Writes the id back next to the base fields, so the condition round-trips with
                // the parsing method above.
                JsonObject json = super.m_7683_(ctx);
                json.addProperty("id", id);
                return json;
            }
        }
    }
}
