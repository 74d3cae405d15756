/*
 * Draws any PathfinderMob through the AzureLib pipeline with the model, texture and animation file
 * that SilverChariotRequiemRenderer also uses. The builder chain adds an animator that hides bones
 * listed by RequiemCrumble while a RequiemBossEntity has a positive f_20919_. It also adds a layer
 * that swaps the packed overlay in that same state, and a model renderer that turns the model 180
 * degrees after the base rotations. Glow and arrow layers come last. On each frame the SCRShadow
 * is drawn before the base render runs.
 */
package net.evrarex.scr.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import java.util.UUID;

import mod.azure.azurelib.model.AzBone;
import mod.azure.azurelib.render.AzRendererPipelineContext;
import mod.azure.azurelib.render.entity.AzEntityModelRenderer;
import mod.azure.azurelib.render.entity.AzEntityRendererConfig;
import mod.azure.azurelib.render.entity.AzEntityRendererPipeline;

import net.arna.jcraft.client.renderer.entity.AbstractEntityRenderer;
import net.arna.jcraft.client.renderer.entity.layer.AbstractRenderLayer;
import net.evrarex.scr.SCRMod;
import net.evrarex.scr.boss.RequiemBossEntity;
import net.evrarex.scr.boss.RequiemCrumble;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.world.entity.PathfinderMob;

/** A wandering Requiem, drawn with the Silver Chariot Requiem model, texture and animations. */
public class WanderingRequiemRenderer<T extends PathfinderMob> extends AbstractEntityRenderer<T> {

    /**
     * The renderer is generic over T, so one instance type can serve any mob class that wants this
     * look.
     */
    public WanderingRequiemRenderer(EntityRendererProvider.Context context) {
        super(AzEntityRendererConfig.builder(
                        entity -> SilverChariotRequiemRenderer.MODEL,
                        pc -> SilverChariotRequiemRenderer.TEXTURE)
                .setAnimatorProvider(() -> new EntityAnimator<T>(SCRMod.id("animations/silver_chariot_requiem.animation.json")) {
                    @Override
                    public void setCustomAnimations(T animatable, float partialTick) {
                        // The base animations are applied first, and the visibility loop then runs
                        // after them on the same frame.
                        super.setCustomAnimations(animatable, partialTick);
                        // While a Requiem boss is dying, hide its bones one by one as it crumbles.
                        if (animatable instanceof RequiemBossEntity requiem && requiem.f_20919_ > 0) {
                            // Visibility is recomputed on every frame from the current f_20919_. A
                            // bone hidden on one frame is shown again if hiddenAt returns false on
                            // a later one.
                            for (String bone : RequiemCrumble.bones()) {
                                AzBone part = context().boneCache().getBakedModel().getBoneOrNull(bone);
                                // Bone names with no match in the baked model give null and are
                                // skipped, not failed on.
                                if (part != null) part.setHidden(RequiemCrumble.hiddenAt(bone, requiem.f_20919_));
                            }
                        }
                    }
                })
                .setDeathMaxRotation(0)
                .addRenderLayer(new AbstractRenderLayer<>() {
                    // Runs for every T, not only Requiem bosses. When f_20919_ is zero the overlay
                    // computed by the pipeline is left as it is.
                    @Override
                    public void preRender(AzRendererPipelineContext<UUID, T> pc) {
                        // No death tint while dying.
                        if (pc.animatable().f_20919_ > 0) pc.setPackedOverlay(OverlayTexture.f_118083_);
                    }
                })
                .setRenderType(entity -> RenderType.m_110473_(SilverChariotRequiemRenderer.TEXTURE))
                .setModelRenderer((pipeline, layers) ->
                        new AzEntityModelRenderer<T>((AzEntityRendererPipeline<T>) pipeline, layers) {
                            @Override
                            protected void applyRotations(T entity, PoseStack poseStack, float ageInTicks,
                                    float rotationYaw, float partialTick, float nativeScale) {
                                // The 180-degree turn is appended after the base rotations, so it
                                // acts in the frame those rotations already set up.
                                super.applyRotations(entity, poseStack, ageInTicks, rotationYaw, partialTick, nativeScale);
                                // Turn the model around.
                                poseStack.m_252781_(Axis.f_252436_.m_252977_(180F));
                            }
                        }
                )
                .addRenderLayer(new SCRGlowLayer<>())
                .addRenderLayer(new SCRArrowLayer<>())
                .build(), context);
    }

    @Override
    public void m_7392_(T entity, float entityYaw, float partialTick, PoseStack poseStack, MultiBufferSource buffers, int light) {
        // The shadow is drawn from the untouched pose stack before super runs. It uses partialTick
        // but not the light value.
        SCRShadow.render(entity, partialTick, poseStack, buffers);
        super.m_7392_(entity, entityYaw, partialTick, poseStack, buffers, light);
    }
}
