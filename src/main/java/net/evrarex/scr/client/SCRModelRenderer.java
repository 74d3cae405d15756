package net.evrarex.scr.client;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.UUID;

import mod.azure.azurelib.render.AzLayerRenderer;
import mod.azure.azurelib.render.AzRendererPipeline;

import net.arna.jcraft.client.renderer.entity.StandEntityModelRenderer;
import net.evrarex.scr.stand.SilverChariotRequiemEntity;
import net.minecraft.util.Mth;

/**
 * Renderer de modelo del Requiem: de guardia rota con el yaw interpolado del
 * propio Stand en vez del recibido, y gira el modelo media vuelta sobre Y.
 */
final class SCRModelRenderer extends StandEntityModelRenderer<SilverChariotRequiemEntity> {
    SCRModelRenderer(AzRendererPipeline<UUID, SilverChariotRequiemEntity> pipeline,
                     AzLayerRenderer<UUID, SilverChariotRequiemEntity> layerRenderer) {
        super(pipeline, layerRenderer);
    }

    @Override
    protected void applyRotations(SilverChariotRequiemEntity animatable, PoseStack poseStack,
                                  float ageInTicks, float rotationYaw, float partialTick, float nativeScale) {
        // De guardia: yaw interpolado entre el del tick anterior y el actual.
        float yaw = animatable.isGuardian()
                ? Mth.m_14189_(partialTick, animatable.f_19859_, animatable.m_146908_())
                : rotationYaw;
        super.applyRotations(animatable, poseStack, ageInTicks, yaw, partialTick, nativeScale);
        // Media vuelta sobre Y.
        poseStack.m_252781_(com.mojang.math.Axis.f_252436_.m_252977_(180.0F));
    }
}
