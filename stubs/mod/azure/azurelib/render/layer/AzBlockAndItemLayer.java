// Stand-in for AzureLib (mod.azure.azurelib.render.layer.AzBlockAndItemLayer): draws an item stack at the bones that ask for one, kept plain.
package mod.azure.azurelib.render.layer;

import com.mojang.blaze3d.vertex.PoseStack;

import mod.azure.azurelib.model.AzBone;
import mod.azure.azurelib.render.AzRendererPipelineContext;

import net.minecraft.world.item.ItemStack;

public class AzBlockAndItemLayer<K, T> implements AzRenderLayer<K, T> {
    public ItemStack itemStackForBone(AzBone bone, T animatable) {
        return null;
    }

    /**
     * This stub's body is empty, so no item is ever drawn; AzureLib's version draws the stack with
     * the game's item renderer.
     */
    protected void renderItemForBone(AzRendererPipelineContext<K, T> context, AzBone bone, ItemStack stack, T animatable) {
    }

    @Override
    public void renderForBone(AzRendererPipelineContext<K, T> context, AzBone bone) {
        ItemStack stack = itemStackForBone(bone, context.animatable());
        if (stack == null) {
            return;
        }
        PoseStack poseStack = context.poseStack();
        poseStack.m_85836_();
        renderItemForBone(context, bone, stack, context.animatable());
        poseStack.m_85849_();
    }
}
