/*
 * Draws PolnareffEntity with a custom wide player model plus a separate model made of hair and
 * chair cubes. Body forces the f_102609_ pose and zero limb swing. The renderer lowers the model
 * by a quarter block after the base setup rotations. On each frame PropsLayer copies the body's
 * f_102808_ pose onto the hair, then draws hair and chair with PROPS_TEXTURE in the same pose
 * stack. Culling returns false whenever isAbsent() is true. The constructor bakes both BODY and
 * PROPS, so the definitions from bodyLayer() and propsLayer() must be registered under them.
 */
package net.evrarex.scr.client.boss;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.evrarex.scr.SCRMod;
import net.evrarex.scr.boss.PolnareffEntity;
import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.resources.ResourceLocation;

/**
 * Renders Polnareff as a seated wide player model ({@link Body}) with hair and a chair drawn by
 * {@link PropsLayer}. An absent Polnareff renders nothing.
 */
public class PolnareffRenderer extends MobRenderer<PolnareffEntity, PolnareffRenderer.Body> {

    public static final ModelLayerLocation BODY = new ModelLayerLocation(SCRMod.id("polnareff"), "main");
    public static final ModelLayerLocation PROPS = new ModelLayerLocation(SCRMod.id("polnareff"), "props");

    private static final ResourceLocation SKIN = SCRMod.id("textures/entity/polnareff.png");
    private static final ResourceLocation PROPS_TEXTURE = SCRMod.id("textures/entity/polnareff_props.png");

    public PolnareffRenderer(EntityRendererProvider.Context ctx) {
        super(ctx, new Body(ctx.m_174023_(BODY)), 0.6f);
        // The props are baked from their own layer and owned by the layer, not by the body model.
        m_115326_(new PropsLayer(this, new Props(ctx.m_174023_(PROPS))));
    }

    public static LayerDefinition bodyLayer() {
        // A plain wide-armed player mesh.
        return LayerDefinition.m_171565_(PlayerModel.m_170825_(CubeDeformation.f_171458_, false), 64, 64);
    }

    /** The hair and chair parts drawn by {@link PropsLayer}. */
    public static LayerDefinition propsLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.m_171576_();
        // Because the hair takes the head's pivot, its y range -15..-8 sits directly above the
        // 8-unit player head cube. It is 9 wide, one unit more than the head.
        root.m_171599_("hair", CubeListBuilder.m_171558_()
                .m_171514_(64, 0).m_171481_(-4.5f, -15, -4.5f, 9, 7, 9), PartPose.f_171404_);
        // The seat is the slab at y=14..15, and the next cube is a 10x10 back panel at z=3..4.
        root.m_171599_("chair", CubeListBuilder.m_171558_()
                .m_171514_(0, 0).m_171481_(-5, 14, -6, 10, 1, 10)
                .m_171514_(0, 11).m_171481_(-5, 3, 3, 10, 10, 1)
                .m_171514_(0, 22).m_171481_(9, 8, -5, 1, 12, 12)
                .m_171514_(26, 22).m_171481_(-10, 8, -5, 1, 12, 12)
                .m_171514_(0, 46).m_171481_(5, 17, -10, 1, 3, 3)
                .m_171514_(8, 46).m_171481_(-6, 17, -10, 1, 3, 3)
                .m_171514_(16, 46).m_171481_(-4, 18, -13, 8, 1, 3)
                .m_171514_(38, 46).m_171481_(5, 12, -8, 1, 7, 1)
                .m_171514_(42, 46).m_171481_(-6, 12, -8, 1, 7, 1)
                .m_171514_(40, 0).m_171481_(8, 10, -5, 1, 1, 8)
                .m_171514_(40, 9).m_171481_(-9, 10, -5, 1, 1, 8)
                .m_171514_(22, 11).m_171481_(8, 11, 2, 1, 3, 1)
                .m_171514_(26, 11).m_171481_(-9, 11, 2, 1, 3, 1)
                .m_171514_(0, 54).m_171481_(-5, 2, 4, 10, 1, 1), PartPose.f_171404_);
        // A 128-wide sheet is needed because the hair's texture starts at u=64.
        return LayerDefinition.m_171565_(mesh, 128, 64);
    }

    @Override
    public boolean m_5523_(PolnareffEntity entity, Frustum frustum, double camX, double camY, double camZ) {
        // The absent check runs first, so an absent entity skips the frustum test.
        return !entity.isAbsent() && super.m_5523_(entity, frustum, camX, camY, camZ);
    }

    @Override
    protected void m_7523_(PolnareffEntity entity, PoseStack stack, float bob, float bodyYaw, float partial) {
        super.m_7523_(entity, stack, bob, bodyYaw, partial);
        // Applied after the base setup rotations and before the model flip that the base renderer
        // does afterwards, so positive -0.25 moves the model down.
        stack.m_85837_(0, -0.25, 0);
    }

    @Override
    public ResourceLocation m_5478_(PolnareffEntity entity) {
        return SKIN;
    }

    /** A wide player model that is always posed seated and never swings its limbs. */
    public static final class Body extends PlayerModel<PolnareffEntity> {
        Body(ModelPart root) { super(root, false); }

        @Override
        public void m_6973_(PolnareffEntity entity, float limbSwing, float limbSwingAmount,
                            float ageInTicks, float netHeadYaw, float headPitch) {
            // Set on every call before delegating, so the base pose always takes the f_102609_
            // branch.
            this.f_102609_ = true;
            // Limb swing and amount are replaced with 0 so the legs and arms never swing whatever
            // the entity's movement.
            super.m_6973_(entity, 0, 0, ageInTicks, netHeadYaw, headPitch);
        }
    }

    /** The hair and chair model. */
    static final class Props extends EntityModel<PolnareffEntity> {
        final ModelPart hair;
        final ModelPart chair;

        Props(ModelPart root) {
            // Uses the same render type factory that PropsLayer passes its buffer from.
            super(RenderType::m_110458_);
            this.hair = root.m_171324_("hair");
            this.chair = root.m_171324_("chair");
        }

        /**
         * Left empty so nothing resets the hair pose between PropsLayer's copy and the draw.
         */
        @Override
        public void m_6973_(PolnareffEntity entity, float limbSwing, float limbSwingAmount,
                            float ageInTicks, float netHeadYaw, float headPitch) {
            // The hair is posed by PropsLayer from the body's head.
        }

        @Override
        public void m_7695_(PoseStack poseStack, VertexConsumer buffer, int light, int overlay,
                            float red, float green, float blue, float alpha) {
            // Colours are passed straight through; PropsLayer supplies opaque white, so the
            // texture shows unchanged.
            hair.m_104306_(poseStack, buffer, light, overlay, red, green, blue, alpha);
            chair.m_104306_(poseStack, buffer, light, overlay, red, green, blue, alpha);
        }
    }

    /** Copies the body's head pose onto the hair and draws the props. */
    static final class PropsLayer extends RenderLayer<PolnareffEntity, Body> {
        private final Props props;

        PropsLayer(RenderLayerParent<PolnareffEntity, Body> parent, Props props) {
            super(parent);
            this.props = props;
        }

        @Override
        public void m_6494_(PoseStack poseStack, MultiBufferSource buffers, int light,
                            PolnareffEntity entity, float limbSwing, float limbSwingAmount, float partialTick,
                            float ageInTicks, float netHeadYaw, float headPitch) {
            // Layers run after the body model is posed for the frame, so this copies the current
            // f_102808_ pose, including head turn.
            props.hair.m_104315_(m_117386_().f_102808_);
            // The overlay comes from the parent helper with 0 as the second argument, matching how
            // the body is drawn.
            props.m_7695_(poseStack, buffers.m_6299_(RenderType.m_110458_(PROPS_TEXTURE)), light,
                    LivingEntityRenderer.m_115338_(entity, 0), 1f, 1f, 1f, 1f);
        }
    }
}
