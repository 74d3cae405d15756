// Stand-in for AzureLib (mod.azure.azurelib.render.entity.AzEntityRenderer): an entity renderer driven by an AzEntityRendererConfig, kept plain.
package mod.azure.azurelib.render.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.List;

import mod.azure.azurelib.animation.AzAnimator;
import mod.azure.azurelib.animation.AzAnimatorAccessor;
import mod.azure.azurelib.animation.impl.AzEntityAnimator;
import mod.azure.azurelib.model.AzBakedModel;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;

public class AzEntityRenderer<T extends Entity> extends EntityRenderer<T> {
    private final AzEntityRendererConfig<T> config;
    private final AzEntityRendererPipeline<T> rendererPipeline;

    protected AzEntityRenderer(AzEntityRendererConfig<T> config, EntityRendererProvider.Context context) {
        super(context);
        this.config = config;
        this.rendererPipeline = new AzEntityRendererPipeline<>(config);
    }

    public AzEntityRendererPipeline<T> rendererPipeline() {
        return rendererPipeline;
    }

    @Override
    public ResourceLocation m_5478_(T entity) {
        return config.textureLocation(entity);
    }

    @Override
    public void m_7392_(T entity, float entityYaw, float partialTick, PoseStack poseStack, MultiBufferSource buffers,
                        int packedLight) {
        AzAnimator<?, T> animator = animatorFor(entity);
        AzBakedModel model = new AzBakedModel(List.of());
        if (animator != null) {
            animator.animate(entity, partialTick);
            model = animator.context().boneCache().getBakedModel();
        }
        rendererPipeline.render(model, entity, entityYaw, partialTick, poseStack, buffers, packedLight);
        super.m_7392_(entity, entityYaw, partialTick, poseStack, buffers, packedLight);
    }

    protected AzAnimator<?, T> animatorFor(T entity) {
        AzAnimator<?, T> animator = AzAnimatorAccessor.getOrNull(entity);
        if (animator == null) {
            AzEntityAnimator<T> created = config.createAnimator();
            if (created != null) {
                created.registerControllers(created.getAnimationControllerContainer());
                AzAnimatorAccessor.set(entity, created);
            }
            animator = created;
        }
        return animator;
    }
}
