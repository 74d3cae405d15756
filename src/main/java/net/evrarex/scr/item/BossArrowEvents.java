package net.evrarex.scr.item;

import net.arna.jcraft.common.entity.projectile.ItemTossProjectile;
import net.evrarex.scr.SCRMod;
import net.evrarex.scr.ability.TurtleSwap;
import net.evrarex.scr.registry.SCRItems;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

/**
 * Eventos de la Flecha del jefe: al morir o salir del juego el jugador la suelta, al tirarla queda marcada, y las
 * copias viejas que aparecen en contenedores se deshacen.
 */
public final class BossArrowEvents {
    private BossArrowEvents() {}

    /** Al morir, el jugador suelta sus Flechas. */
    public static void onDeath(LivingEntity entity) {
        // Only ServerPlayer instances drop their arrows; any other entity is ignored.
        if (entity instanceof ServerPlayer p) dropAll(p, "murió");
    }

    /** Al salir del juego, el jugador suelta sus Flechas. */
    public static void onLogout(Player player) {
        if (player instanceof ServerPlayer p) dropAll(p, "salió del juego");
    }

    /** Tirarla del inventario: el ítem suelto recibe las mismas marcas que una Flecha soltada. */
    public static void onToss(ItemEntity item) {
        if (item.m_32055_().m_150930_(SCRItems.BOSS_ARROW.get())) {
            // These are the same two marks drop() applies, but without its pickup delay of 10 and
            // without a THROWER entry, so this item can't be caught in flight.
            item.m_32064_();
            item.m_146915_(true);
        }
    }

    /** Impide que entren al mundo las copias de muestra de la Flecha o del TurtleSwap. */
    public static boolean blocksJoin(Entity entity) {
        // An entity carrying no item is checked with the empty stack.
        ItemStack stack = entity instanceof ItemEntity ie ? ie.m_32055_()
            : entity instanceof ItemTossProjectile tp ? tp.getItem()
            : ItemStack.f_41583_;
        return BossArrowItem.isDisplay(stack)
            || TurtleSwap.isDisplay(stack);
    }

    /**
     * Al abrir un contenedor, las copias viejas de la Flecha que haya en él se deshacen. El inventario propio no se
     * toca aquí.
     */
    public static void onOpen(Player player, AbstractContainerMenu menu) {
        if (!(player instanceof ServerPlayer p)) return;
        for (Slot slot : menu.f_38839_) {
            if (slot.f_40218_ == p.m_150109_()) continue;   //el inventario propio lo revisa inventoryTick
            // stale() also removes arrows missing an owner or zone. Arrows from another dimension
            // stay in the container.
            if (slot.m_7993_().m_41720_() instanceof BossArrowItem
                    && BossArrowItem.stale(p.m_284548_(), slot.m_7993_())) {
                slot.m_5852_(ItemStack.f_41583_);
                SCRMod.ability("Flecha: {} abre un contenedor con una copia vieja; se deshace", p.m_7755_().getString());
            }
        }
    }

    public static void dropAll(ServerPlayer p, String why) {
        Inventory inv = p.m_150109_();
        // Every slot is scanned, so several arrows are each dropped and logged separately.
        for (int i = 0; i < inv.m_6643_(); i++) {
            ItemStack stack = inv.m_8020_(i);
            if (stack.m_150930_(SCRItems.BOSS_ARROW.get())) {
                // The slot is emptied before the stack goes into the world, so the arrow is never
                // in both places.
                inv.m_6836_(i, ItemStack.f_41583_);
                BossArrowItem.drop(p.m_284548_(), stack, p.m_20182_().m_82520_(0.0, 0.5, 0.0), new Vec3(0.0, 0.2, 0.0));
                SCRMod.ability("Flecha: {} {} y la suelta", p.m_7755_().getString(), why);
            }
        }
    }
}
