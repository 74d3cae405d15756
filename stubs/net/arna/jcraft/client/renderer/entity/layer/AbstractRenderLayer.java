// Stand-in for JCraft (net.arna.jcraft.client.renderer.entity.layer.AbstractRenderLayer): JCraft's base for AzureLib render layers, kept plain.
package net.arna.jcraft.client.renderer.entity.layer;

import java.util.UUID;

import mod.azure.azurelib.render.layer.AzRenderLayer;

import net.minecraft.world.entity.Entity;

public abstract class AbstractRenderLayer<T extends Entity> implements AzRenderLayer<UUID, T> {
}
