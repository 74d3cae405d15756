// Stand-in for Minecraft 1.20.1 (net.minecraft.client.model.EntityModel, with Model folded in): only what this mod calls, kept plain.
package net.minecraft.client.model;

import java.util.function.Function;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;

public abstract class EntityModel<T extends Entity> {
    private final Function<ResourceLocation, RenderType> renderType;
    /** Riding: posed seated. */
    public boolean f_102609_;

    protected EntityModel() {
        this(RenderType::m_110458_);
    }

    protected EntityModel(Function<ResourceLocation, RenderType> renderType) {
        this.renderType = renderType;
    }

    public final RenderType m_103119_(ResourceLocation texture) {
        return renderType.apply(texture);
    }

    public abstract void m_6973_(T entity, float limbSwing, float limbSwingAmount, float ageInTicks,
                                 float netHeadYaw, float headPitch);

    public abstract void m_7695_(PoseStack poseStack, VertexConsumer buffer, int packedLight, int packedOverlay,
                                 float red, float green, float blue, float alpha);
}
