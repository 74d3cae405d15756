/*
 * Renders PolnareffBodyEntity as a player-shaped body with armor. Wide and slim models are both
 * built up front. Each render call stores the chosen one in the shared field f_115290_ before
 * delegating, based on SCRBodiesClient.ownModel for the owner. The texture method picks the
 * owner's skin by the same owner check.
 */
package net.evrarex.scr.client.boss;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.UUID;

import net.evrarex.scr.boss.PolnareffBodyEntity;
import net.evrarex.scr.client.SCRBodiesClient;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.HumanoidMobRenderer;
import net.minecraft.client.renderer.entity.layers.HumanoidArmorLayer;
import net.minecraft.client.resources.DefaultPlayerSkin;
import net.minecraft.resources.ResourceLocation;

/**
 * Renders a body as its owner: the owner's skin and model type (slim or wide) from
 * {@link SCRBodiesClient}, plus worn armor. Without an owner it uses the wide model and the default skin.
 */
public class PolnareffBodyRenderer extends HumanoidMobRenderer<PolnareffBodyEntity, PlayerModel<PolnareffBodyEntity>> {

    private final PlayerModel<PolnareffBodyEntity> wide;
    private final PlayerModel<PolnareffBodyEntity> slim;

    public PolnareffBodyRenderer(EntityRendererProvider.Context ctx) {
        super(ctx, new PlayerModel<>(ctx.m_174023_(ModelLayers.f_171162_), false), 0.5f);
        // Keeps a handle on the wide model that super created, because f_115290_ gets overwritten
        // with slim on some frames.
        this.wide = f_115290_;
        this.slim = new PlayerModel<>(ctx.m_174023_(ModelLayers.f_171166_), true);
        // Armor is drawn with two separately baked humanoid models passed to the armor layer.
        m_115326_(new HumanoidArmorLayer<>(this,
                new HumanoidModel<>(ctx.m_174023_(ModelLayers.f_171164_)),
                new HumanoidModel<>(ctx.m_174023_(ModelLayers.f_171165_)),
                ctx.m_266367_()));
    }

    @Override
    public void m_7392_(PolnareffBodyEntity entity, float yaw, float pt, PoseStack stack,
                        MultiBufferSource buffers, int packedLight) {
        UUID owner = entity.owner();
        // Reassigned on every call because one renderer serves every body. Only the exact string
        // "slim" selects slim; a null owner or any other value falls back to wide.
        f_115290_ = (owner != null && "slim".equals(SCRBodiesClient.ownModel(owner))) ? slim : wide;
        super.m_7392_(entity, yaw, pt, stack, buffers, packedLight);
    }

    @Override
    public ResourceLocation m_5478_(PolnareffBodyEntity entity) {
        UUID owner = entity.owner();
        // A null owner uses the default skin, so a body with no owner still draws.
        return owner != null ? SCRBodiesClient.ownSkin(owner) : DefaultPlayerSkin.m_118626_();
    }
}
