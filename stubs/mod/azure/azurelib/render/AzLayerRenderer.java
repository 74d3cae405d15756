// Stand-in for AzureLib (mod.azure.azurelib.render.AzLayerRenderer): runs a renderer's layers in order, kept plain.
package mod.azure.azurelib.render;

import java.util.List;

import mod.azure.azurelib.model.AzBone;
import mod.azure.azurelib.render.layer.AzRenderLayer;

public class AzLayerRenderer<K, T> {
    private final List<AzRenderLayer<K, T>> layers;

    public AzLayerRenderer(List<AzRenderLayer<K, T>> layers) {
        this.layers = List.copyOf(layers);
    }

    public void preApplyRenderLayers(AzRendererPipelineContext<K, T> context) {
        for (AzRenderLayer<K, T> layer : layers) {
            layer.preRender(context);
        }
    }

    public void applyRenderLayers(AzRendererPipelineContext<K, T> context) {
        for (AzRenderLayer<K, T> layer : layers) {
            layer.render(context);
        }
    }

    public void applyRenderLayersForBone(AzRendererPipelineContext<K, T> context, AzBone bone) {
        for (AzRenderLayer<K, T> layer : layers) {
            layer.renderForBone(context, bone);
        }
    }
}
