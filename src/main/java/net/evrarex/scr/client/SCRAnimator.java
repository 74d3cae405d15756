/*
 * Animator for Silver Chariot Requiem. It reads the torso and head pitch the animation set, lets
 * the parent apply its adjustments, then restores or overrides those values by stand state. During
 * aimed moves it tilts the base toward the user's pitch, and during LIMB_LAUNCH it pushes the
 * forearm out.
 */
package net.evrarex.scr.client;

import mod.azure.azurelib.model.AzBakedModel;
import mod.azure.azurelib.model.AzBone;

import net.arna.jcraft.client.renderer.entity.stands.StandEntityRenderer;
import net.evrarex.scr.SCRMod;
import net.evrarex.scr.stand.SilverChariotRequiemEntity;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;

final class SCRAnimator extends StandEntityRenderer.StandAnimator<SilverChariotRequiemEntity> {

    private static final float BASE_PITCH_FACTOR = 0.9f;
    private static final float BASE_PIVOT_Y = 19.25f;

    SCRAnimator() {
        super(SCRMod.id("animations/silver_chariot_requiem.animation.json"), false, false, 0f, 0f, 90f);
    }

    @Override
    public void setCustomAnimations(SilverChariotRequiemEntity stand, float partialTicks) {
        AzBakedModel model = context().boneCache().getBakedModel();
        AzBone torso = model.getBoneOrNull("torso");
        AzBone head = model.getBoneOrNull("head");
        // These are read before super so the parent's changes to the bones can be undone below.
        float animTorso = torso != null ? torso.getRotX() : 0f;
        float animHead = head != null ? head.getRotX() : 0f;

        super.setCustomAnimations(stand, partialTicks);

        LivingEntity user = stand.getUser();
        if (user != null) {
            // With no move stun, the torso keeps the animated pitch.
            if (stand.getMoveStun() < 1 && torso != null) {
                torso.setRotX(animTorso);
            }
            if (stand.m_21254_()) {
                negatePitch(head);
            } else if (stand.isResting()) {
                if (head != null) head.setRotX(animHead);
            } else if (stand.getMoveStun() > 0 && stand.shouldOffsetHeight()) {
                // The base tilt applies only to aimed states: a user pitch of 30 degrees gives 27
                // degrees of base tilt.
                AzBone base = model.getBoneOrNull("base");
                if (base != null) {
                    base.setPivotY(BASE_PIVOT_Y);
                    // user pitch in degrees converted to radians
                    base.setRotX(isAimed(stand.getState())
                            ? user.m_146909_() * BASE_PITCH_FACTOR * Mth.f_14181_ : 0f);
                }
            }
        }

        if (stand.getState() == SilverChariotRequiemEntity.State.LIMB_LAUNCH) {
            launchForearm(stand, partialTicks);
        }

        if (SCRDebug.ENABLED) {
            SCRDebug.log(context(), getAnimationControllerContainer(), stand, partialTicks);
        }
    }

    /**
     * partialTicks adds the fraction of the current frame. Any extension at or below 0 leaves the
     * bone as the animation posed it.
     */
    private void launchForearm(SilverChariotRequiemEntity stand, float partialTicks) {
        // ticks elapsed since the forearm started moving
        float ticks = SilverChariotRequiemEntity.LIMB_DURATION - stand.getMoveStun() - SilverChariotRequiemEntity.LIMB_WINDUP + partialTicks;
        float extension = SilverChariotRequiemEntity.limbExtension(ticks, stand.getLimbReach());
        AzBone forearm = context().boneCache().getBakedModel().getBoneOrNull("lower_armRight");
        if (forearm != null && extension > 0f) {
            // Scaled by 16 model units per block, so an extension of 0.5 lowers posY by 8.
            forearm.setPosY(forearm.getPosY() - extension * 16.0F);
        }
        if (SCRDebug.ENABLED) {
            SCRDebug.logLimb(stand, ticks, extension);
        }
    }

    private static boolean isAimed(SilverChariotRequiemEntity.State state) {
        return switch (state) {
            case SHADOW_STRIKE, LIMB_LAUNCH, POISON_BARRAGE, SOUL_SWAP, STAND_REBELLION -> true;
            default -> false;
        };
    }

    /**
     * Flips the sign of the bone's pitch; a null bone is ignored.
     */
    private static void negatePitch(AzBone bone) {
        if (bone != null) bone.setRotX(-bone.getRotX());
    }
}
