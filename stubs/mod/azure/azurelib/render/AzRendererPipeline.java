// Stand-in for AzureLib (mod.azure.azurelib.render.AzRendererPipeline): one render pass (pre-render, layers, model), kept plain.
package mod.azure.azurelib.render;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.List;

import mod.azure.azurelib.model.AzBakedModel;
import mod.azure.azurelib.render.layer.AzRenderLayer;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;

public abstract class AzRendererPipeline<K, T> {
    protected final AzLayerRenderer<K, T> layerRenderer;
    protected final AzRendererPipelineContext<K, T> context;
    protected AzModelRenderer<K, T> modelRenderer;
    private AzBakedModel model = new AzBakedModel(List.of());

    protected AzRendererPipeline(List<AzRenderLayer<K, T>> layers) {
        this.layerRenderer = new AzLayerRenderer<>(layers);
        this.context = new AzRendererPipelineContext<>(this);
    }

    public AzRendererPipelineContext<K, T> context() {
        return context;
    }

    public AzBakedModel model() {
        return model;
    }

    protected void preRender(AzRendererPipelineContext<K, T> context) {
    }

    public void render(AzBakedModel model, T animatable, PoseStack poseStack, MultiBufferSource buffers, RenderType renderType,
                       float partialTick, int packedLight) {
        this.model = model;
        context.populate(animatable, poseStack, buffers, renderType, partialTick, packedLight);
        preRender(context);
        layerRenderer.preApplyRenderLayers(context);
        poseStack.m_85836_();
        modelRenderer.render(context, false);
        poseStack.m_85849_();
        layerRenderer.applyRenderLayers(context);
    }

    public void reRender(AzRendererPipelineContext<K, T> context) {
        context.poseStack().m_85836_();
        modelRenderer.render(context, true);
        context.poseStack().m_85849_();
    }
}
