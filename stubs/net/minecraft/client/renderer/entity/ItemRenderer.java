// Stand-in for Minecraft 1.20.1 (net.minecraft.client.renderer.entity.ItemRenderer): only what this mod calls, kept plain.
// It records each item it is asked to draw, so a run can read them back.
package net.minecraft.client.renderer.entity;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

import org.joml.Matrix4f;

public class ItemRenderer {
    public record Call(ItemStack stack, ItemDisplayContext context, boolean leftHand, Matrix4f pose,
                       MultiBufferSource buffers, int light, int overlay, BakedModel model) {
    }

    public final List<Call> calls = new ArrayList<>();

    public void m_115143_(ItemStack stack, ItemDisplayContext context, boolean leftHand, PoseStack pose,
                          MultiBufferSource buffers, int light, int overlay, BakedModel model) {
        // Nothing is drawn and empty stacks are kept too, while Minecraft skips empty stacks and
        // draws the rest.
        calls.add(new Call(stack, context, leftHand, new Matrix4f(pose.m_85850_().m_252922_()), buffers,
                light, overlay, model));
    }
}
