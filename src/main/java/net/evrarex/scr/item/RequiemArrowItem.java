/*
 * Handles the Requiem Arrow. A player whose stand is Silver Chariot Requiem can use it to give the
 * stand the arrow, and any player with a summoned stand can toss it. A tossed arrow that passes
 * close to a living entity damages it, and if that entity is a Silver Chariot user, turns the
 * stand into Requiem. Wear counts the uses spent and is kept in the item's tag; maxUses, spent,
 * withWear, the durability bar and the tooltip all read it. Thrown arrows are shared between
 * tryToss and tickHit through the FLYING set.
 */
package net.evrarex.scr.item;

import dev.architectury.platform.Platform;
import dev.architectury.utils.Env;

import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

import net.arna.jcraft.JCraft;
import net.arna.jcraft.api.component.living.CommonStandComponent;
import net.arna.jcraft.api.registry.JItemRegistry;
import net.arna.jcraft.api.registry.JStandTypeRegistry;
import net.arna.jcraft.api.serverconfig.ConfigOption;
import net.arna.jcraft.api.serverconfig.IntOption;
import net.arna.jcraft.api.stand.StandEntity;
import net.arna.jcraft.api.stand.StandType;
import net.arna.jcraft.common.util.CooldownType;
import net.arna.jcraft.common.util.JUtils;
import net.arna.jcraft.platform.JComponentPlatformUtils;
import net.evrarex.scr.SCRConfig;
import net.evrarex.scr.SCRMod;
import net.evrarex.scr.boss.RequiemBossEntity;
import net.evrarex.scr.client.SCRClientHooks;
import net.evrarex.scr.move.SCRSmokeAction;
import net.evrarex.scr.platform.SCRPlatform;
import net.evrarex.scr.registry.SCRItems;
import net.evrarex.scr.registry.SCRStandTypes;
import net.evrarex.scr.stand.SilverChariotRequiemEntity;
import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

public class RequiemArrowItem extends Item {
    /**
     * Key in the arrow entity's extra data that holds the thrower's UUID. tickHit drops arrows
     * that lack this key and never hits the entity whose UUID matches it.
     */
    private static final String THROWER = "jcraft_scr_thrower";

    public RequiemArrowItem(Properties properties) {
        super(properties);
    }

    /**
     * On the server, when the player's stand is Silver Chariot Requiem without an arrow, this
     * hands the arrow to the stand. It marks the user as holding the arrow, stores its wear, plays
     * a sound and uses up one item unless the player is in creative mode. In every other case it
     * passes.
     */
    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        if (!level.f_46443_ && JComponentPlatformUtils.getStandComponent(player).getType() == SCRStandTypes.SILVER_CHARIOT_REQUIEM.get() && !SilverChariotRequiemEntity.userHasArrow(player)) {
            SilverChariotRequiemEntity.setUserHasArrow(player, true);
            // Counts this use into the stored wear. With maxUses 3 and a fresh stack, wear becomes
            // 1; with unlimited uses (maxUses 0 or less) it stays 0.
            int wear = wear(stack) + (maxUses() > 0 ? 1 : 0);
            SilverChariotRequiemEntity.setUserArrowWear(player, wear);
            level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(), SoundEvents.f_11700_, SoundSource.PLAYERS, 1.0F, 1.2F);
            SCRMod.ability("Flecha: {} se la da a su Requiem", player.m_7755_().getString());
            if (!player.m_7500_()) stack.m_41774_(1);
            return InteractionResultHolder.m_19090_(stack);
        }
        return InteractionResultHolder.m_19098_(stack);
    }

    /**
     * Throws a held Requiem Arrow while the player's stand is out and
     * isn't a Requiem that already carries one.
     *
     * @return true if an arrow was thrown
     */
    public static boolean tryToss(ServerPlayer player) {
        StandEntity<?, ?> stand = JUtils.getStand(player);
        // Fails when no stand is summoned, or when the stand is a Requiem that already carries the
        // arrow.
        if (stand == null || stand instanceof SilverChariotRequiemEntity scr && scr.hasArrow()) return false;
        // The main hand is chosen first when both hands hold an arrow.
        InteractionHand hand = player.m_21205_().m_41720_() instanceof RequiemArrowItem
                ? InteractionHand.MAIN_HAND
                : player.m_21206_().m_41720_() instanceof RequiemArrowItem ? InteractionHand.OFF_HAND : null;
        if (hand == null) return false;
        if (JComponentPlatformUtils.getCooldowns(player).getCooldown(CooldownType.STAND_TOSS) > 0) return false;
        // Tosses a copy of the held stack, so the arrow's wear travels with the entity; the hand
        // is then emptied separately.
        ItemEntity arrow = BossArrowItem.toss(player.m_284548_(), player, player.m_21120_(hand).m_41777_());
        // For 40 ticks the thrown arrow cannot be picked up.
        arrow.m_32010_(40);
        // Registers the entity so tickHit checks it for hits.
        FLYING.add(arrow);
        player.m_21008_(hand, ItemStack.f_41583_);
        // Sets a 20-tick STAND_TOSS cooldown; the check above rejects tosses while it is above
        // zero.
        JComponentPlatformUtils.getCooldowns(player).setCooldown(CooldownType.STAND_TOSS, 20);
        SCRMod.ability("Flecha Requiem: {} la lanza", player.m_7755_().getString());
        return true;
    }

    /** In-flight arrows, proximity-checked by {@link #tickHit}. */
    private static final Set<ItemEntity> FLYING = Collections.newSetFromMap(new WeakHashMap<>());

    private static final float HIT_DAMAGE = 6.0F;

    /**
     * Checks whether a thrown arrow hits the target. A hit deals damage,
     * and a Silver Chariot user struck by it becomes Requiem.
     */
    public static void tickHit(LivingEntity target) {
        // Exits early when nothing is in flight. Stands and the Requiem boss are never hit.
        if (FLYING.isEmpty() || target instanceof StandEntity || target instanceof RequiemBossEntity) return;
        if (target instanceof Player p && p.m_5833_()) return;
        // Prunes arrows that were removed, have landed or have lost their thrower key. This way a
        // landed arrow stops counting as a throw.
        FLYING.removeIf(arrow -> arrow.m_213877_() || arrow.m_20096_() || !SCRPlatform.data(arrow).m_128403_(THROWER));
        // Grows the target's box by 0.5 on every side, so an arrow passing just beside the target
        // still counts.
        AABB box = target.m_20191_().m_82400_(0.5);
        ItemEntity arrow = null;
        for (ItemEntity a : FLYING) {
            // An arrow must be in the same level, move faster than 0.4 blocks per tick
            // horizontally (0.16 is the squared value, so an arrow drifting at 0.3 misses) and
            // overlap the grown box. The first arrow that matches wins.
            if (a.m_9236_() == target.m_9236_()
                    && a.m_20184_().m_165925_() > 0.16
                    && box.m_82381_(a.m_20191_())
                    // never on the thrower
                    && !target.m_20148_().equals(SCRPlatform.data(a).m_128342_(THROWER))) {
                arrow = a;
                break;
            }
        }
        if (arrow == null) return;
        ServerLevel level = (ServerLevel) target.m_9236_();
        // Null when the thrower is not a player in this level; the damage then has no attacking
        // player.
        Player thrower = level.m_46003_(SCRPlatform.data(arrow).m_128342_(THROWER));
        // Skips the thrower's own stand; the arrow stays in FLYING and keeps flying.
        if (thrower != null && JUtils.getStand(thrower) == target) return;
        // Removing both the set entry and the key makes each arrow hit at most once. The arrow
        // then pops up slightly and gets a 20-tick pickup delay.
        FLYING.remove(arrow);
        SCRPlatform.data(arrow).m_128473_(THROWER);
        arrow.m_20256_(new Vec3(0, 0.15, 0));
        arrow.m_32010_(20);

        // The damage source names the arrow as the direct cause and the thrower, possibly null, as
        // the attacker.
        DamageSource src = level.m_269111_().m_269390_(arrow, thrower);
        target.m_6469_(src, HIT_DAMAGE);
        level.m_6263_(null, target.m_20185_(), target.m_20186_(), target.m_20189_(), SoundEvents.f_12514_, SoundSource.PLAYERS, 1.0F, 0.8F);
        SCRMod.ability("Flecha Requiem: le pega a {} ({} de daño)", target.m_7755_().getString(), HIT_DAMAGE);

        // a Silver Chariot user becomes Requiem
        if (target instanceof ServerPlayer player) {
            CommonStandComponent comp = JComponentPlatformUtils.getStandComponent(player);
            // Only a player whose stand is plain Silver Chariot evolves; anyone else just takes
            // the damage.
            if (comp.getType() != JStandTypeRegistry.SILVER_CHARIOT.get()) return;
            StandType requiem = SCRStandTypes.SILVER_CHARIOT_REQUIEM.get();
            // becomes Requiem without holding the arrow
            comp.setTypeAndSkin(requiem, 0, false);
            // Re-reads the type, so if the change did not take effect, nothing further happens.
            if (comp.getType() != requiem) return;
            // Unlike using the arrow from the hand, being pierced leaves the Requiem without the
            // arrow.
            SilverChariotRequiemEntity.setUserHasArrow(player, false);
            SCRSmokeAction.puff(level, player.m_20182_().m_82520_(0, 1, 0), 20, 0.4);
            player.m_5661_(Component.m_237115_("message.jcraft_scr.requiem_arrow.pierced")
                    .m_130940_(ChatFormatting.LIGHT_PURPLE), true);
            SCRMod.ability("Flecha Requiem: le pega a {}; su Silver Chariot se vuelve Requiem sin Flecha", player.m_7755_().getString());
            // replace the old stand entity with a freshly summoned one
            StandEntity<?, ?> stand = comp.getStand();
            // The old stand entity is discarded and detached first, so the summon that follows
            // starts from no stand.
            if (stand != null) {
                stand.m_146870_();
                comp.setStand(null);
            }
            JCraft.summon(level, player);
        }
    }

    /**
     * Runs the loose-arrow tick on the server. Returns false so the
     * normal item entity update still runs.
     */
    @Override
    public boolean onEntityItemUpdate(ItemStack stack, ItemEntity entity) {
        if (entity.m_9236_() instanceof ServerLevel level) BossArrowItem.tickLoose(level, entity);
        return false;
    }

    /** Uses already spent, stored on the item; 0 means fresh. */
    private static final String WEAR = "jcraft_scr_wear";

    /**
     * Stacks with no tag, or a tag without the key, read as 0.
     */
    public static int wear(ItemStack stack) {
        return stack.m_41782_() ? stack.m_41783_().m_128451_(WEAR) : 0;
    }

    /** An arrow with the given wear, or the spent tip if it's out of uses. */
    public static ItemStack withWear(int wear) {
        // With maxUses 3, wear 3 gives the tip, while wear 2 gives an arrow tagged with 2. Wear 0
        // leaves the stack untagged, like a fresh arrow.
        if (spent(wear)) return tip();
        ItemStack stack = new ItemStack(SCRItems.REQUIEM_ARROW.get());
        if (wear > 0) stack.m_41784_().m_128405_(WEAR, wear);
        return stack;
    }

    /** Uses every arrow can take; zero or less means unlimited. */
    public static int maxUses() {
        // On the client thread this prefers the synced JCraft config option when it exists as an
        // IntOption. Otherwise, and always on the server, it uses the local config.
        return Platform.getEnvironment() == Env.CLIENT && SCRClientHooks.onClientThread()
                ? ConfigOption.getOption(SCRMod.id("mechanics_arrow_uses")) instanceof IntOption synced
                ? synced.getValue() : SCRConfig.get(SCRConfig.ARROW_USES)
                : SCRConfig.get(SCRConfig.ARROW_USES);
    }

    public static boolean spent(int wear) {
        // With maxUses 0 or less, nothing is ever spent. With maxUses 3, wear 3 or more is spent.
        return maxUses() > 0 && wear >= maxUses();
    }

    /** What a spent arrow turns into. */
    public static ItemStack tip() {
        // Returns JCraft's own Requiem Arrow item, not this one.
        return new ItemStack(JItemRegistry.REQUIEM_ARROW.get());
    }

    @Override
    public boolean m_142522_(ItemStack stack) {
        // The bar shows only when uses are limited and at least one use has been spent.
        return maxUses() > 0 && wear(stack) > 0;
    }

    @Override
    public int m_142158_(ItemStack stack) {
        // Width out of 13: with maxUses 3 and wear 1, this is round(13 - 4.33) = 9. Math.max(1, …)
        // keeps the divisor at least 1 when uses are unlimited.
        return Math.max(0, Math.round(13.0F - 13.0F * wear(stack) / Math.max(1, maxUses())));
    }

    @Override
    public int m_142159_(ItemStack stack) {
        float left = Math.max(0.0F, 1.0F - (float) wear(stack) / Math.max(1, maxUses()));
        // Hue runs from 1/3 (green) at full down to 0 (red) when empty. With wear 2 of 3, left is
        // 1/3 and the hue is 1/9.
        return Mth.m_14169_(left / 3.0F, 1.0F, 1.0F);
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.m_237115_("item.jcraft_scr.requiem_arrow.desc").m_130940_(ChatFormatting.LIGHT_PURPLE));
        // The remaining-uses line appears only when uses are limited; with 3 uses and wear 1 it
        // shows 2 of 3.
        if (maxUses() > 0) {
            tooltip.add(Component.m_237110_("item.jcraft_scr.requiem_arrow.uses", maxUses() - wear(stack), maxUses()).m_130940_(ChatFormatting.GOLD));
        }
        tooltip.add(Component.m_237115_("item.jcraft_scr.requiem_arrow.use").m_130940_(ChatFormatting.GRAY));
        tooltip.add(Component.m_237115_("item.jcraft_scr.requiem_arrow.toss").m_130940_(ChatFormatting.GRAY));
    }
}
