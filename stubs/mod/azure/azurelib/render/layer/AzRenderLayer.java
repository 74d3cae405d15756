// Stand-in for AzureLib (mod.azure.azurelib.render.layer.AzRenderLayer): an extra pass around a rendered model, kept plain.
package mod.azure.azurelib.render.layer;

import mod.azure.azurelib.model.AzBone;
import mod.azure.azurelib.render.AzRendererPipelineContext;

public interface AzRenderLayer<K, T> {
    default void preRender(AzRendererPipelineContext<K, T> context) {
    }

    default void render(AzRendererPipelineContext<K, T> context) {
    }

    default void renderForBone(AzRendererPipelineContext<K, T> context, AzBone bone) {
    }
}
