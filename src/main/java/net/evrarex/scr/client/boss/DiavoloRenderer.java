/*
 * Draws the Diavolo boss through the stock humanoid mob renderer with one fixed skin. The render
 * entry point is overridden so it can return before anything is drawn, including layers, when the
 * entity check at its top holds.
 */
package net.evrarex.scr.client.boss;

import com.mojang.blaze3d.vertex.PoseStack;

import net.evrarex.scr.SCRMod;
import net.evrarex.scr.boss.DiavoloEntity;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.HumanoidMobRenderer;
import net.minecraft.resources.ResourceLocation;

/**
 * Renders Diavolo as a wide player model with his skin, holding the boss arrow he carries. During a
 * time skip he is invisible and nothing is drawn, not even the held arrow.
 */
public class DiavoloRenderer extends HumanoidMobRenderer<DiavoloEntity, PlayerModel<DiavoloEntity>> {

    /**
     * Every Diavolo uses this one texture; the entity passed to the texture method is never read.
     */
    private static final ResourceLocation SKIN = SCRMod.id("textures/entity/diavolo.png");

    public DiavoloRenderer(EntityRendererProvider.Context ctx) {
        // False selects the non-slim arm variant of the player model, and 0.5 is the shadow radius
        // in blocks.
        super(ctx, new PlayerModel<>(ctx.m_174023_(ModelLayers.f_171162_), false), 0.5f);
    }

    @Override
    public void m_7392_(DiavoloEntity entity, float yaw, float pt, PoseStack stack,
                        MultiBufferSource buffers, int packedLight) {
        // The vanilla renderer still draws layers (the held arrow) for an invisible mob.
        if (entity.m_20145_()) return;
        // This line runs only when the early return above did not fire, so the body and its layers
        // are drawn together or not at all.
        super.m_7392_(entity, yaw, pt, stack, buffers, packedLight);
    }

    @Override
    public ResourceLocation m_5478_(DiavoloEntity entity) {
        return SKIN;
    }
}
