// Stand-in for AzureLib (mod.azure.azurelib.render.entity.AzEntityRendererConfig): what an entity renderer draws and with which parts, kept plain.
package mod.azure.azurelib.render.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.BiFunction;
import java.util.function.Function;
import java.util.function.Supplier;

import mod.azure.azurelib.animation.impl.AzEntityAnimator;
import mod.azure.azurelib.render.AzLayerRenderer;
import mod.azure.azurelib.render.AzRendererPipeline;
import mod.azure.azurelib.render.AzRendererPipelineContext;
import mod.azure.azurelib.render.layer.AzRenderLayer;

import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;

public final class AzEntityRendererConfig<T extends Entity> {
    private final Function<T, ResourceLocation> modelLocation;
    private final Function<T, ResourceLocation> textureLocation;
    private final Supplier<? extends AzEntityAnimator<T>> animatorProvider;
    private final Function<T, RenderType> renderType;
    private final List<AzRenderLayer<UUID, T>> renderLayers;
    private final BiFunction<AzRendererPipeline<UUID, T>, AzLayerRenderer<UUID, T>, ? extends AzEntityModelRenderer<T>> modelRenderer;
    private final Function<AzRendererPipelineContext<UUID, T>, AzRendererPipelineContext<UUID, T>> preRenderEntry;
    private final float deathMaxRotation;

    private AzEntityRendererConfig(Builder<T> builder) {
        this.modelLocation = builder.modelLocation;
        this.textureLocation = builder.textureLocation;
        this.animatorProvider = builder.animatorProvider;
        this.renderType = builder.renderType;
        this.renderLayers = List.copyOf(builder.renderLayers);
        this.modelRenderer = builder.modelRenderer;
        this.preRenderEntry = builder.preRenderEntry;
        this.deathMaxRotation = builder.deathMaxRotation;
    }

    public static <T extends Entity> Builder<T> builder(Function<T, ResourceLocation> modelLocation,
                                                        Function<T, ResourceLocation> textureLocation) {
        return new Builder<>(modelLocation, textureLocation);
    }

    public ResourceLocation modelLocation(T entity) {
        return modelLocation.apply(entity);
    }

    public ResourceLocation textureLocation(T entity) {
        return textureLocation.apply(entity);
    }

    public AzEntityAnimator<T> createAnimator() {
        return animatorProvider == null ? null : animatorProvider.get();
    }

    public RenderType getRenderType(T entity) {
        return renderType == null ? RenderType.m_110458_(textureLocation(entity)) : renderType.apply(entity);
    }

    public List<AzRenderLayer<UUID, T>> renderLayers() {
        return renderLayers;
    }

    public AzEntityModelRenderer<T> createModelRenderer(AzEntityRendererPipeline<T> pipeline, AzLayerRenderer<UUID, T> layers) {
        return modelRenderer == null ? new AzEntityModelRenderer<>(pipeline, layers) : modelRenderer.apply(pipeline, layers);
    }

    public AzRendererPipelineContext<UUID, T> preRenderEntry(AzRendererPipelineContext<UUID, T> context) {
        return preRenderEntry == null ? context : preRenderEntry.apply(context);
    }

    public float deathMaxRotation() {
        return deathMaxRotation;
    }

    public static final class Builder<T extends Entity> {
        private final Function<T, ResourceLocation> modelLocation;
        private final Function<T, ResourceLocation> textureLocation;
        private Supplier<? extends AzEntityAnimator<T>> animatorProvider;
        private Function<T, RenderType> renderType;
        private final List<AzRenderLayer<UUID, T>> renderLayers = new ArrayList<>();
        private BiFunction<AzRendererPipeline<UUID, T>, AzLayerRenderer<UUID, T>, ? extends AzEntityModelRenderer<T>> modelRenderer;
        private Function<AzRendererPipelineContext<UUID, T>, AzRendererPipelineContext<UUID, T>> preRenderEntry;
        private float deathMaxRotation = 90.0F;

        private Builder(Function<T, ResourceLocation> modelLocation, Function<T, ResourceLocation> textureLocation) {
            this.modelLocation = modelLocation;
            this.textureLocation = textureLocation;
        }

        /** Narrows the builder to the animator's entity type; everything set so far accepts that subtype too. */
        @SuppressWarnings("unchecked")
        public <U extends T> Builder<U> setAnimatorProvider(Supplier<? extends AzEntityAnimator<U>> provider) {
            Builder<U> self = (Builder<U>) this;
            self.animatorProvider = provider;
            return self;
        }

        public Builder<T> setRenderType(Function<T, RenderType> renderType) {
            this.renderType = renderType;
            return this;
        }

        public Builder<T> addRenderLayer(AzRenderLayer<UUID, T> layer) {
            renderLayers.add(layer);
            return this;
        }

        public Builder<T> setModelRenderer(
                BiFunction<AzRendererPipeline<UUID, T>, AzLayerRenderer<UUID, T>, ? extends AzEntityModelRenderer<T>> modelRenderer) {
            this.modelRenderer = modelRenderer;
            return this;
        }

        public Builder<T> setPrerenderEntry(
                Function<AzRendererPipelineContext<UUID, T>, AzRendererPipelineContext<UUID, T>> preRenderEntry) {
            this.preRenderEntry = preRenderEntry;
            return this;
        }

        public Builder<T> setDeathMaxRotation(float deathMaxRotation) {
            this.deathMaxRotation = deathMaxRotation;
            return this;
        }

        public AzEntityRendererConfig<T> build() {
            return new AzEntityRendererConfig<>(this);
        }
    }
}
