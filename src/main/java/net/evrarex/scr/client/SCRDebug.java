/*
 * Writes SCR-DEBUG lines to SCRMod.LOGGER. logLimb reports the move stun and limb reach once per
 * tick value. log reports the state, the current base_controller animation, a camera value, the
 * alpha, the squared distance to the local player and the bone rotations. Each method keeps its
 * own last-tick field, so the two are throttled independently. Neither method checks ENABLED
 * itself.
 */
package net.evrarex.scr.client;

import mod.azure.azurelib.animation.AzAnimationContext;
import mod.azure.azurelib.animation.controller.AzAnimationController;
import mod.azure.azurelib.animation.controller.AzAnimationControllerContainer;

import net.evrarex.scr.stand.SilverChariotRequiemEntity;

/**
 * Opt-in instrumentation for script-driven visual checks, enabled by the
 * {@code scr.autotest} system property: on every tick where the stand is
 * stunned, and every 10 ticks otherwise, log the state and the rotations (in
 * degrees) of the bones a viewing script compares.
 */
final class SCRDebug {

    /**
     * The property is read once, when the class loads, and any value, even an empty one, turns it
     * on.
     */
    static final boolean ENABLED = System.getProperty("scr.autotest") != null;

    private static final String[] BONES = {"base", "torso", "head"};
    /**
     * This field is shared by all stands, so a second stand whose tick count equals the stored one
     * is skipped.
     */
    private static int lastLoggedTick = -1;

    private SCRDebug() {
    }

    private static int lastLimbTick = -1;

    /** Log the limb reach at most once per tick. */
    static void logLimb(SilverChariotRequiemEntity stand, float ticks, float extension) {
        // Repeated calls with the same f_19797_ log once, and the starting value of -1 lets the
        // first non-negative tick through.
        if (stand.f_19797_ != lastLimbTick) {
            lastLimbTick = stand.f_19797_;
            net.evrarex.scr.SCRMod.LOGGER.info(
                    "[SCR-DEBUG limb] tick={} moveStun={} e={} ext={} reach={}",
                    stand.f_19797_, stand.getMoveStun(),
                    String.format("%.2f", ticks), String.format("%.2f", extension),
                    String.format("%.2f", stand.getLimbReach()));
        }
    }

    static void log(AzAnimationContext<SilverChariotRequiemEntity> context,
                    AzAnimationControllerContainer<SilverChariotRequiemEntity> controllers,
                    SilverChariotRequiemEntity stand, float partialTick) {
        if (stand.f_19797_ == lastLoggedTick) return;
        // With moveStun at 0 or below, only ticks 0, 10, 20 and so on log; while stunned, every
        // new tick logs.
        if (stand.getMoveStun() <= 0 && stand.f_19797_ % 10 != 0) return;
        // The tick is recorded only after both checks pass, so ticks that are throttled out don't
        // block later calls.
        lastLoggedTick = stand.f_19797_;
        AzAnimationController<SilverChariotRequiemEntity> controller =
                controllers.getOrNull("base_controller");
        var current = controller == null ? null : controller.currentAnimation();
        var mc = net.minecraft.client.Minecraft.m_91087_();
        StringBuilder sb = new StringBuilder();
        sb.append("[SCR-DEBUG pose] tick=").append(stand.f_19797_)
                .append(" state=").append(stand.getState())
                .append(" anim=").append(current == null ? "null" : current.animation().name())
                .append(" cam=").append(mc.f_91066_.m_92176_())
                .append(" alpha=").append(String.format("%.3f",
                        net.arna.jcraft.client.renderer.entity.stands.StandEntityRenderer
                                .getAlpha(stand, partialTick)))
                .append(" distSqr=").append(mc.f_91074_ == null ? "-"
                        : String.format("%.3f", stand.m_20280_(mc.f_91074_)));
        for (String name : BONES) {
            // Bones absent from the baked model are skipped. The factor 57.295776 is 180/π, so a
            // rotation of 1.5708 prints as 90.
            var bone = context.boneCache().getBakedModel().getBoneOrNull(name);
            if (bone == null) continue;
            // radians to degrees
            sb.append(' ').append(name).append("=[")
                    .append(Math.round(bone.getRotX() * 57.295776F)).append(',')
                    .append(Math.round(bone.getRotY() * 57.295776F)).append(',')
                    .append(Math.round(bone.getRotZ() * 57.295776F)).append(']');
        }
        // All fields of one tick go out as a single log line.
        net.evrarex.scr.SCRMod.LOGGER.info(sb.toString());
    }
}
