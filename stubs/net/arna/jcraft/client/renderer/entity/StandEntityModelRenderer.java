// Stand-in for JCraft (net.arna.jcraft.client.renderer.entity.StandEntityModelRenderer): the model renderer of a stand, kept plain.
package net.arna.jcraft.client.renderer.entity;

import java.util.UUID;

import mod.azure.azurelib.render.AzLayerRenderer;
import mod.azure.azurelib.render.AzRendererPipeline;
import mod.azure.azurelib.render.entity.AzEntityModelRenderer;
import mod.azure.azurelib.render.entity.AzEntityRendererPipeline;

import net.arna.jcraft.api.stand.StandEntity;

public class StandEntityModelRenderer<T extends StandEntity<T, ?>> extends AzEntityModelRenderer<T> {
    public StandEntityModelRenderer(AzRendererPipeline<UUID, T> pipeline, AzLayerRenderer<UUID, T> layerRenderer) {
        super((AzEntityRendererPipeline<T>) pipeline, layerRenderer);
    }
}
