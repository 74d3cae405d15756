/*
 * Shared helpers for all the stand tests, built around one game instance from TestGame that every
 * test class and the restart child reuse. They place players on the flat surface and set and
 * summon stand types through the stand mod's component. They read type, stand, cooldowns and
 * effects. Inputs and item uses are sent along the same server paths the game uses.
 */
package net.evrarex.scr.stand;

import java.util.function.Supplier;

import net.arna.jcraft.JCraft;
import net.arna.jcraft.api.attack.enums.MoveInputType;
import net.arna.jcraft.api.stand.StandEntity;
import net.arna.jcraft.api.stand.StandType;
import net.arna.jcraft.common.network.c2s.PlayerInputPacket;
import net.arna.jcraft.common.util.CooldownType;
import net.arna.jcraft.platform.JComponentPlatformUtils;
import net.evrarex.scr.TestGame;
import net.evrarex.scr.registry.SCRItems;
import net.evrarex.scr.registry.SCRStandTypes;
import net.minecraft.server.StandInGame;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

/** Shared moves of the stand tests: players on the flat world, stands given and summoned, input as the game sends it. */
final class StandTestKit {
    /**
     * One static game serves the whole JVM, so world state, scoreboards and config carry over
     * between tests unless a test cleans up.
     */
    static final StandInGame GAME = TestGame.game();
    static final double Y = StandInGame.FLAT_SURFACE;

    private StandTestKit() {
    }

    static ServerPlayer join(String name, double x, double z) {
        ServerPlayer p = GAME.join(name);
        // Every player stands at height Y with both angles at 0, so tests vary only x and z.
        p.m_7678_(x, Y, z, 0.0F, 0.0F);
        return p;
    }

    /** The player gets the stand type (as the stand mod's disc would) and summons it. */
    static StandEntity<?, ?> summon(ServerPlayer p, Supplier<StandType> type) {
        // Always uses skin 0 and replaces any earlier type before summoning; the result of
        // JCraft.summon is returned as is, and it can be null, as for a Standless user.
        JComponentPlatformUtils.getStandComponent(p).setTypeAndSkin(type.get(), 0, false);
        return JCraft.summon(p.m_9236_(), p);
    }

    static SilverChariotRequiemEntity requiem(ServerPlayer p) {
        return (SilverChariotRequiemEntity) summon(p, SCRStandTypes.SILVER_CHARIOT_REQUIEM);
    }

    static StandType type(LivingEntity e) {
        return JComponentPlatformUtils.getStandComponent(e).getType();
    }

    static StandEntity<?, ?> stand(LivingEntity e) {
        return JComponentPlatformUtils.getStandComponent(e).getStand();
    }

    static int cooldown(LivingEntity e, CooldownType type) {
        return JComponentPlatformUtils.getCooldowns(e).getCooldown(type);
    }

    static boolean has(LivingEntity e, Supplier<MobEffect> effect) {
        return e.m_21023_(effect.get());
    }

    static boolean input(ServerPlayer p, MoveInputType type) {
        // Returns whether the move was started; tests assert false for refusals such as a
        // cooldown, a running move or a missing arrow.
        return PlayerInputPacket.initStandOrSpecMove(p, type);
    }

    static void use(ServerPlayer p, ItemStack stack) {
        p.m_21008_(InteractionHand.MAIN_HAND, stack);
        // The same stack object is put in the hand and used, so callers can read its count or
        // emptiness afterwards.
        p.f_8941_.m_6261_(p, p.m_9236_(), stack, InteractionHand.MAIN_HAND);
    }

    static ItemStack arrow(int wear) {
        ItemStack stack = new ItemStack(SCRItems.REQUIEM_ARROW.get());
        // Wear 0 writes no tag at all; any other value is stored as an int under
        // "jcraft_scr_wear".
        if (wear > 0) stack.m_41784_().m_128405_("jcraft_scr_wear", wear);
        return stack;
    }

    /** The players log out; their stands leave with them on the next tick. */
    static void leave(ServerPlayer... players) {
        for (ServerPlayer p : players) GAME.leave(p);
    }
}
