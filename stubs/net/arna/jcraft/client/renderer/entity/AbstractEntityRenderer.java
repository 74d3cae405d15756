// Stand-in for JCraft (net.arna.jcraft.client.renderer.entity.AbstractEntityRenderer): JCraft's base for AzureLib entity renderers, kept plain.
package net.arna.jcraft.client.renderer.entity;

import mod.azure.azurelib.animation.controller.AzAnimationController;
import mod.azure.azurelib.animation.controller.AzAnimationControllerContainer;
import mod.azure.azurelib.animation.impl.AzEntityAnimator;
import mod.azure.azurelib.render.entity.AzEntityRenderer;
import mod.azure.azurelib.render.entity.AzEntityRendererConfig;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;

public abstract class AbstractEntityRenderer<T extends Entity> extends AzEntityRenderer<T> {
    protected AbstractEntityRenderer(AzEntityRendererConfig<T> config, EntityRendererProvider.Context context) {
        super(config, context);
    }

    // Animates an entity from one animation file on the "base_controller".
    public static class EntityAnimator<T extends Entity> extends AzEntityAnimator<T> {
        public static final String CONTROLLER = "base_controller";
        private final ResourceLocation animation;

        public EntityAnimator(ResourceLocation animation) {
            this.animation = animation;
        }

        @Override
        public void registerControllers(AzAnimationControllerContainer<T> container) {
            container.add(new AzAnimationController<>(CONTROLLER));
        }
    }
}
