// Stand-in for JCraft (net.arna.jcraft.api.AttackData): the hit description Attacks.damageLogic takes, kept plain.
package net.arna.jcraft.api;

import net.arna.jcraft.api.component.living.CommonHitPropertyComponent;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

public record AttackData(Vec3 knockback, int stun, int stunType, boolean overrideStun, float damage, boolean lift,
                         int blockstun, DamageSource source, LivingEntity attacker,
                         CommonHitPropertyComponent.HitAnimation hitAnimation, @Nullable Vec3 hitPos,
                         boolean canBackstab, boolean unblockable) {
}
