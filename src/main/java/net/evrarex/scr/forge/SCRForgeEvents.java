/*
 * Sends Forge game-bus events on both sides to the mod's logic: SCRHooks, the turtle swap and
 * shelter, Rome's protection and cleanup, the boss arrow, and reflection. Listeners only
 * translate: they read event fields, ask hooks, and cancel, deny or edit the event based on the
 * answer. Where several hooks can veto, they are joined with short-circuit ORs, so a hook later in
 * the chain runs only if every earlier one said no. No state is kept here.
 */
package net.evrarex.scr.forge;

import net.evrarex.scr.SCRHooks;
import net.evrarex.scr.ability.RequiemReflection;
import net.evrarex.scr.ability.RequiemSouls;
import net.evrarex.scr.ability.TurtleSwap;
import net.evrarex.scr.entity.LevelTracked;
import net.evrarex.scr.item.BossArrowEvents;
import net.evrarex.scr.shelter.TurtleShelter;
import net.evrarex.scr.world.RomeCleanup;
import net.evrarex.scr.world.RomeProtection;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.EntityLeaveLevelEvent;
import net.minecraftforge.event.entity.EntityMobGriefingEvent;
import net.minecraftforge.event.entity.ProjectileImpactEvent;
import net.minecraftforge.event.entity.item.ItemTossEvent;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingDropsEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.MobSpawnEvent;
import net.minecraftforge.event.entity.player.PlayerContainerEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.level.ChunkEvent;
import net.minecraftforge.event.level.ExplosionEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** Common Forge-bus subscriber: hands each game event to the mod's hook for it. */
@Mod.EventBusSubscriber(modid = "jcraft_scr")
public final class SCRForgeEvents {

    private SCRForgeEvents() {
    }

    @SubscribeEvent
    public static void onAttack(LivingAttackEvent event) {
        LivingEntity target = event.getEntity();
        DamageSource source = event.getSource();
        // The plain guards come first, so a hit they already stop is never reflected.
        if (SCRHooks.skipBlocksDamage(target, source) || TurtleSwap.blocksDamage(target, source)
                || TurtleShelter.blocksDamage(target, source) || SCRHooks.reflects(target, source, event.getAmount())) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void onDeath(LivingDeathEvent event) {
        LivingEntity entity = event.getEntity();
        // A totem save cancels the death and returns before the death hooks run. A saved player is
        // then never reported as dead, and the boss arrow logic never sees a death.
        if (SCRHooks.totemSaves(entity, event.getSource())) {
            event.setCanceled(true);
            return;
        }
        // Only server players are reported to SCRHooks; every living entity, player or not,
        // reaches the boss arrow hook.
        if (entity instanceof ServerPlayer player) SCRHooks.playerDied(player);
        BossArrowEvents.onDeath(entity);
    }

    @SubscribeEvent
    public static void onDrops(LivingDropsEvent event) {
        ItemEntity drop = SCRHooks.computerDrop(event.getEntity(), event.isRecentlyHit(), event.getLootingLevel());
        // Null adds nothing; otherwise the one computer item joins the entity's normal drops.
        if (drop != null) event.getDrops().add(drop);
    }

    @SubscribeEvent
    public static void onLivingTick(LivingEvent.LivingTickEvent event) {
        SCRHooks.livingTick(event.getEntity());
    }

    @SubscribeEvent
    public static void onSize(EntityEvent.Size event) {
        RequiemSouls.Body body = SCRHooks.resize(event.getEntity(), event.getPose());
        // A null body leaves vanilla's size and eye height; otherwise both are taken from the body
        // the hook returns for the current pose.
        if (body != null) {
            event.setNewSize(body.size());
            event.setNewEyeHeight(body.eyeHeight());
        }
    }

    @SubscribeEvent
    public static void onFinalizeSpawn(MobSpawnEvent.FinalizeSpawn event) {
        if (SCRHooks.blocksSpawn(event.getLevel().m_6018_(), event.getX(), event.getY(), event.getZ(), event.getSpawnType())) {
            // FinalizeSpawn stops the spawn through setSpawnCancelled rather than plain event
            // cancellation.
            event.setSpawnCancelled(true);
        }
    }

    @SubscribeEvent
    public static void onLogin(PlayerEvent.PlayerLoggedInEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) SCRHooks.playerLoggedIn(player);
    }

    @SubscribeEvent
    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) SCRHooks.playerLoggedOut(player);
        // The boss arrow and shelter hooks receive every entity that logs out, not only server
        // players, and they run after SCRHooks.
        BossArrowEvents.onLogout(event.getEntity());
        TurtleShelter.onLogout(event.getEntity());
    }

    @SubscribeEvent
    public static void onChangedDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) SCRHooks.playerChangedDimension(player);
    }

    @SubscribeEvent
    public static void onStartTracking(PlayerEvent.StartTracking event) {
        if (event.getEntity() instanceof ServerPlayer player) SCRHooks.startTracking(player, event.getTarget());
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // The tick event fires at both START and END. Filtering to END runs the hook once per
        // server tick.
        if (event.phase == TickEvent.Phase.END) SCRHooks.serverTick(event.getServer());
    }

    @SubscribeEvent
    public static void onServerStopping(ServerStoppingEvent event) {
        SCRHooks.serverStopping(event.getServer());
    }

    @SubscribeEvent
    public static void onServerStopped(ServerStoppedEvent event) {
        SCRHooks.serverStopped();
    }

    @SubscribeEvent
    public static void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        Player player = event.getEntity();
        // A click the mod handled succeeds; one the turtle or the shelter forbids fails.
        if (SCRHooks.putDownTurtle(player, event.getHand(), event.getPos(), event.getFace())
                || TurtleShelter.onRightClickBlock(player, event.getHand(), event.getPos())) {
            cancel(event, InteractionResult.SUCCESS);
        } else if (TurtleSwap.blocksAction(player) || TurtleShelter.blocksAction(player)) {
            // This is checked only when no handler took the click, so placing a turtle or clicking
            // in the shelter still succeeds for a player whose other actions are blocked.
            cancel(event, InteractionResult.FAIL);
        }
    }

    @SubscribeEvent
    public static void onEntityInteract(PlayerInteractEvent.EntityInteract event) {
        Player player = event.getEntity();
        // Entity clicks use the same veto as block clicks, but no handler here can claim them as a
        // success first.
        if (TurtleSwap.blocksInteract(player, event.getTarget()) || TurtleShelter.blocksAction(player)) {
            cancel(event, InteractionResult.FAIL);
        }
    }

    private static void cancel(PlayerInteractEvent event, InteractionResult result) {
        // Both calls are needed. Cancelling stops the vanilla interaction, and the result is what
        // the game reports in its place.
        event.setCanceled(true);
        event.setCancellationResult(result);
    }

    @SubscribeEvent
    public static void onJoinLevel(EntityJoinLevelEvent event) {
        Entity entity = event.getEntity();
        // Any of the three vetoes keeps the entity out of the level. Only an entity that actually
        // joins has its tracking started, so a refused one is never started.
        if (RomeProtection.blocksJoin(entity, event.getLevel()) || TurtleShelter.blocksJoin(entity, event.getLevel())
                || BossArrowEvents.blocksJoin(entity)) {
            event.setCanceled(true);
        } else if (entity instanceof LevelTracked tracked) {
            tracked.onTrackingStart();
        }
    }

    @SubscribeEvent
    public static void onLeaveLevel(EntityLeaveLevelEvent event) {
        // This is the counterpart of the start call made on join.
        if (event.getEntity() instanceof LevelTracked tracked) tracked.onTrackingEnd();
    }

    @SubscribeEvent
    public static void onExplosion(ExplosionEvent.Detonate event) {
        // The hook gets the event's own list of affected blocks, so anything it removes from that
        // list is spared by the blast.
        RomeProtection.onExplosion(event.getLevel(), event.getExplosion(), event.getAffectedBlocks());
    }

    /** Each chunk loaded on the server is queued for Rome's cleanup (chunks outside a zone are skipped there). */
    @SubscribeEvent
    public static void onChunkLoad(ChunkEvent.Load event) {
        // The client-side load of the same event is ignored here because of the type check.
        if (event.getLevel() instanceof ServerLevel level) RomeCleanup.queue(level, event.getChunk().getPos());
    }

    /** Mob griefing also covers a mob picking up loot. */
    @SubscribeEvent
    public static void onMobGriefing(EntityMobGriefingEvent event) {
        // DENY overrides the game rule for this one mob only; every other mob keeps the default
        // result.
        if (RomeProtection.deniesGriefing(event.getEntity())) event.setResult(Event.Result.DENY);
    }

    @SubscribeEvent
    public static void onToss(ItemTossEvent event) {
        BossArrowEvents.onToss(event.getEntity());
    }

    @SubscribeEvent
    public static void onContainerOpen(PlayerContainerEvent.Open event) {
        BossArrowEvents.onOpen(event.getEntity(), event.getContainer());
    }

    @SubscribeEvent
    public static void onProjectileImpact(ProjectileImpactEvent event) {
        // Only hits on an entity can be reflected; block hits and misses go on to vanilla.
        if (event.getRayTraceResult() instanceof EntityHitResult hit
                && RequiemReflection.onProjectile(event.getProjectile(), hit.m_82443_())) {
            event.setCanceled(true);
        }
    }
}
