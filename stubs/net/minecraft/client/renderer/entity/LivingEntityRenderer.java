// Stand-in for Minecraft 1.20.1 (net.minecraft.client.renderer.entity.LivingEntityRenderer): only what this mod calls, kept plain.
package net.minecraft.client.renderer.entity;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;

public abstract class LivingEntityRenderer<T extends LivingEntity, M extends EntityModel<T>> extends EntityRenderer<T>
        implements RenderLayerParent<T, M> {
    protected M f_115290_;
    protected final List<RenderLayer<T, M>> f_115291_ = new ArrayList<>();

    protected LivingEntityRenderer(EntityRendererProvider.Context context, M model, float shadowRadius) {
        super(context);
        this.f_115290_ = model;
        this.f_114477_ = shadowRadius;
    }

    public final boolean m_115326_(RenderLayer<T, M> layer) {
        return f_115291_.add(layer);
    }

    @Override
    public M m_7200_() {
        return f_115290_;
    }

    /** Rotations, scale, model pose, the model pass and then every layer; limbs are drawn still. */
    @Override
    public void m_7392_(T entity, float entityYaw, float partialTick, PoseStack poseStack,
                        MultiBufferSource buffers, int packedLight) {
        poseStack.m_85836_();
        float bodyYaw = Mth.m_14189_(partialTick, entity.f_20884_, entity.f_20883_);
        float headYaw = Mth.m_14189_(partialTick, entity.f_20886_, entity.f_20885_) - bodyYaw;
        float headPitch = Mth.m_14179_(partialTick, entity.f_19860_, entity.m_146909_());
        float age = entity.f_19797_ + partialTick;
        m_7523_(entity, poseStack, age, bodyYaw, partialTick);
        poseStack.m_85841_(-1.0F, -1.0F, 1.0F);
        m_7546_(entity, poseStack, partialTick);
        poseStack.m_252880_(0.0F, -1.501F, 0.0F);
        // Limb swing is fixed at 0, while Minecraft takes it from the walk animation.
        f_115290_.m_6973_(entity, 0.0F, 0.0F, age, headYaw, headPitch);
        // This is always the plain model type, while Minecraft switches for invisible or glowing
        // entities.
        f_115290_.m_7695_(poseStack, buffers.m_6299_(f_115290_.m_103119_(m_5478_(entity))), packedLight,
                m_115338_(entity, 0.0F), 1.0F, 1.0F, 1.0F, 1.0F);
        // Spectators get layers too, which Minecraft skips.
        for (RenderLayer<T, M> layer : f_115291_) {
            layer.m_6494_(poseStack, buffers, packedLight, entity, 0.0F, 0.0F, partialTick, age, headYaw, headPitch);
        }
        poseStack.m_85849_();
        super.m_7392_(entity, entityYaw, partialTick, poseStack, buffers, packedLight);
    }

    protected void m_7523_(T entity, PoseStack poseStack, float ageInTicks, float bodyYaw, float partialTick) {
        // Minecraft also tips dying entities and turns sleeping ones here.
        poseStack.m_252781_(Axis.f_252436_.m_252977_(180.0F - bodyYaw));
    }

    protected void m_7546_(T entity, PoseStack poseStack, float partialTick) {
    }

    /** Packs the white flash (u, 0..15) and the red hurt tint (v 3 while hurt or dying, else 10). */
    public static int m_115338_(LivingEntity entity, float whiteOverlay) {
        int v = entity.f_20916_ > 0 || entity.f_20919_ > 0 ? 3 : 10;
        return (int) (whiteOverlay * 15.0F) | v << 16;
    }
}
