// Stand-in for JCraft (net.arna.jcraft.api.Attacks): only what this mod calls, kept plain.
package net.arna.jcraft.api;

import mod.azure.azurelib.animation.dispatch.command.AzCommand;
import mod.azure.azurelib.animation.play_behavior.AzPlayBehavior;

import net.arna.jcraft.JCraft;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public final class Attacks {
    private Attacks() {}

    public static AzCommand createAnimationCommand(String controller, String animation, AzPlayBehavior behavior) {
        return AzCommand.create(controller, animation, behavior);
    }

    // A stand hit ignores the target's hurt cooldown (so combos land); only a hit that lands knocks back and stuns.
    public static void damageLogic(Level level, LivingEntity target, AttackData data) {
        target.f_19802_ = 0;
        if (!target.m_6469_(data.source(), data.damage())) return;
        target.m_20256_(target.m_20184_().m_82549_(data.knockback()));
        if (data.stun() > 0) JCraft.stun(target, data.stun(), data.stunType());
    }
}
