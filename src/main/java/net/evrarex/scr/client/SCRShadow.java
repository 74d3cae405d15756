package net.evrarex.scr.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.evrarex.scr.SCRConfig;
import net.evrarex.scr.SCRMod;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

/**
 * Sombra alargada del Stand, CLIENTE: un quad sobre el suelo bajo los pies,
 * estirado en la dirección cámara→pies girada {@link #SIDE_ANGLE}. Se activa o
 * desactiva con el config.
 */
public final class SCRShadow {
    private static final ResourceLocation TEXTURE = ResourceLocation.m_135820_("textures/misc/shadow.png");
    /** Medio ancho de la sombra (lados). */
    private static final float WIDTH = 0.5F;
    /** Largo de la sombra hacia adelante. */
    private static final float LENGTH = 3.2F;
    /** Cuánto arranca la sombra por detrás de los pies. */
    private static final float BACK = 0.3F;
    private static final float ALPHA = 0.65F;
    /** Giro de la sombra respecto a la dirección cámara→pies (propiedad scr.autotest.shadowAngle, 40° por defecto). */
    private static final double SIDE_ANGLE = Math.toRadians(Double.parseDouble(
            System.getProperty("scr.autotest.shadowAngle", "40")));
    private static final boolean DEBUG = Boolean.getBoolean("scr.autotest.shadowLog");

    private SCRShadow() {
    }

    /** Dibuja la sombra de {@code entity} si no es invisible y está activada en el config. */
    public static void render(Entity entity, float partialTick, PoseStack pose,
                              MultiBufferSource buffers) {
        if (entity.m_20145_() || !SCRConfig.get(SCRConfig.STAND_SHADOW)) {
            return;
        }
        Vec3 feet = entity.m_20318_(partialTick);
        // Boxed so that null can mean "no ground within reach".
        Double ground = groundBelow(entity.m_9236_(), feet);
        // Logs at most once every 40 ticks per entity.
        if (DEBUG && entity.f_19797_ % 40 == 0) {
            net.evrarex.scr.SCRMod.LOGGER.info("[SCR-SHADOW] {} pies={} suelo={}",
                    entity.m_6095_(), feet, ground);
        }
        if (ground == null) {
            return;
        }
        // Dirección horizontal cámara→pies, girada SIDE_ANGLE para que caiga a un lado.
        Vec3 eye = Minecraft.m_91087_().f_91063_.m_109153_().m_90583_();
        double dx = feet.f_82479_ - eye.f_82479_;
        double dz = feet.f_82481_ - eye.f_82481_;
        double len = Math.sqrt(dx * dx + dz * dz);
        // With the camera straight above the feet the direction is undefined. +Z is used so the
        // quad never collapses.
        if (len < 0.001) {
            dx = 0;
            dz = 1;
        } else {
            dx /= len;
            dz /= len;
        }
        double cos = Math.cos(SIDE_ANGLE);
        double sin = Math.sin(SIDE_ANGLE);
        // 2D rotation by SIDE_ANGLE. Example: (0, 1) at 40° gives (-0.643, 0.766).
        double rx = dx * cos - dz * sin;
        double rz = dx * sin + dz * cos;
        dx = rx; // dirección nueva: XZ unitaria desde los pies hacia el costado
        dz = rz;
        // Sistema local de la sombra: `ux/uz` = a LO LARGO (el "frente"), `sx/sz` = a
        // lo ANCHO (perpendicular). Va de -BACK (detrás de los pies) a LENGTH delante.
        float ux = (float) dx;
        float uz = (float) dz;
        // Perpendicular (-uz, ux) scaled to the half width, so the full shadow is 1.0 wide.
        float sx = -uz * WIDTH;
        float sz = ux * WIDTH;
        // Relative to the feet because the pose is at the entity origin. The +0.015 lift keeps the
        // quad from z-fighting the ground.
        float y = (float) (ground - feet.f_82480_) + 0.015F;

        // Push and pop are paired, so the model drawn afterwards gets the pose unchanged.
        pose.m_85836_();
        Matrix4f m = pose.m_85850_().m_252922_();
        Matrix3f n = pose.m_85850_().m_252943_();
        VertexConsumer vc = buffers.m_6299_(RenderType.m_110485_(TEXTURE));
        // UV: u a lo ancho, v a lo largo.
        float bx = -ux * BACK, bz = -uz * BACK;          // borde trasero, un poco detrás de los pies
        float ex = ux * LENGTH, ez = uz * LENGTH;        // borde delantero
        vertex(vc, m, n, bx - sx, y, bz - sz, 0, 0); // atrás-izq
        vertex(vc, m, n, bx + sx, y, bz + sz, 1, 0); // atrás-der
        vertex(vc, m, n, ex + sx, y, ez + sz, 1, 1); // adelante-der
        vertex(vc, m, n, ex - sx, y, ez - sz, 0, 1); // adelante-izq
        pose.m_85849_();
    }

    private static void vertex(VertexConsumer vc, Matrix4f m, Matrix3f n,
                               float x, float y, float z, float u, float v) {
        // Drawn at full light with an upward normal, so surrounding light never changes the
        // shadow's darkness.
        vc.m_252986_(m, x, y, z).m_85950_(1, 1, 1, ALPHA).m_7421_(u, v)
                .m_86008_(OverlayTexture.f_118083_).m_85969_(15728880)
                .m_252939_(n, 0, 1, 0).m_5752_();
    }

    /**
     * Altura de la primera superficie de colisión en los tres bloques bajo los
     * pies que no quede más de 0.25 por encima de ellos, o null si no hay.
     */
    private static Double groundBelow(Level level, Vec3 feet) {
        // Starting 0.2 above the feet lets a partial block the feet stand in count. Example: feet
        // at 64.5 on a slab topped at 64.5 returns 64.5.
        BlockPos start = BlockPos.m_274561_(feet.f_82479_, feet.f_82480_ + 0.2, feet.f_82481_);
        for (int i = 0; i <= 2; i++) {
            BlockPos pos = start.m_6625_(i);
            VoxelShape shape = level.m_8055_(pos).m_60812_(level, pos);
            if (shape.m_83281_()) {
                continue;
            }
            // Top of the collision shape in world Y.
            double top = pos.m_123342_() + shape.m_83297_(Direction.Axis.Y);
            // La tapa tiene que estar a la altura de los pies (≤ +0.25): descarta
            // colisiones más altas, como las de vallas y muros (1.5).
            if (top <= feet.f_82480_ + 0.25) {
                return top;
            }
        }
        return null;
    }
}
