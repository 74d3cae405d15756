package net.evrarex.scr.client.hud;

import com.mojang.blaze3d.systems.RenderSystem;

import net.arna.jcraft.client.gui.hud.JCraftAbilityHud;
import net.evrarex.scr.SCRMod;
import net.evrarex.scr.client.RequiemFogClient;
import net.evrarex.scr.client.boss.RequiemBossBar;
import net.evrarex.scr.item.BossArrowItem;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;

/**
 * Indicador de la flecha del jefe, anclado a la ranura de habilidades de JCraft con el mismo
 * marco, vía {@link JCraftAbilityHud}.
 */
public final class ArrowHud {

    private static final ResourceLocation ON = SCRMod.id("textures/gui/requiem_arrow_hud_on.png");
    private static final ResourceLocation OFF = SCRMod.id("textures/gui/requiem_arrow_hud_off.png");

    private ArrowHud() {
    }

    public static void render(GuiGraphics g, float partialTick, int width, int height) {
        Minecraft mc = Minecraft.m_91087_();
        // No drawing without a player, while f_92062_ is set, or while the Requiem boss bar isn't
        // visible.
        if (mc.f_91074_ == null || mc.f_91066_.f_92062_ || !RequiemBossBar.requiemBarVisible()) {
            return;
        }
        // Solo con penumbra suficiente.
        if (RequiemFogClient.romeIntensity() <= 0.5F) {
            // The test is strict, so an intensity of exactly 0.5 still hides the indicator.
            return;
        }

        JCraftHudPos.Pos pos = JCraftHudPos.get();
        // In MIDDLE the slot sits at the JCraft x and y 80. Otherwise it moves 24 px right and
        // down to y 184.
        int hudX = JCraftAbilityHud.getHudX(width, 48) + (pos == JCraftHudPos.Pos.MIDDLE ? 0 : 24);
        int hudY = pos == JCraftHudPos.Pos.MIDDLE ? 80 : 184;

        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        JCraftAbilityHud.renderBorder(g, hudX, hudY);
        // Ícono de 18px dentro del borde.
        RenderSystem.enableBlend();
        g.m_280163_(holdsBossArrow(mc.f_91074_) ? ON : OFF, hudX + 2, hudY + 2, 0.0F, 0.0F, 18, 18, 18, 18);
        RenderSystem.disableBlend();
    }

    /**
     * ¿Hay una flecha del jefe en el inventario del jugador? Se pregunta por el ítem, no por su nombre.
     */
    public static boolean holdsBossArrow(Player player) {
        Inventory inv = player.m_150109_();
        // Every slot up to m_6643_ is checked. The first match returns.
        for (int i = 0; i < inv.m_6643_(); i++) {
            if (inv.m_8020_(i).m_41720_() instanceof BossArrowItem) return true;
        }
        return false;
    }
}
