// Stand-in for Minecraft 1.20.1 (net.minecraft.client.renderer.entity.EntityRendererProvider): only what this mod calls, kept plain.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.resources.model.ModelManager;
import net.minecraft.world.entity.Entity;

@FunctionalInterface
public interface EntityRendererProvider<T extends Entity> {
    EntityRenderer<T> create(Context context);

    class Context {
        private final ModelManager modelManager;
        private final EntityModelSet modelSet;

        /**
         * Takes only the model manager and the model set, while Minecraft's Context is built from
         * the entity render dispatcher, item renderer, block render dispatcher, item-in-hand
         * renderer, resource manager, model set and font.
         */
        public Context(ModelManager modelManager, EntityModelSet modelSet) {
            this.modelManager = modelManager;
            this.modelSet = modelSet;
        }

        public ModelPart m_174023_(ModelLayerLocation layer) {
            return modelSet.m_171103_(layer);
        }

        public ModelManager m_266367_() {
            return modelManager;
        }
    }
}
