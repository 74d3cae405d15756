// Stand-in for AzureLib (mod.azure.azurelib.render.entity.AzEntityRendererPipeline): the render pass of an entity renderer, kept plain.
package mod.azure.azurelib.render.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.UUID;

import mod.azure.azurelib.model.AzBakedModel;
import mod.azure.azurelib.render.AzRendererPipelineContext;
import mod.azure.azurelib.render.AzRendererPipeline;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.entity.Entity;

public class AzEntityRendererPipeline<T extends Entity> extends AzRendererPipeline<UUID, T> {
    private final AzEntityRendererConfig<T> config;
    private float entityYaw;

    public AzEntityRendererPipeline(AzEntityRendererConfig<T> config) {
        super(config.renderLayers());
        this.config = config;
        this.modelRenderer = config.createModelRenderer(this, layerRenderer);
    }

    public AzEntityRendererConfig<T> config() {
        return config;
    }

    public float entityYaw() {
        return entityYaw;
    }

    @Override
    protected void preRender(AzRendererPipelineContext<UUID, T> context) {
        config.preRenderEntry(context);
    }

    public void render(AzBakedModel model, T entity, float entityYaw, float partialTick, PoseStack poseStack,
                       MultiBufferSource buffers, int packedLight) {
        this.entityYaw = entityYaw;
        render(model, entity, poseStack, buffers, config.getRenderType(entity), partialTick, packedLight);
    }
}
