// Stand-in for JCraft (net.arna.jcraft.client.renderer.entity.stands.StandEntityRenderer): the renderer of a stand, fading it for its own user, kept plain.
package net.arna.jcraft.client.renderer.entity.stands;

import java.util.UUID;
import java.util.function.Function;
import java.util.function.UnaryOperator;

import mod.azure.azurelib.render.AzRendererPipelineContext;
import mod.azure.azurelib.render.entity.AzEntityRendererConfig;

import net.arna.jcraft.api.stand.StandEntity;
import net.arna.jcraft.api.stand.StandType;
import net.arna.jcraft.client.renderer.entity.AbstractEntityRenderer;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;

public class StandEntityRenderer<T extends StandEntity<T, ?>> extends AbstractEntityRenderer<T> {
    // Distance (blocks) from its own user at which a stand is fully opaque.
    private static final float FADE_DISTANCE = 3.0F;

    public StandEntityRenderer(EntityRendererProvider.Context context, UnaryOperator<AzEntityRendererConfig.Builder<T>> configure,
                               Function<T, ResourceLocation> model, Function<T, ResourceLocation> texture, StandType type,
                               boolean headLook, boolean bodyLook, float pitchFactor, float yawFactor, float maxYaw) {
        super(configure.apply(AzEntityRendererConfig.builder(model, texture)
                .setAnimatorProvider(() -> new StandAnimator<T>(type.getId().m_247266_(p -> "animations/" + p + ".animation.json"),
                        headLook, bodyLook, pitchFactor, yawFactor, maxYaw))
                .setPrerenderEntry(pc -> {
                    preRenderEntry().apply(pc);
                    return pc;
                })).build(), context);
    }

    // The stand of the local player seen in first person is drawn see-through.
    public static boolean shouldApplyAlpha(StandEntity<?, ?> stand) {
        Minecraft mc = Minecraft.m_91087_();
        return mc.f_91074_ != null && stand.getUser() == mc.f_91074_ && mc.f_91066_.m_92176_().m_90612_();
    }

    public static float getAlpha(StandEntity<?, ?> stand, float partialTick) {
        if (!shouldApplyAlpha(stand)) return 1.0F;
        return Math.max(0.0F, Math.min(1.0F, stand.m_20270_(stand.getUser()) / FADE_DISTANCE));
    }

    public static RenderType renderTypeOf(StandEntity<?, ?> stand, ResourceLocation texture) {
        return shouldApplyAlpha(stand) ? RenderType.m_110473_(texture) : RenderType.m_110458_(texture);
    }

    public static UnaryOperator<AzRendererPipelineContext<UUID, ? extends StandEntity<?, ?>>> preRenderEntry() {
        return pc -> {
            pc.setAlpha(getAlpha(pc.animatable(), pc.partialTick()));
            return pc;
        };
    }

    // Animates a stand; the flags and factors say how its head and body follow the user's look.
    public static class StandAnimator<T extends StandEntity<T, ?>> extends EntityAnimator<T> {
        private final boolean headLook;
        private final boolean bodyLook;
        private final float pitchFactor;
        private final float yawFactor;
        private final float maxYaw;

        public StandAnimator(ResourceLocation animation, boolean headLook, boolean bodyLook, float pitchFactor, float yawFactor, float maxYaw) {
            super(animation);
            this.headLook = headLook;
            this.bodyLook = bodyLook;
            this.pitchFactor = pitchFactor;
            this.yawFactor = yawFactor;
            this.maxYaw = maxYaw;
        }
    }
}
