// Stand-in for AzureLib (mod.azure.azurelib.render.entity.AzEntityRenderer): an entity renderer driven by an AzEntityRendererConfig, kept plain.
package mod.azure.azurelib.render.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.List;

import mod.azure.azurelib.animation.AzAnimator;
import mod.azure.azurelib.animation.AzAnimatorAccessor;
import mod.azure.azurelib.animation.impl.AzEntityAnimator;
import mod.azure.azurelib.model.AzBakedModel;
import mod.azure.azurelib.model.AzBone;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;

public class AzEntityRenderer<T extends Entity> extends EntityRenderer<T> {
    private static final java.util.Map<ResourceLocation, List<String>> GEO = new java.util.concurrent.ConcurrentHashMap<>();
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
            if (animator.context().boneCache().getBakedModel().getBones().isEmpty()) {
                animator.context().boneCache().setActiveModel(new AzBakedModel(geoBones(config.modelLocation(entity)).stream().map(AzBone::new).toList()));
            }
            animator.animate(entity, partialTick);
            model = animator.context().boneCache().getBakedModel();
        }
        rendererPipeline.render(model, entity, entityYaw, partialTick, poseStack, buffers, packedLight);
        super.m_7392_(entity, entityYaw, partialTick, poseStack, buffers, packedLight);
    }

    /** The bone names of the geo model at assets/NAMESPACE/PATH (none when it does not ship), read once per model. */
    private static List<String> geoBones(ResourceLocation model) {
        // This stub keeps only a flat list of bone names, read from the classpath and cached for
        // the whole run, with no cubes, pivots or parents; AzureLib bakes full bone trees from the
        // resource packs on each resource reload.
        return GEO.computeIfAbsent(model, id -> {
            List<String> names = new java.util.ArrayList<>();
            try (java.io.InputStream in = AzEntityRenderer.class.getClassLoader().getResourceAsStream("assets/" + id.m_135827_() + "/" + id.m_135815_())) {
                if (in == null) return names;
                com.google.gson.JsonObject geo = com.google.gson.JsonParser.parseReader(new java.io.InputStreamReader(in)).getAsJsonObject()
                        .getAsJsonArray("minecraft:geometry").get(0).getAsJsonObject();
                geo.getAsJsonArray("bones").forEach(b -> names.add(b.getAsJsonObject().get("name").getAsString()));
            } catch (java.io.IOException e) {
                throw new java.io.UncheckedIOException(e);
            }
            return names;
        });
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
