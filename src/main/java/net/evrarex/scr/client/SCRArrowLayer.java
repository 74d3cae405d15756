/*
 * Attaches the requiem arrow to the left forearm bone of the stand, the boss and the evolving
 * chariot while each holds it, and draws it with a fixed pose. itemStackForBone decides whether a
 * bone carries the arrow. renderItemForBone then draws the separately loaded 3D model rather than
 * the stack's own.
 */
package net.evrarex.scr.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import java.util.UUID;

import mod.azure.azurelib.model.AzBone;
import mod.azure.azurelib.render.AzRendererPipelineContext;
import mod.azure.azurelib.render.layer.AzBlockAndItemLayer;

import net.evrarex.scr.SCRMod;
import net.evrarex.scr.boss.RequiemBossEntity;
import net.evrarex.scr.entity.EvolvingChariotEntity;
import net.evrarex.scr.registry.SCRItems;
import net.evrarex.scr.stand.SilverChariotRequiemEntity;
import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

public class SCRArrowLayer<T extends LivingEntity> extends AzBlockAndItemLayer<UUID, T> {

    public static final ResourceLocation MODEL = SCRMod.id("item/requiem_arrow_3d");
    private static final String HAND_BONE = "lower_armLeft";
    private static final float PALM = 5.5F;
    private static final float GRIP = 2.5F;

    /**
     * Read once at class load from a system property, with a default of 0.48. A value that is not
     * a number makes class initialisation fail.
     */
    private static final float SCALE = Float.parseFloat(
            System.getProperty("scr.autotest.arrowScale", "0.48"));

    /**
     * Created on first use, then reused for every bone and entity this layer draws.
     */
    private ItemStack arrow;

    @Override
    public ItemStack itemStackForBone(AzBone bone, T entity) {
        if (!HAND_BONE.equals(bone.getName())) {
            return null;
        }
        // Each check applies only to its own type; any other LivingEntity gets the arrow on the
        // hand bone.
        if (entity instanceof SilverChariotRequiemEntity stand
                && (SCRGlowLayer.isOwnFirstPersonClose(stand) || !stand.hasArrow())) {
            return null;
        }
        if (entity instanceof RequiemBossEntity boss
                && !(boss.hasArrow() && boss.f_20919_ <= 0)) {
            return null;
        }
        // The chariot holds the arrow only from HANDOFF_END up to, but not including, finishAt().
        if (entity instanceof EvolvingChariotEntity ev
                && !(ev.f_19797_ >= EvolvingChariotEntity.HANDOFF_END && ev.f_19797_ < ev.finishAt())) {
            return null;
        }
        if (this.arrow == null) {
            this.arrow = new ItemStack(SCRItems.REQUIEM_ARROW.get());
        }
        return this.arrow;
    }

    @Override
    protected void renderItemForBone(AzRendererPipelineContext<UUID, T> context, AzBone bone,
                                     ItemStack stack, T entity) {
        Minecraft mc = Minecraft.m_91087_();
        BakedModel model = SCRClientPlatform.extraModel(MODEL);
        PoseStack pose = context.poseStack();

        // Shifts down by PALM pixels (5.5/16 = 0.34375 blocks), rotates and scales, then shifts
        // back up in the new frame. This makes the rotation and scale pivot on a point PALM/16
        // below the bone origin.
        pose.m_252880_(0f, -PALM / 16f, 0f);

        boolean raised = (entity instanceof SilverChariotRequiemEntity stand
                && (stand.getState() == SilverChariotRequiemEntity.State.REQUIEM
                || stand.getState() == SilverChariotRequiemEntity.State.SOUL_SWAP
                || stand.getState() == SilverChariotRequiemEntity.State.POISON_BARRAGE))
                || (entity instanceof EvolvingChariotEntity ev
                && ev.f_19797_ >= EvolvingChariotEntity.RAISE);

        // Raised states turn the model 180 degrees about the first axis. Otherwise the chariot
        // uses -90 and other entities use 117, followed by 90 about the second axis.
        float held = entity instanceof EvolvingChariotEntity ? -90f : 117f;
        pose.m_252781_(Axis.f_252529_.m_252977_(raised ? 180f : held));
        pose.m_252781_(Axis.f_252436_.m_252977_(90f));

        pose.m_85841_(SCALE, SCALE, SCALE);

        pose.m_252880_(0f, PALM / 16f, 0f);

        mc.m_91291_().m_115143_(stack, ItemDisplayContext.NONE, true,
                pose, context.multiBufferSource(), context.packedLight(),
                context.packedOverlay(), model);
    }
}
