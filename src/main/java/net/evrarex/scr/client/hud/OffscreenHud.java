package net.evrarex.scr.client.hud;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.math.Axis;

import net.evrarex.scr.SCRMod;
import net.evrarex.scr.entity.LightOrbEntity;
import net.evrarex.scr.item.BossArrowItem;
import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

/**
 * Indicadores en el borde de pantalla hacia las luces propias y las flechas del jefe tiradas que
 * quedan FUERA del encuadre. Lo que ya entra en pantalla no se marca.
 *
 * La dirección sale proyectando el punto sobre los ejes de la cámara.
 */
public final class OffscreenHud {

    private static final ResourceLocation LIGHT = SCRMod.id("textures/gui/offscreen_light.png");
    private static final ResourceLocation ARROW = SCRMod.id("textures/gui/offscreen_arrow.png");
    private static final int SIZE = 12;
    /** Margen en píxeles respecto al borde de la pantalla. */
    private static final int MARGIN = 14;
    /**
     * Compared squared: 64 blocks means a squared distance of 4096.
     */
    private static final double RANGE = 64.0;

    private OffscreenHud() {
    }

    public static void render(GuiGraphics g, float partialTick, int width, int height) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null || mc.f_91073_ == null || mc.f_91066_.f_92062_) {
            return;
        }
        Camera camera = mc.f_91063_.m_109153_();
        for (Entity e : mc.f_91073_.m_104735_()) {
            ResourceLocation tex;
            // Only orbs whose owner id equals the local player's m_19879_.
            if (e instanceof LightOrbEntity orb && orb.getOwnerId() == mc.f_91074_.m_19879_()) {
                tex = LIGHT;                                            // luz propia
            } else if (e instanceof ItemEntity item && item.m_32055_().m_41720_() instanceof BossArrowItem) {
                tex = ARROW;                                            // ítem de la flecha del jefe
            } else {
                continue;
            }
            if (e.m_20280_(mc.f_91074_) > RANGE * RANGE) {
                continue;
            }
            // Aims at the middle of the entity's height, at its interpolated position.
            pointAt(g, mc, camera, e.m_20318_(partialTick).m_82520_(0, e.m_20206_() / 2F, 0), tex, width, height);
        }
    }

    private static void pointAt(GuiGraphics g, Minecraft mc, Camera camera, Vec3 target, ResourceLocation tex,
                                int width, int height) {
        Vec3 rel = target.m_82546_(camera.m_90583_());
        Vector3f look = camera.m_253058_(); // hacia dónde mira
        Vector3f up = camera.m_253028_();
        Vector3f left = camera.m_252775_();
        double forward = rel.f_82479_ * look.x() + rel.f_82480_ * look.y() + rel.f_82481_ * look.z();
        // Negating the left and up axes gives screen-right and screen-down. Forward is the depth
        // along the look vector.
        double right = -(rel.f_82479_ * left.x() + rel.f_82480_ * left.y() + rel.f_82481_ * left.z()); // positivo = a la derecha
        double down = -(rel.f_82479_ * up.x() + rel.f_82480_ * up.y() + rel.f_82481_ * up.z());

        double halfW = width / 2.0, halfH = height / 2.0;

        // Si ya entra en pantalla no hay nada que indicar.
        if (forward > 0.1) {
            double fov = mc.f_91066_.m_231837_().m_231551_()
                    * Mth.m_14139_(mc.f_91066_.m_231925_().m_231551_(), 1.0, mc.f_91074_.m_108565_());
            double tan = Math.tan(Math.toRadians(fov) / 2.0);
            // The FOV is vertical, so both axes scale by halfH. Example: tan 1, right 2, forward 4
            // gives sx = halfW + 0.5 * halfH.
            double sx = halfW + right / forward / tan * halfH, sy = halfH + down / forward / tan * halfH;
            // A point in the MARGIN band along the edge still gets a marker.
            if (sx > MARGIN && sx < width - MARGIN && sy > MARGIN && sy < height - MARGIN) {
                return;
            }
        }

        // Dirección en pantalla: lateral, invirtiendo el vertical cuando el objetivo está detrás.
        double dx = right;
        // Behind the camera, -forward is positive and pushes the marker toward the bottom edge.
        // Example: down -1, forward -5 gives dy 5.
        double dy = forward < 0 ? Math.max(down, 0) - forward : down;
        double len = Math.sqrt(dx * dx + dy * dy);
        dx /= len < 1e-4 ? 1 : len; dy /= len < 1e-4 ? 1 : len;
        // A degenerate direction falls back to straight down.
        if (len < 1e-4) { dx = 0; dy = 1; }

        // Clavada al margen del borde, sobre la dirección que ocupa.
        double t = Math.min(dx == 0 ? Double.MAX_VALUE : (halfW - MARGIN) / Math.abs(dx),
                dy == 0 ? Double.MAX_VALUE : (halfH - MARGIN) / Math.abs(dy));
        float px = (float) (halfW + dx * t), py = (float) (halfH + dy * t);

        g.m_280168_().m_85836_();
        // Giro en 2D sobre la pantalla, para que la punta siga la dirección calculada.
        g.m_280168_().m_252880_(px, py, 0);
        // The angle is 0 for straight up (dy = -1) and grows toward +dx.
        g.m_280168_().m_252781_(Axis.f_252403_.m_252961_((float) Math.atan2(dx, -dy)));
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        g.m_280163_(tex, -SIZE / 2, -SIZE / 2, 0.0F, 0.0F, SIZE, SIZE, SIZE, SIZE);
        RenderSystem.disableBlend();
        g.m_280168_().m_85849_();
    }
}
