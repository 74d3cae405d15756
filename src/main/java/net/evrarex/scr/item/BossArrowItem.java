package net.evrarex.scr.item;

import java.util.List;
import java.util.UUID;

import net.evrarex.scr.SCRMod;
import net.evrarex.scr.boss.RequiemBossEntity;
import net.evrarex.scr.platform.SCRPlatform;
import net.evrarex.scr.registry.SCRItems;
import net.evrarex.scr.world.RomeBossState;
import net.evrarex.scr.world.RomeZones;
import net.minecraft.ChatFormatting;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * La Flecha del jefe Requiem: guarda dueño, zona, dimensión y generación. Se lanza con clic, se atrapa al vuelo, se
 * deshace si queda vieja y vuelve al jefe si sale de Roma con ella.
 */
public class BossArrowItem extends Item {

    private static final String OWNER = "jcraft_scr_owner";
    private static final String ZONE = "jcraft_scr_zone";
    private static final String DIM = "jcraft_scr_dim";
    private static final String GEN = "jcraft_scr_gen";
    /** Clave en los datos del ítem lanzado con el UUID de quien lo lanzó. */
    public static final String THROWER = "jcraft_scr_thrower";
    private static final double TOSS_SPEED = 1.6;
    private static final double AIM_RANGE = 24.0;

    public BossArrowItem(Properties properties) { super(properties); }

    /**
     * With no zone, neither ZONE nor GEN is written, so stale() rejects this arrow at once.
     */
    public static ItemStack of(RequiemBossEntity boss) {
        ItemStack stack = new ItemStack(SCRItems.BOSS_ARROW.get());
        CompoundTag tag = stack.m_41784_();
        tag.m_128362_(OWNER, boss.m_20148_());
        tag.m_128359_(DIM, boss.m_9236_().m_46472_().m_135782_().toString());
        BoundingBox zone = boss.zone();
        if (zone != null) {
            // The six bounds are stored in the order stale() and inventoryTick pass back to the
            // BoundingBox constructor.
            tag.m_128385_(ZONE, new int[] {
                zone.m_162395_(), zone.m_162396_(), zone.m_162398_(), zone.m_162399_(), zone.m_162400_(), zone.m_162401_() });
            // GEN is written only on a ServerLevel. Otherwise it is absent and won't match
            // arrowGen.
            if (boss.m_9236_() instanceof ServerLevel level) {
                tag.m_128405_(GEN, RomeBossState.get(level).arrowGen(zone));
            }
        }
        return stack;
    }

    /** Copia marcada como muestra: no cuenta como Flecha viva. */
    public static ItemStack display(ItemStack arrow) {
        ItemStack copy = arrow.m_41777_();
        // An empty copy stays untagged, so isDisplay() is false for it.
        if (!copy.m_41619_()) copy.m_41784_().m_128379_("jcraft_scr_display", true);
        return copy;
    }

    public static boolean isDisplay(ItemStack stack) {
        return stack.m_41720_() instanceof BossArrowItem
            && stack.m_41782_() && stack.m_41783_().m_128471_("jcraft_scr_display");
    }

    /** Dueño de una Flecha, sin validar zona ni generación. */
    @Nullable
    public static UUID owner(ItemStack stack) {
        CompoundTag tag = stack.m_41783_();
        return tag != null && tag.m_128403_(OWNER) ? tag.m_128342_(OWNER) : null;
    }

    /** Suelta la Flecha como ítem en el mundo con el impulso dado. */
    public static ItemEntity drop(ServerLevel level, ItemStack stack, Vec3 at, Vec3 velocity) {
        ItemEntity item = new ItemEntity(level, at.f_82479_, at.f_82480_, at.f_82481_, stack,
            velocity.f_82479_, velocity.f_82480_, velocity.f_82481_);
        item.m_32010_(10);
        item.m_32064_();
        item.m_146915_(true);
        level.m_7967_(item);
        return item;
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        // A stale arrow is removed from the hand and nothing is thrown.
        if (level instanceof ServerLevel server && stale(server, stack)) {   //una copia vieja se deshace en la mano
            player.m_21008_(hand, ItemStack.f_41583_);
            return InteractionResultHolder.m_19100_(ItemStack.f_41583_);
        }
        if (level instanceof ServerLevel sl) {
            // The world gets a copy, and the hand is emptied below on both branches.
            toss(sl, player, stack.m_41777_());
            SCRMod.ability("Flecha: {} la lanza", player.m_7755_().getString());
        }
        player.m_21008_(hand, ItemStack.f_41583_);
        return InteractionResultHolder.m_19092_(ItemStack.f_41583_, level.f_46443_);
    }

    /** Coseno del cono de auto-apunte (8°). */
    private static final double AIM_COS = Math.cos(Math.toRadians(8.0));

    /**
     * Lanza la Flecha desde los ojos del jugador. Si otro jugador visible a menos de 24 bloques está dentro del cono de
     * mira, apunta a él.
     */
    public static ItemEntity toss(ServerLevel server, Player player, ItemStack stack) {
        Vec3 eye = player.m_146892_();
        Vec3 dir = player.m_20154_();
        Player best = null;
        // Starts at cos 8° ≈ 0.990, so only players within 8° of the look direction qualify. The
        // highest cosine, the one nearest the crosshair, wins.
        double bestCos = AIM_COS;
        for (Player p : server.m_6907_()) {
            if (p == player || p.m_5833_() || !p.m_6084_()) continue;
            // Squared distance against 24² = 576, the 24-block range.
            if (p.m_20280_(player) > AIM_RANGE * AIM_RANGE) continue;
            // Aim point is 60% of the target's height above its feet. Line of sight is tested only
            // for a candidate that beats the current best.
            double cos = p.m_20182_().m_82520_(0, p.m_20206_() * 0.6, 0).m_82546_(eye).m_82541_().m_82526_(dir);
            if (cos > bestCos && player.m_142582_(p)) { bestCos = cos; best = p; }
        }
        if (best != null) {
            Vec3 to = best.m_20182_().m_82520_(0, best.m_20206_() * 0.6, 0).m_82546_(eye);
            // Raises the aim by 6% of the distance before normalizing: at 20 blocks, 1.2 blocks
            // higher.
            dir = to.m_82520_(0, to.m_82553_() * 0.06, 0).m_82541_(); //algo más alto según la distancia, por la caída
        }
        // Spawns 0.4 ahead along the aim and 0.2 below the eye, moving 1.6 per tick.
        ItemEntity item = drop(server, stack, eye.m_82549_(dir.m_82490_(0.4)).m_82520_(0, -0.2, 0), dir.m_82490_(TOSS_SPEED));
        // Read by tickLoose() so the thrower can't catch their own throw.
        SCRPlatform.data(item).m_128362_(THROWER, player.m_20148_());
        server.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
            SoundEvents.f_12520_, SoundSource.PLAYERS, 1.0f, 1.3f);
        return item;
    }

    /** Partículas de la Flecha suelta y, en vuelo, la atrapa un jugador cercano que no sea quien la lanzó. */
    public static void tickLoose(ServerLevel server, ItemEntity item) {
        // 0.09 is 0.3 squared, so it counts as flying above 0.3 per tick.
        boolean flying = !item.m_20096_() && item.m_20184_().m_82556_() > 0.09;
        if (flying) {
            //estela en vuelo
            server.m_8767_(ParticleTypes.f_123810_,
                item.m_20185_(), item.m_20186_() + 0.2, item.m_20189_(), 1, 0.02, 0.02, 0.02, 0.0);
            server.m_8767_(ParticleTypes.f_175829_,
                item.m_20185_(), item.m_20186_() + 0.2, item.m_20189_(), 1, 0.05, 0.05, 0.05, 0.0);
        } else if (item.f_19797_ % 6 == 0) {
            //posada: una columna de partículas para ubicarla
            for (int i = 0; i < 3; i++) {
                // Three particles at heights 0.5, 1.4 and 2.3, each raised by up to 0.6, every 6
                // ticks.
                server.m_8767_(ParticleTypes.f_123810_,
                    item.m_20185_(), item.m_20186_() + 0.5 + i * 0.9 + server.f_46441_.m_188500_() * 0.6, item.m_20189_(),
                    1, 0.03, 0.1, 0.03, 0.01);
            }
        }
        CompoundTag data = SCRPlatform.data(item);
        // Only a flying arrow with a THROWER, which only toss() sets, can be caught. Arrows
        // dropped on death, logout or toss from the inventory never are.
        if (!flying || !data.m_128403_(THROWER)
                || !(item.m_32055_().m_41720_() instanceof BossArrowItem)) return;
        UUID thrower = data.m_128342_(THROWER);
        List<Player> near = server.m_6443_(Player.class, item.m_20191_().m_82400_(0.8),
            p -> p.m_6084_() && !p.m_5833_() && !p.m_20148_().equals(thrower));
        for (Player p : near) {
            // The next nearby player is tried if this one's inventory has no room. The item entity
            // is removed only after a successful add; if none fits, it keeps flying.
            if (p.m_150109_().m_36054_(item.m_32055_().m_41777_())) {   //si cabe en el inventario, la atrapa
                server.m_6263_(null, p.m_20185_(), p.m_20186_(), p.m_20189_(),
                    SoundEvents.f_12019_, SoundSource.PLAYERS, 0.8f, 0.7f);
                server.m_6263_(null, p.m_20185_(), p.m_20186_(), p.m_20189_(),
                    SoundEvents.f_12516_, SoundSource.PLAYERS, 1.0f, 1.4f);
                SCRMod.ability("Flecha: {} la atrapa al vuelo", p.m_7755_().getString());
                item.m_146870_();
                return;
            }
        }
    }

    /**
     * Una Flecha es vieja si le faltan dueño o zona, o si en esta dimensión su jefe murió o ya tiene otra generación de
     * Flecha. Las de otra dimensión no se juzgan aquí.
     */
    public static boolean stale(ServerLevel server, ItemStack stack) {
        CompoundTag tag = stack.m_41783_();
        int[] z = tag == null ? new int[0] : tag.m_128465_(ZONE);
        // Missing owner or zone counts as stale in any dimension. This check comes before the
        // dimension test.
        if (owner(stack) == null || z.length != 6) return true;
        // An arrow from another dimension is never stale here. inventoryTick sends it back
        // instead.
        if (!server.m_46472_().m_135782_().toString().equals(tag.m_128461_(DIM))) return false; //jefe de otra dimensión
        BoundingBox zone = new BoundingBox(z[0], z[1], z[2], z[3], z[4], z[5]);
        var state = RomeBossState.get(server);
        return state.isDead(zone) || tag.m_128451_(GEN) != state.arrowGen(zone);
    }

    @Override
    public boolean onEntityItemUpdate(ItemStack stack, ItemEntity entity) {
        // Display copies skip staleness and catching entirely.
        if (!(entity.m_9236_() instanceof ServerLevel server) || isDisplay(stack)) return false;
        // Ground copies are checked for staleness only every 10 ticks.
        if (entity.f_19797_ % 10 == 0 && stale(server, stack)) {
            SCRMod.ability("Flecha: una copia vieja en el suelo ({}) se deshace", entity.m_20183_().m_123344_());
            entity.m_146870_();
            return true;
        }
        tickLoose(server, entity);
        return entity.m_213877_();
    }

    @Override
    public void m_6883_(ItemStack stack, Level level, Entity holder, int slot, boolean selected) {
        if (!(level instanceof ServerLevel server)) return;
        //efecto breve mientras la lleva, renovado cada segundo
        if (holder.f_19797_ % 20 == 0 && holder instanceof Player p) {
            // Lasts 30 ticks and is renewed every 20, so it never lapses while held.
            p.m_7292_(new MobEffectInstance(MobEffects.f_19619_, 30, 0, false, false, false));
        }
        // The 20th tick repeats these conditions with logging and adds the leave-Rome check.
        if (holder.f_19797_ % 20 != 0) {   //entre chequeos completos solo se mira si quedó vieja
            if (stale(server, stack)) stack.m_41764_(0);
            return;
        }
        CompoundTag tag = stack.m_41783_();
        UUID owner = owner(stack);
        int[] z = tag == null ? new int[0] : tag.m_128465_(ZONE);
        if (owner == null || z.length != 6) {
            //sin dueño o sin zona: se deshace
            SCRMod.LOGGER.warn("[SCR] Flecha del jefe sin dueño o sin zona en {} (datos: {}): se deshace",
                holder.m_7755_().getString(), tag);
            stack.m_41764_(0);
            return;
        }
        BoundingBox zone = new BoundingBox(z[0], z[1], z[2], z[3], z[4], z[5]);
        boolean here = server.m_46472_().m_135782_().toString().equals(tag.m_128461_(DIM));
        if (here && RomeBossState.get(server).isDead(zone)) {
            stack.m_41764_(0);
            return;
        }
        if (here && tag.m_128451_(GEN) != RomeBossState.get(server).arrowGen(zone)) {
            stack.m_41764_(0);   //el jefe ya tiene otra generación de Flecha
            SCRMod.ability("Flecha: {} tenía una Flecha vieja (el jefe ya recuperó la suya); se deshace",
                holder.m_7755_().getString());
            return;
        }
        // Reached only by a live, current-generation arrow. Carrying it into another dimension or
        // outside the plan area removes it and notifies the owner boss.
        if (!here || !RomeZones.inPlan(zone.m_191961_(16), holder.m_20185_(), holder.m_20189_())) {
            //fuera de Roma o en otra dimensión: vuelve al jefe
            stack.m_41764_(0);
            RequiemBossEntity.arrowFlewBack(owner);
            if (holder instanceof ServerPlayer sp) {
                sp.m_5661_(Component.m_237115_(
                    "message.jcraft_scr.boss.arrow_flew").m_130940_(ChatFormatting.LIGHT_PURPLE), true);
            }
            SCRMod.ability("Flecha: {} salió de Roma con ella; vuelve volando al jefe",
                holder.m_7755_().getString());
        }
    }

    @Override
    public boolean m_5812_(ItemStack stack) {
        return true;
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.m_237115_("item.jcraft_scr.boss_arrow.desc").m_130940_(ChatFormatting.GRAY));
    }
}
