// Stand-in for AzureLib (mod.azure.azurelib.render.entity.AzEntityModelRenderer): walks an entity model's bones after turning it to the entity's yaw, kept plain.
package mod.azure.azurelib.render.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import java.util.UUID;

import mod.azure.azurelib.render.AzLayerRenderer;
import mod.azure.azurelib.render.AzModelRenderer;
import mod.azure.azurelib.render.AzRendererPipelineContext;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

public class AzEntityModelRenderer<T extends Entity> extends AzModelRenderer<UUID, T> {
    protected final AzEntityRendererPipeline<T> entityRendererPipeline;

    public AzEntityModelRenderer(AzEntityRendererPipeline<T> entityRendererPipeline, AzLayerRenderer<UUID, T> layerRenderer) {
        super(entityRendererPipeline, layerRenderer);
        this.entityRendererPipeline = entityRendererPipeline;
    }

    @Override
    public void render(AzRendererPipelineContext<UUID, T> context, boolean isReRender) {
        T entity = context.animatable();
        float partialTick = context.partialTick();
        applyRotations(entity, context.poseStack(), entity.f_19797_ + partialTick, entityRendererPipeline.entityYaw(),
                partialTick, 1.0F);
        super.render(context, isReRender);
    }

    /**
     * Here ageInTicks and nativeScale go unused and only the yaw turn and the death tilt are
     * applied; AzureLib's version also lays a sleeping entity along its bed.
     */
    protected void applyRotations(T animatable, PoseStack poseStack, float ageInTicks, float rotationYaw,
                                  float partialTick, float nativeScale) {
        poseStack.m_252781_(Axis.f_252436_.m_252977_(180.0F - rotationYaw));
        if (animatable instanceof LivingEntity living && living.f_20919_ > 0) {
            float progress = Math.min(1.0F, (float) Math.sqrt((living.f_20919_ + partialTick - 1.0F) / 20.0F * 1.6F));
            poseStack.m_252781_(Axis.f_252403_.m_252977_(progress * entityRendererPipeline.config().deathMaxRotation()));
        }
    }
}
