// Stand-in for AzureLib (mod.azure.azurelib.render.AzRendererPipelineContext): the state of one render call, kept plain.
package mod.azure.azurelib.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;

public class AzRendererPipelineContext<K, T> {
    private final AzRendererPipeline<K, T> rendererPipeline;
    private T animatable;
    private PoseStack poseStack;
    private MultiBufferSource multiBufferSource;
    private RenderType renderType;
    private VertexConsumer vertexConsumer;
    private float partialTick;
    private int packedLight;
    private int packedOverlay;
    private float red;
    private float green;
    private float blue;
    private float alpha;

    public AzRendererPipelineContext(AzRendererPipeline<K, T> rendererPipeline) {
        this.rendererPipeline = rendererPipeline;
    }

    public void populate(T animatable, PoseStack poseStack, MultiBufferSource multiBufferSource, RenderType renderType,
                         float partialTick, int packedLight) {
        this.animatable = animatable;
        this.poseStack = poseStack;
        this.multiBufferSource = multiBufferSource;
        this.renderType = renderType;
        this.vertexConsumer = renderType == null ? null : multiBufferSource.m_6299_(renderType);
        this.partialTick = partialTick;
        this.packedLight = packedLight;
        // This stub always uses no overlay, so a hurt or dying entity gets no red tint; AzureLib's
        // entity pipeline derives the overlay from the entity's hurt and death timers.
        this.packedOverlay = OverlayTexture.f_118083_;
        this.red = 1.0F;
        this.green = 1.0F;
        this.blue = 1.0F;
        this.alpha = 1.0F;
    }

    public AzRendererPipeline<K, T> rendererPipeline() {
        return rendererPipeline;
    }

    public T animatable() {
        return animatable;
    }

    public PoseStack poseStack() {
        return poseStack;
    }

    public MultiBufferSource multiBufferSource() {
        return multiBufferSource;
    }

    public RenderType renderType() {
        return renderType;
    }

    public void setRenderType(RenderType renderType) {
        this.renderType = renderType;
    }

    public VertexConsumer vertexConsumer() {
        return vertexConsumer;
    }

    public void setVertexConsumer(VertexConsumer vertexConsumer) {
        this.vertexConsumer = vertexConsumer;
    }

    public float partialTick() {
        return partialTick;
    }

    public int packedLight() {
        return packedLight;
    }

    public void setPackedLight(int packedLight) {
        this.packedLight = packedLight;
    }

    public int packedOverlay() {
        return packedOverlay;
    }

    public void setPackedOverlay(int packedOverlay) {
        this.packedOverlay = packedOverlay;
    }

    public float red() {
        return red;
    }

    public void setRed(float red) {
        this.red = red;
    }

    public float green() {
        return green;
    }

    public void setGreen(float green) {
        this.green = green;
    }

    public float blue() {
        return blue;
    }

    public void setBlue(float blue) {
        this.blue = blue;
    }

    public float alpha() {
        return alpha;
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }
}
