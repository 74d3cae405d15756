/*
 * Draws the Giorno boss with the stock humanoid mob renderer, a player-shaped model and one fixed
 * skin. Unlike Diavolo's renderer, it draws in every state.
 */
package net.evrarex.scr.client.boss;

import net.evrarex.scr.SCRMod;
import net.evrarex.scr.boss.GiornoEntity;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.HumanoidMobRenderer;
import net.minecraft.resources.ResourceLocation;

/** Renders Giorno as a wide player model with his skin. */
public class GiornoRenderer extends HumanoidMobRenderer<GiornoEntity, PlayerModel<GiornoEntity>> {

    private static final ResourceLocation SKIN = SCRMod.id("textures/entity/giorno.png");

    public GiornoRenderer(EntityRendererProvider.Context ctx) {
        // False selects the non-slim arm variant, and 0.5 is the shadow radius.
        super(ctx, new PlayerModel<>(ctx.m_174023_(ModelLayers.f_171162_), false), 0.5f);
    }

    @Override
    public ResourceLocation m_5478_(GiornoEntity entity) {
        return SKIN;
    }
}
