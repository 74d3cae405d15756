/*
 * Draws a light orb as three nested translucent spheres around the middle of its bounding box, all
 * scaled by a shared sine pulse. It is culled for every viewer except the local player who owns
 * it. sphere builds each shell from latitude and longitude bands, and vertex turns one band corner
 * into a point on the sphere.
 */
package net.evrarex.scr.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.evrarex.scr.entity.LightOrbEntity;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.inventory.InventoryMenu;

import org.joml.Matrix4f;

/**
 * Draws a {@link LightOrbEntity} as a pulsing glow of three translucent
 * spheres, visible only to its owner.
 */
public class LightOrbRenderer extends EntityRenderer<LightOrbEntity> {

    /**
     * 10 latitude by 16 longitude bands give 160 quads per sphere, 480 for the three shells.
     */
    private static final int STACKS = 10;
    private static final int SLICES = 16;

    public LightOrbRenderer(final EntityRendererProvider.Context context) {
        super(context);
    }

    // Only the owner sees their orb.
    @Override
    public boolean m_5523_(final LightOrbEntity orb, final Frustum frustum, final double x, final double y, final double z) {
        // Both checks must pass, so the owner still loses the orb when it is out of view.
        return SCRClientHooks.isLocalPlayer(orb.getOwnerId()) && super.m_5523_(orb, frustum, x, y, z);
    }

    @Override
    public void m_7392_(final LightOrbEntity orb, final float yaw, final float partialTick,
                        final PoseStack pose, final MultiBufferSource buffers, final int packedLight) {
        final float age = orb.f_19797_ + partialTick;
        // The radius factor swings between 0.88 and 1.12, one cycle about every 25 ticks (2π /
        // 0.25).
        final float pulse = 1f + 0.12f * Mth.m_14031_(age * 0.25f);
        pose.m_85836_();
        // Centres the spheres at half the orb's bounding-box height.
        pose.m_252880_(0, orb.m_20206_() / 2f, 0);

        final VertexConsumer consumer = buffers.m_6299_(RenderType.m_110502_());
        final Matrix4f m = pose.m_85850_().m_252922_();
        sphere(consumer, m, 0.13f * pulse, 1.0f, 0.98f, 0.90f, 0.95f); // white-hot core
        sphere(consumer, m, 0.21f * pulse, 1.0f, 0.90f, 0.60f, 0.35f); // pearly shell
        sphere(consumer, m, 0.32f * pulse, 1.0f, 0.85f, 0.50f, 0.12f); // gleaming corona
        pose.m_85849_();

        // Runs after the pop, so the base rendering sees the unshifted pose stack.
        super.m_7392_(orb, yaw, partialTick, pose, buffers, packedLight);
    }

    private static void sphere(final VertexConsumer consumer, final Matrix4f m, final float radius,
                               final float r, final float g, final float b, final float a) {
        for (int i = 0; i < STACKS; i++) {
            // Latitude runs from -π/2 at the bottom pole to π/2 at the top. Each cell's four
            // corners are emitted in order as one quad.
            final float lat0 = (float) Math.PI * i / STACKS - (float) Math.PI / 2;
            final float lat1 = (float) Math.PI * (i + 1) / STACKS - (float) Math.PI / 2;
            for (int j = 0; j < SLICES; j++) {
                final float lon0 = 2 * (float) Math.PI * j / SLICES;
                final float lon1 = 2 * (float) Math.PI * (j + 1) / SLICES;
                vertex(consumer, m, radius, lat0, lon0, r, g, b, a);
                vertex(consumer, m, radius, lat0, lon1, r, g, b, a);
                vertex(consumer, m, radius, lat1, lon1, r, g, b, a);
                vertex(consumer, m, radius, lat1, lon0, r, g, b, a);
            }
        }
    }

    private static void vertex(final VertexConsumer consumer, final Matrix4f m, final float radius,
                               final float lat, final float lon, final float r, final float g, final float b, final float a) {
        final float cos = Mth.m_14089_(lat);
        // Converts spherical to Cartesian: y is the sine of the latitude, and x and z share its
        // cosine, so lat = π/2 gives the top pole (0, radius, 0).
        consumer.m_252986_(m, radius * cos * Mth.m_14089_(lon), radius * Mth.m_14031_(lat), radius * cos * Mth.m_14031_(lon))
                .m_85950_(r, g, b, a)
                .m_5752_();
    }

    @Override
    public ResourceLocation m_5478_(final LightOrbEntity orb) {
        // The spheres are drawn with RenderType.m_110502_(), which takes no texture argument.
        return InventoryMenu.f_39692_;
    }
}
