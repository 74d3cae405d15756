/*
 * Renders the Silver Chariot Requiem stand by configuring the shared stand renderer through its
 * builder. The builder picks a render type per frame, runs a pre-render step that can cap alpha,
 * and swaps in the Requiem model renderer and animator. It also adds the glow and arrow layers.
 * Model and texture are the same fixed resources for every stand instance. Each frame the
 * elongated ground shadow is drawn first, then the base render runs.
 */
package net.evrarex.scr.client;

import net.arna.jcraft.client.renderer.entity.stands.StandEntityRenderer;
import net.evrarex.scr.SCRMod;
import net.evrarex.scr.registry.SCRStandTypes;
import net.evrarex.scr.stand.SilverChariotRequiemEntity;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;

public class SilverChariotRequiemRenderer extends StandEntityRenderer<SilverChariotRequiemEntity> {
    public static final ResourceLocation MODEL = SCRMod.id("geo/silver_chariot_requiem.geo.json");
    public static final ResourceLocation TEXTURE = SCRMod.id("textures/entity/silver_chariot_requiem.png");

    public SilverChariotRequiemRenderer(EntityRendererProvider.Context context) {
        super(
                context,
                builder -> builder
                        // Propio en 1ª persona, fuera de ataque y con alpha baja → render-type
                        // de StandEntityRenderer; si no, el render-type fijo de la textura.
                        .setRenderType(stand -> SCRGlowLayer.isOwnFirstPersonClose(stand)
                                ? renderTypeOf(stand, TEXTURE)
                                : RenderType.m_110473_(TEXTURE))
                        .setPrerenderEntry(pc -> {
                            // The base pre-render runs first, so the cap below acts on the alpha
                            // it produces.
                            StandEntityRenderer.preRenderEntry().apply(pc);
                            // En ataque propio en 1ª persona, alpha como mucho 0.5.
                            if (SCRGlowLayer.isOwnFirstPersonAttack(pc.animatable())) {
                                // Math.min only lowers alpha: 0.8 becomes 0.5, while 0.3 stays
                                // 0.3.
                                pc.setAlpha(Math.min(pc.alpha(), 0.5F));
                            }
                            return pc;
                        })
                        .setModelRenderer(SCRModelRenderer::new)
                        .setAnimatorProvider(SCRAnimator::new)
                        .addRenderLayer(new SCRGlowLayer<>())
                        .addRenderLayer(new SCRArrowLayer<>())
                ,
                stand -> MODEL,
                stand -> TEXTURE,
                SCRStandTypes.SILVER_CHARIOT_REQUIEM.get(),
                false,
                false,
                0.0F, 0.0F,
                90.0F
        );
    }

    @Override
    public void m_7392_(SilverChariotRequiemEntity stand, float yaw, float partialTick,
                        com.mojang.blaze3d.vertex.PoseStack pose,
                        net.minecraft.client.renderer.MultiBufferSource buffers, int light) {
        // The shadow uses the same pose and buffers as the model; SCRShadow pushes and pops its
        // own pose entry, so the transform the base render gets is unchanged.
        SCRShadow.render(stand, partialTick, pose, buffers);
        super.m_7392_(stand, yaw, partialTick, pose, buffers, light);
    }
}
