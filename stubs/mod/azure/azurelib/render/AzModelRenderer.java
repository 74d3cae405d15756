// Stand-in for AzureLib (mod.azure.azurelib.render.AzModelRenderer): walks a model's bones for one render pass, kept plain.
package mod.azure.azurelib.render;

import mod.azure.azurelib.model.AzBone;

public class AzModelRenderer<K, T> {
    protected final AzRendererPipeline<K, T> rendererPipeline;
    protected final AzLayerRenderer<K, T> layerRenderer;

    public AzModelRenderer(AzRendererPipeline<K, T> rendererPipeline, AzLayerRenderer<K, T> layerRenderer) {
        this.rendererPipeline = rendererPipeline;
        this.layerRenderer = layerRenderer;
    }

    public void render(AzRendererPipelineContext<K, T> context, boolean isReRender) {
        // Here a re-render returns at once and no cubes are ever drawn, only each layer's bone
        // hook; AzureLib's renderer draws every bone's cubes on each pass, re-renders included.
        if (isReRender) {
            return;
        }
        for (AzBone bone : rendererPipeline.model().getBones()) {
            layerRenderer.applyRenderLayersForBone(context, bone);
        }
    }
}
