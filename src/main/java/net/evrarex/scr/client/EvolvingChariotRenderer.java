/*
 * Renders a chariot scene entity in stages driven by its scene time. First it draws the animated
 * model with the rapier re-rendered over it. Next, a spinning arrow is carried from the owner
 * toward the model's left hand. Last, rays grow until the finish time, after which nothing more is
 * drawn in the world. HandTracker writes the hand bone's world position into the entity's
 * clientHandPos, which renderFlyingArrow then reads as its target. renderFlash is a separate
 * static entry point that reads the shared CLIENT_SCENES set and draws one full-screen tint for
 * the strongest nearby scene.
 */
package net.evrarex.scr.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.UUID;

import mod.azure.azurelib.model.AzBone;
import mod.azure.azurelib.render.AzRendererPipelineContext;
import mod.azure.azurelib.render.entity.AzEntityRendererConfig;

import net.arna.jcraft.JCraft;
import net.arna.jcraft.client.renderer.entity.AbstractEntityRenderer;
import net.arna.jcraft.client.renderer.entity.layer.AbstractRenderLayer;
import net.arna.jcraft.client.renderer.entity.projectiles.RapierRenderer;
import net.evrarex.scr.SCRMod;
import net.evrarex.scr.entity.EvolvingChariotEntity;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

import org.joml.Matrix4f;
import org.joml.Vector3d;

/**
 * Renders the {@link EvolvingChariotEntity} with the shared
 * {@code silver_chariot} model and textures, the requiem arrow flying in with
 * a spin, the light rays of the finale, and the screen flash overlay.
 */
public class EvolvingChariotRenderer extends AbstractEntityRenderer<EvolvingChariotEntity> {

    private static final ResourceLocation MODEL = JCraft.id("geo/silver_chariot.geo.json");
    private static final String HAND_BONE = "bipedHandLeft"; // bone whose world position is tracked
    /** Prop bones of the shared model that are always hidden here. */
    static final String[] HIDDEN = {"prop2", "prop3", "prop4", "BAM"};

    /**
     * The model is fixed, while texture() picks the texture each frame. The animator hides the
     * HIDDEN bones after every custom animation pass. Three layers are added in order: rapier,
     * hand tracker, arrow.
     */
    public EvolvingChariotRenderer(EntityRendererProvider.Context context) {
        super(AzEntityRendererConfig.builder(entity -> MODEL, EvolvingChariotRenderer::texture)
                .setAnimatorProvider(() -> new EntityAnimator<>(SCRMod.id("animations/evolving_chariot.animation.json")) {
                    @Override
                    public void setCustomAnimations(final EvolvingChariotEntity entity, final float partialTick) {
                        super.setCustomAnimations(entity, partialTick);
                        // Runs after the base call, so the hiding sits on top of whatever the
                        // animation set this frame. A bone name missing from the model gives null
                        // and is skipped.
                        for (final String bone : HIDDEN) {
                            final AzBone azBone = context().boneCache().getBakedModel().getBoneOrNull(bone);
                            if (azBone != null) {
                                azBone.setHidden(true);
                            }
                        }
                    }
                })
				.setRenderType(entity -> RenderType.m_110473_(texture(entity)))
                .addRenderLayer(new RapierLayer())
                .addRenderLayer(new HandTracker())
				.addRenderLayer(new SCRArrowLayer<>())
                .build(), context);
    }

    /**
     * Armorless ignores the skin. Possessed clamps it to 0..3, so skin 7 gives possessed3.
     * Otherwise skin 0 maps to default.png and any other value n maps to skinn.png, with no clamp.
     */
    private static ResourceLocation texture(EvolvingChariotEntity entity) {
        return switch (entity.getMode()) {
            case ARMORLESS -> JCraft.id("textures/entity/stands/silver_chariot/no_armor.png");
            case POSSESSED -> JCraft.id("textures/entity/stands/silver_chariot/possessed"
                    + Mth.m_14045_(entity.getSkin(), 0, 3) + ".png");
            default -> JCraft.id("textures/entity/stands/silver_chariot/"
                    + (entity.getSkin() == 0 ? "default" : "skin" + entity.getSkin()) + ".png");
        };
    }

    @Override
    public void m_7392_(final EvolvingChariotEntity entity, final float entityYaw, final float partialTick,
                        final PoseStack pose, final MultiBufferSource buffers, final int packedLight) {
        final float t = entity.sceneTime(partialTick);
        // Returning before the super call hides the model as well as the effects once the finish
        // time is reached.
        if (t >= entity.finishAt()) return; // gone — flash linger continues in the overlay

        super.m_7392_(entity, entityYaw, partialTick, pose, buffers, packedLight);

        // A requiem arrow flies from the owner toward the chariot's hand.
        if (t >= EvolvingChariotEntity.HANDOFF_START && t < EvolvingChariotEntity.HANDOFF_END) {
            renderFlyingArrow(entity, t, partialTick, pose, buffers, packedLight);
        }
        if (t > EvolvingChariotEntity.GLOW) {
            // k runs from 0 at GLOW to 1 at finishAt, so a frame halfway between them draws the
            // rays with k = 0.5.
            renderRays(entity, (t - EvolvingChariotEntity.GLOW) / (entity.finishAt() - EvolvingChariotEntity.GLOW), pose, buffers);
        }
    }

    /** One retextured requiem arrow flying to the chariot's hand, spinning. */
    private static void renderFlyingArrow(final EvolvingChariotEntity entity, final float t, final float partialTick,
                                          final PoseStack pose, final MultiBufferSource buffers, final int light) {
        final net.minecraft.world.entity.Entity owner = entity.getOwnerEntity();
        final net.minecraft.world.phys.Vec3 entityPos = entity.m_20318_(partialTick);
        // Without a hand position from HandTracker, the arrow aims 1.2 blocks above the entity's
        // interpolated position. With no owner, the source equals the target, so the arrow just
        // sits at the hand.
        final net.minecraft.world.phys.Vec3 target = entity.clientHandPos != null
                ? entity.clientHandPos : entityPos.m_82520_(0, 1.2, 0);
        net.minecraft.world.phys.Vec3 source = target;
        if (owner != null) {
            final net.minecraft.world.phys.Vec3 look = owner.m_20252_(partialTick);
            final net.minecraft.world.phys.Vec3 right = look.m_82537_(new net.minecraft.world.phys.Vec3(0, 1, 0)).m_82541_();
            // The launch point is the owner's eye moved 0.45 along the look vector, 0.3 to the
            // right (look crossed with world up) and 0.4 down.
            source = owner.m_20299_(partialTick).m_82549_(look.m_82490_(0.45)).m_82549_(right.m_82490_(0.3)).m_82520_(0, -0.4, 0);
        }
        // s reaches 1 sixteen ticks after HANDOFF_START. The smoothstep keeps both ends slow: a
        // raw 0.25 becomes 0.15625, while a raw 0.5 stays 0.5.
        float s = (t - EvolvingChariotEntity.HANDOFF_START) / 16f;
        s = s * s * (3 - 2 * s); // ease in and out
        final net.minecraft.world.phys.Vec3 dir = target.m_82546_(source);
        // The sine term bends the path into an arc, 0.3 blocks high at s = 0.5 and zero at both
        // ends.
        final net.minecraft.world.phys.Vec3 point = source.m_82549_(dir.m_82490_(s)).m_82520_(0, Math.sin(s * Math.PI) * 0.3, 0);

        pose.m_85836_();
        // The pose stack already sits at the entity's position, so the world point is made
        // relative by subtracting entityPos.
        pose.m_85837_(point.f_82479_ - entityPos.f_82479_, point.f_82480_ - entityPos.f_82480_, point.f_82481_ - entityPos.f_82481_);
        // Turns the arrow model's -Y axis onto the flight direction. It is skipped for a near-zero
        // direction, which cannot be normalised.
        if (dir.m_82556_() > 1e-6) {
            pose.m_252781_(new org.joml.Quaternionf().rotationTo(new org.joml.Vector3f(0, -1, 0), dir.m_82541_().m_252839_()));
        }
        // 9 degrees per tick gives one full turn every 40 ticks, about the local Y axis after the
        // alignment.
        pose.m_252781_(com.mojang.math.Axis.f_252436_.m_252977_(t * 9f)); // spin
        pose.m_85841_(0.48F, 0.48F, 0.48F);
        final net.minecraft.client.Minecraft mc = net.minecraft.client.Minecraft.m_91087_();
        // Draws the arrow item using the extra model SCRArrowLayer.MODEL, with a constant light
        // value in place of the entity's packedLight.
        mc.m_91291_().m_115143_(new net.minecraft.world.item.ItemStack(net.evrarex.scr.registry.SCRItems.REQUIEM_ARROW.get()),
                net.minecraft.world.item.ItemDisplayContext.NONE, false, pose, buffers, 15728880,
                net.minecraft.client.renderer.texture.OverlayTexture.f_118083_,
                SCRClientPlatform.extraModel(SCRArrowLayer.MODEL));
        pose.m_85849_();
    }

    private static final float HALF_SQRT_3 = (float) (Math.sqrt(3) / 2);

    /**
     * Additive light rays radiating from 1.25 blocks above the model origin;
     * their number, size and brightness grow with {@code k}.
     */
    private static void renderRays(final EvolvingChariotEntity entity, float k, final PoseStack pose,
                                   final MultiBufferSource buffers) {
        k = Mth.m_14036_(k, 0f, 1f);
        // The seed comes from the entity id, so every frame replays the same random sequence and a
        // given chariot keeps its ray directions. Each ray draws eight values, so rays added as k
        // grows leave the earlier ones unchanged.
        final net.minecraft.util.RandomSource random = net.minecraft.util.RandomSource.m_216335_(
                entity.m_19879_() * 31L + 432L);
        final VertexConsumer consumer = buffers.m_6299_(RenderType.m_110502_());
        // The ray count grows from 2 at k = 0 to 20 at k = 0.5 and 52 at k = 1.
        final int rays = (int) ((k + k * k) / 2f * 50f) + 2;
        final int alpha = (int) (230 * Math.min(1f, k * 4)); // full brightness from a quarter of the way on
        pose.m_85836_();
        pose.m_85837_(0, 1.25, 0);
        // This scale shrinks the ray lengths below to world size. At k = 1 the radius is 0.095, so
        // a ray of length 35 spans about 3.3 blocks.
        final float radius = 0.05f + 0.045f * k;
        pose.m_85841_(radius, radius, radius);
        for (int i = 0; i < rays; i++) {
            // The rotations are not popped inside the loop, so each ray's orientation builds on
            // all the rays before it.
            pose.m_252781_(com.mojang.math.Axis.f_252529_.m_252977_(random.m_188501_() * 360f));
            pose.m_252781_(com.mojang.math.Axis.f_252436_.m_252977_(random.m_188501_() * 360f));
            pose.m_252781_(com.mojang.math.Axis.f_252403_.m_252977_(random.m_188501_() * 360f));
            pose.m_252781_(com.mojang.math.Axis.f_252529_.m_252977_(random.m_188501_() * 360f));
            pose.m_252781_(com.mojang.math.Axis.f_252436_.m_252977_(random.m_188501_() * 360f));
            // Extra twist that grows with k.
            pose.m_252781_(com.mojang.math.Axis.f_252403_.m_252977_(random.m_188501_() * 360f + k * 90f));
            final float length = 5f + 20f * random.m_188501_() + k * 10f;
            final float spread = (1f + random.m_188501_() * 2f) + k * 2f;
            final Matrix4f m = pose.m_85850_().m_252922_();
            // Three triangles fan from the centre to the corners of an equilateral triangle of
            // circumradius spread at height length, making an open three-sided spike. The corners
            // carry alpha 0, so each spike fades out toward its far end.
            centre(consumer, m, alpha);
            edge(consumer, m, -(HALF_SQRT_3) * spread, length, -0.5f * spread);
            edge(consumer, m, HALF_SQRT_3 * spread, length, -0.5f * spread);
            centre(consumer, m, alpha);
            edge(consumer, m, HALF_SQRT_3 * spread, length, -0.5f * spread);
            edge(consumer, m, 0f, length, spread);
            centre(consumer, m, alpha);
            edge(consumer, m, 0f, length, spread);
            edge(consumer, m, -(HALF_SQRT_3) * spread, length, -0.5f * spread);
        }
        pose.m_85849_();
    }

    /**
     * The centre vertex is the only one with non-zero alpha, in a pale warm colour; edge vertices
     * are deeper orange at alpha 0.
     */
    private static void centre(final VertexConsumer c, final Matrix4f m, final int alpha) {
        c.m_252986_(m, 0, 0, 0).m_6122_(0xFF, 0xF4, 0xCD, alpha).m_5752_();
    }

    private static void edge(final VertexConsumer c, final Matrix4f m, final float x, final float y, final float z) {
        c.m_252986_(m, x, y, z).m_6122_(0xFF, 0xB0, 0x28, 0).m_5752_();
    }

    /**
     * Full-screen flash overlay for nearby scenes: a gold tint builds from
     * tick 66, brightens towards white over the last 14 ticks before the
     * finish, then fades out over 26 ticks.
     */
    public static void renderFlash(final GuiGraphics graphics, final float partialTick, final int screenWidth, final int screenHeight) {
        final net.minecraft.client.Minecraft mc = net.minecraft.client.Minecraft.m_91087_();
        // Without a player or any active scene there is no overlay.
        if (mc.f_91074_ == null || EvolvingChariotEntity.CLIENT_SCENES.isEmpty()) return;
        // Drops scenes whose entity was removed or that belong to another level before any of them
        // are read.
        EvolvingChariotEntity.CLIENT_SCENES.removeIf(e -> e.m_213877_() || e.m_9236_() != mc.f_91073_);
        float best = 0f;
        float white = 0f; // 0 = warm gold, 1 = pure white
        for (final EvolvingChariotEntity chariot : EvolvingChariotEntity.CLIENT_SCENES) {
            final float t = chariot.sceneTime(partialTick);
            final float finish = chariot.finishAt();
            // Full strength within 10 blocks, gone beyond 40.
            final float distance = (float) Math.sqrt(chariot.m_20280_(mc.f_91074_));
            // For example, 25 blocks away gives near = 0.5.
            final float near = 1f - Mth.m_14036_((distance - 10f) / 30f, 0f, 1f);
            if (t < EvolvingChariotEntity.GLOW) continue;
            float strength;
            float hue = 0f; // 0 = warm gold, 1 = pure white
            if (t < finish - 14) {
                // Rises linearly from 0 at GLOW to 0.12 at 14 ticks before the finish. Math.max
                // keeps the divisor at least 1 when that span is shorter.
                strength = 0.12f * (t - EvolvingChariotEntity.GLOW) / Math.max(1, (finish - 14) - EvolvingChariotEntity.GLOW); // building tint
            } else if (t < finish) {
                final float k = (t - (finish - 14)) / 14f;
                // The squared k makes the flash surge late: at k = 0.5 strength is 0.32, and at
                // the finish it is 0.92. The hue moves linearly toward white meanwhile.
                strength = Mth.m_14179_(k * k, 0.12f, 0.92f);
                hue = k;
            } else {
                final float k = Mth.m_14036_((t - finish) / EvolvingChariotEntity.FADE, 0f, 1f); // fade out
                // A quadratic fade from 0.92; halfway through FADE it is 0.23.
                strength = 0.92f * (1f - k) * (1f - k);
                hue = 1f;
            }
            strength *= near;
            // Only the strongest scene counts and its hue is the one used; tints from several
            // scenes are not added together.
            if (strength > best) {
                best = strength;
                white = hue;
            }
        }
        // Skips drawing tints too faint to see.
        if (best <= 0.003f) return;
        // Alpha is best scaled to 0..255, so at most 234 for 0.92. Red stays 255 while green and
        // blue rise with white, from gold (255,196,80) to near-white (255,248,230).
        final int argb = ((int) (best * 255) << 24)
                | (255 << 16)
                | ((int) Mth.m_14179_(white, 196, 248) << 8)
                | (int) Mth.m_14179_(white, 80, 230);
        graphics.m_280509_(0, 0, screenWidth, screenHeight, argb);
    }

    /** Re-renders the model with the rapier texture matching the chariot's mode and skin. */
    private static class RapierLayer extends AbstractRenderLayer<EvolvingChariotEntity> {
        @Override
        public void render(final AzRendererPipelineContext<UUID, EvolvingChariotEntity> pipelineContext) {
            final EvolvingChariotEntity entity = pipelineContext.animatable();
            // The skin is clamped to 0..3 before it indexes the skin lists.
            final int skin = Mth.m_14045_(entity.getSkin(), 0, 3);
            final ResourceLocation texture = switch (entity.getMode()) {
                case ARMORLESS -> RapierRenderer.ARMOR_OFF_TEXTURE;
                case POSSESSED -> RapierRenderer.POSSESSED_SKINS.get(skin);
                default -> RapierRenderer.SKINS.get(skin);
            };
            final RenderType renderType = RenderType.m_110431_(texture);
            pipelineContext.setRenderType(renderType);
            pipelineContext.setVertexConsumer(pipelineContext.multiBufferSource().m_6299_(renderType));
            // Draws the whole model again through the pipeline, using the rapier render type and a
            // fresh buffer.
            pipelineContext.rendererPipeline().reRender(pipelineContext);
        }
    }

    /**
     * Publishes the left hand bone's world position, the flying arrow's
     * target. The bone reports nothing until tracking is on, so the first
     * frame is used only to switch tracking on.
     */
    private static class HandTracker extends AbstractRenderLayer<EvolvingChariotEntity> {
        @Override
        public void renderForBone(final AzRendererPipelineContext<UUID, EvolvingChariotEntity> pipelineContext, final AzBone bone) {
            if (!HAND_BONE.equals(bone.getName())) return;
            if (!bone.isTrackingMatrices()) {
                bone.setTrackingMatrices(true); // first frame only, position unknown
                return;
            }
            final Vector3d pos = bone.getWorldPosition();
            // Stored on the entity for renderFlyingArrow to read; the last value stays there
            // between frames.
            pipelineContext.animatable().clientHandPos = new net.minecraft.world.phys.Vec3(pos.x, pos.y, pos.z);
        }
    }
}
