/*
 * Renders CocoJumboEntity as the vanilla turtle model scaled to 0.35, with an extra key-and-gem
 * layer. When entity.carrier() is non-null, culling and drawing both change. Visibility then
 * depends on the camera, the shadow radius drops to zero, and the pose stack is moved from the
 * entity's interpolated position to a shoulder point. CocoJumboEntity.shoulder computes that point
 * from the carrier's interpolated position and body yaw. The entity's four rotation fields are
 * overwritten with that yaw only around the super call and then put back. The constructor bakes
 * KEY, so the definition from keyLayer() has to be registered under that location.
 */
package net.evrarex.scr.client.boss;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.evrarex.scr.SCRMod;
import net.evrarex.scr.boss.CocoJumboEntity;
import net.minecraft.client.Minecraft;
import net.minecraft.client.model.TurtleModel;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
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
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

/**
 * Coco Jumbo: a scaled-down turtle wearing a key (see {@link KeyLayer}). While carried, it is drawn at
 * its carrier's shoulder.
 */
public class CocoJumboRenderer extends MobRenderer<CocoJumboEntity, TurtleModel<CocoJumboEntity>> {

    public static final ModelLayerLocation KEY = new ModelLayerLocation(SCRMod.id("coco_jumbo"), "key");
    private static final ResourceLocation TEXTURE = new ResourceLocation("textures/entity/turtle/big_sea_turtle.png");
    private static final ResourceLocation KEY_TEXTURE = SCRMod.id("textures/entity/coco_jumbo_key.png");

    /**
     * This value is kept as a constant because the render method writes f_114477_ on every frame.
     * It sets zero while carried and restores this value otherwise.
     */
    private static final float SHADOW = 0.24499999F;

    public CocoJumboRenderer(EntityRendererProvider.Context context) {
        // Body geometry comes from the vanilla turtle layer, paired with the big sea turtle
        // texture returned below.
        super(context, new TurtleModel<>(context.m_174023_(ModelLayers.f_171260_)), SHADOW);
        m_115326_(new KeyLayer(this, context.m_174023_(KEY)));
    }

    /** The key and gem parts drawn by {@link KeyLayer}. */
    public static LayerDefinition keyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.m_171576_();

        // Every key cube lies in the one-unit slab y=14..15. The texture offsets pick regions of
        // the 32x32 sheet declared at the end.
        root.m_171599_("key", CubeListBuilder.m_171558_()
                .m_171514_(0, 0).m_171481_(-1, 14, 1, 2, 1, 10)
                .m_171514_(0, 11).m_171481_(-3.5f, 14, -5, 7, 1, 5)
                .m_171514_(0, 17).m_171481_(-2.5f, 14, -6, 5, 1, 1)
                .m_171514_(12, 17).m_171481_(-2.5f, 14, 0, 5, 1, 1)
                .m_171514_(24, 17).m_171481_(1, 14, 7, 2, 1, 1)
                .m_171514_(0, 19).m_171481_(1, 14, 9, 3, 1, 2), PartPose.f_171404_);

        // The gem spans y=13..14, one unit above the key slab. Its x -1.5..1.5 and z -4..-1 sit
        // over the 7x5 plate cube.
        root.m_171599_("gem", CubeListBuilder.m_171558_()
                .m_171514_(0, 22).m_171481_(-1.5f, 13, -4, 3, 1, 3), PartPose.f_171404_);

        // The 32x32 size must cover every texture offset used above, including 24,17 and 0,22.
        return LayerDefinition.m_171565_(mesh, 32, 32);
    }

    /** While carried, it is hidden only from the carrier's own first-person view. */
    @Override
    public boolean m_5523_(CocoJumboEntity entity, Frustum frustum, double camX, double camY, double camZ) {
        Player carrier = entity.carrier();
        if (carrier != null) {
            Minecraft mc = Minecraft.m_91087_();
            // While carried, the frustum is not consulted at all. The result is false only when
            // the carrier is mc.m_91288_() and m_90612_() is true; every other camera gets true.
            return carrier != mc.m_91288_() || !mc.f_91066_.m_92176_().m_90612_();
        }
        // Not carried: ordinary frustum culling applies.
        return super.m_5523_(entity, frustum, camX, camY, camZ);
    }

    @Override
    public void m_7392_(CocoJumboEntity entity, float entityYaw, float partialTick, PoseStack poseStack,
                        MultiBufferSource buffers, int light) {
        Player carrier = entity.carrier();
        // No shadow while carried.
        this.f_114477_ = carrier == null ? SHADOW : 0.0f;
        // Not carried: the base render runs with the shadow already restored to SHADOW.
        if (carrier == null) {
            super.m_7392_(entity, entityYaw, partialTick, poseStack, buffers, light);
            return;
        }

        // Draw it at the carrier's shoulder, facing along the carrier's interpolated body yaw.
        float flatYaw = Mth.m_14189_(partialTick, carrier.f_20884_, carrier.f_20883_);
        // Each carrier coordinate is interpolated between its previous and current value by
        // partialTick, so the anchor moves smoothly between ticks. carrier.m_6047_() is passed as
        // a fifth input to shoulder.
        Vec3 anchorPos = CocoJumboEntity.shoulder(
                Mth.m_14139_(partialTick, carrier.f_19854_, carrier.m_20185_()),
                Mth.m_14139_(partialTick, carrier.f_19855_, carrier.m_20186_()),
                Mth.m_14139_(partialTick, carrier.f_19856_, carrier.m_20189_()),
                flatYaw, carrier.m_6047_());
        // Pushed so the translation below is undone by the pop at the end and does not leak into
        // later draws.
        poseStack.m_85836_();
        // The pose stack arrives placed at the entity's own interpolated position, so only the
        // difference is added. For example, entity x=10.0 with anchor x=10.4 gives +0.4.
        poseStack.m_85837_(anchorPos.f_82479_ - Mth.m_14139_(partialTick, entity.f_19854_, entity.m_20185_()),
                anchorPos.f_82480_ - Mth.m_14139_(partialTick, entity.f_19855_, entity.m_20186_()),
                anchorPos.f_82481_ - Mth.m_14139_(partialTick, entity.f_19856_, entity.m_20189_()));
        // Pin the body and head rotations to that yaw for this call only, then restore them.
        float savedYr = entity.f_20883_, savedYrO = entity.f_20884_, savedHyr = entity.f_20885_, savedHyrO = entity.f_20886_;
        // Both current and previous values are set, so interpolation between them gives flatYaw
        // for any partialTick.
        entity.f_20886_ = flatYaw; entity.f_20885_ = flatYaw; entity.f_20884_ = flatYaw; entity.f_20883_ = flatYaw;
        super.m_7392_(entity, flatYaw, partialTick, poseStack, buffers, light);
        // Restoring after the draw leaves the entity's own rotation state as it was, so ticking
        // and other renders see their real values.
        entity.f_20883_ = savedYr; entity.f_20884_ = savedYrO; entity.f_20885_ = savedHyr; entity.f_20886_ = savedHyrO;
        // Popped only after the fields are restored, which matches the push above.
        poseStack.m_85849_();
    }

    @Override
    protected void m_7546_(CocoJumboEntity entity, PoseStack poseStack, float partialTick) {
        // A uniform 0.35 scale. Layers are drawn inside this same pose, so the key shrinks with
        // the turtle.
        poseStack.m_85841_(0.35f, 0.35f, 0.35f);
    }

    @Override
    public ResourceLocation m_5478_(CocoJumboEntity entity) {
        return TEXTURE;
    }

    /// Draws the key and its gem on the turtle.
    static final class KeyLayer extends RenderLayer<CocoJumboEntity, TurtleModel<CocoJumboEntity>> {

        /**
         * Both parts are looked up once from the baked KEY root and reused on every frame.
         */
        private final ModelPart key;
        private final ModelPart gem;

        KeyLayer(RenderLayerParent<CocoJumboEntity, TurtleModel<CocoJumboEntity>> parent, ModelPart root) {
            super(parent);
            this.key = root.m_171324_("key");
            this.gem = root.m_171324_("gem");
        }

        @Override
        public void m_6494_(PoseStack poseStack, MultiBufferSource buffers, int light,
                            CocoJumboEntity entity, float limbSwing, float limbSwingAmount,
                            float partialTick, float ageInTicks, float netHeadYaw, float headPitch) {
            // Nothing is drawn when m_20145_() is true.
            if (entity.m_20145_()) return;

            // The overlay comes from the parent helper with 0 as its second argument, and both
            // passes share it.
            int overlay = LivingEntityRenderer.m_115338_(entity, 0);
            // One solid-type buffer serves both the key and the first gem pass.
            VertexConsumer solid = buffers.m_6299_(RenderType.m_110458_(KEY_TEXTURE));
            key.m_104301_(poseStack, solid, light, overlay);
            gem.m_104301_(poseStack, solid, light, overlay);
            // A second, full-bright pass so the gem glows.
            gem.m_104301_(poseStack, buffers.m_6299_(RenderType.m_110488_(KEY_TEXTURE)), 0xF000F0, overlay);
        }
    }
}
