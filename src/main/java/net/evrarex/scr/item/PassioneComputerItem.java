/*
 * Item side of the laptop: using it opens the computer screen unless the level is the shelter
 * room's dimension. Its stack tag holds an upgrade level plus per-dimension compounds of routes
 * and remembered Rome positions, each keyed by the dimension's location string. Readers go through
 * child, so they never add tags to a bare stack, while the package-level writers create the tag as
 * they write. target resolves a stored Rome route to Rome's remembered position, and toggleRoute
 * builds on it so that a second click on the same spot clears the route.
 */
package net.evrarex.scr.item;

import java.util.Arrays;

import net.evrarex.scr.shelter.ShelterRoom;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;

import org.jetbrains.annotations.Nullable;

/**
 * The Passione Computer, a laptop. Using it opens its screen; sneaking while using it on a block
 * sets it down as {@link PassioneLaptopBlock}, which keeps this stack.
 *
 * <p>The stack remembers, per dimension, where Rome is and the route its owner set, plus its
 * upgrade level. The minimap reads the same tags on the client.
 */
public class PassioneComputerItem extends BlockItem {
    private static final String LEVEL = "jcraft_scr_level";
    private static final String ROUTES = "jcraft_scr_routes";
    private static final String ROMES = "jcraft_scr_rome";

    /** Route id that stands for Rome, wherever the laptop knows it to be. */
    public static final String ROME = "rome";
    /**
     * The empty id is the clear signal: setRoute removes the dimension's entry when given this.
     */
    private static final ComputerData.Entry NO_ROUTE = new ComputerData.Entry("", 0, 0);

    public PassioneComputerItem(Block block, Properties properties) {
        super(block, properties);
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        // PassioneLaptopBlock repeats this no-signal check and message for the placed laptop.
        if (!worksIn(level)) {
            if (!level.f_46443_) {
                player.m_5661_(Component.m_237115_("message.jcraft_scr.computer.no_signal"), true);
            }
            return InteractionResultHolder.m_19100_(stack);
        }
        // A null position tells ComputerScan.open that the laptop is held; the placed block passes
        // its own position.
        if (player instanceof ServerPlayer sp) ComputerScan.open(sp, null);
        return InteractionResultHolder.m_19092_(stack, level.f_46443_);
    }

    /** Only a sneaking player puts the laptop down; otherwise a click on a block opens it too. */
    @Override
    public InteractionResult m_6225_(UseOnContext ctx) {
        Player player = ctx.m_43723_();
        // With no player or a sneaking one, the BlockItem placement runs; otherwise the block
        // click is handled as a plain use and the holder's result is unwrapped.
        if (player == null || player.m_6144_()) return super.m_6225_(ctx);
        return m_7203_(ctx.m_43725_(), player, ctx.m_43724_()).m_19089_();
    }

    /** True when either hand holds a laptop. */
    public static boolean inHand(Player player) {
        return player.m_21205_().m_41720_() instanceof PassioneComputerItem
                || player.m_21206_().m_41720_() instanceof PassioneComputerItem;
    }

    /** The laptop has no signal inside the turtle's room. */
    public static boolean worksIn(Level level) {
        return level.m_46472_() != ShelterRoom.DIM;
    }

    /** Where a route leads: Rome's known position for a Rome route, null when no route is set. */
    @Nullable
    public static ComputerData.Entry target(@Nullable ComputerData.Entry route, @Nullable int[] rome) {
        if (route == null || route.id().isEmpty()) return null;
        // Only the Rome id is redirected, and only when Rome is known; rome holds x then z. A
        // stored ("rome", 0, 0) with rome {120, -40} yields ("rome", 120, -40); with rome null the
        // stored entry is returned as is.
        if (ROME.equals(route.id()) && rome != null) return new ComputerData.Entry(ROME, rome[0], rome[1]);
        return route;
    }

    /**
     * The route after clicking {@code clicked}: clicking the current target again clears the route
     * (an entry with an empty id), anything else becomes the new route.
     */
    public static ComputerData.Entry toggleRoute(@Nullable ComputerData.Entry route, @Nullable int[] rome,
                                                 ComputerData.Entry clicked) {
        ComputerData.Entry current = target(route, rome);
        // Only x and z are compared, not ids. With the route resolved to (120, -40), clicking any
        // entry at (120, -40) clears it, while an entry at (120, -39) replaces it.
        if (current != null && current.x() == clicked.x() && current.z() == clicked.z()) return NO_ROUTE;
        return clicked;
    }

    /** The route kept on this laptop for the level's dimension, or null. */
    @Nullable
    public static ComputerData.Entry route(ItemStack stack, Level level) {
        CompoundTag routes = child(stack, ROUTES);
        String dim = dim(level);
        // No routes compound, or no entry for this dimension, means no route.
        if (routes == null || !routes.m_128441_(dim)) return null;
        CompoundTag r = routes.m_128469_(dim);
        return new ComputerData.Entry(r.m_128461_("Id"), r.m_128451_("X"), r.m_128451_("Z"));
    }

    /** Rome's x and z as last found by this laptop in the level's dimension, or null. */
    @Nullable
    public static int[] rememberedRome(ItemStack stack, Level level) {
        CompoundTag romes = child(stack, ROMES);
        if (romes == null) return null;
        int[] at = romes.m_128465_(dim(level));
        // Anything but a two-element array, including what a missing key reads as, counts as
        // unknown.
        return at.length == 2 ? at : null;
    }

    static int level(ItemStack stack) {
        CompoundTag tag = stack.m_41783_();
        // A stack with no tag is level 0, which next prices at the first tier.
        return tag == null ? 0 : tag.m_128451_(LEVEL);
    }

    static void setLevel(ItemStack stack, int level) {
        stack.m_41784_().m_128405_(LEVEL, level);
    }

    /** Keeps the route for the level's dimension; an empty id clears it. */
    static void setRoute(ItemStack stack, Level level, ComputerData.Entry route) {
        CompoundTag routes = stack.m_41784_().m_128469_(ROUTES);
        if (route.id().isEmpty()) {
            routes.m_128473_(dim(level));
        } else {
            CompoundTag r = new CompoundTag();
            r.m_128359_("Id", route.id());
            r.m_128405_("X", route.x());
            r.m_128405_("Z", route.z());
            routes.m_128365_(dim(level), r);
        }
        // Putting the compound back under ROUTES keeps the edit even when the lookup returned a
        // compound the tag did not yet hold.
        stack.m_41784_().m_128365_(ROUTES, routes);
    }

    /** Remembers Rome for the level's dimension; returns false when it was already known there. */
    static boolean rememberRome(ItemStack stack, Level level, int[] rome) {
        // A stack with nothing remembered gives null, which never equals a non-null rome, so the
        // first find is always written.
        if (Arrays.equals(rome, rememberedRome(stack, level))) return false;
        CompoundTag romes = stack.m_41784_().m_128469_(ROMES);
        // Only the first two values are copied, as x and z.
        romes.m_128385_(dim(level), new int[]{rome[0], rome[1]});
        stack.m_41784_().m_128365_(ROMES, romes);
        return true;
    }

    @Nullable
    private static CompoundTag child(ItemStack stack, String key) {
        CompoundTag tag = stack.m_41783_();
        // Returns null instead of an empty compound, so read paths never create tags on the stack.
        return tag == null || !tag.m_128441_(key) ? null : tag.m_128469_(key);
    }

    private static String dim(Level level) {
        // Dimensions are kept apart by this string, so a route set in one dimension is never read
        // in another.
        return level.m_46472_().m_135782_().toString();
    }
}
