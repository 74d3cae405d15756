// Stand-in for JCraft (net.arna.jcraft.common.entity.damage.JDamageSources): JCraft's damage sources, kept plain.
package net.arna.jcraft.common.entity.damage;

import net.arna.jcraft.JCraft;
import net.arna.jcraft.api.stand.StandEntity;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public final class JDamageSources {
    public static final ResourceKey<DamageType> STAND =
            ResourceKey.m_135785_(ResourceKey.m_135788_(new ResourceLocation("damage_type")), JCraft.id("stand"));

    private JDamageSources() {}

    // The stand-in game has no damage type registry to look STAND up in, so these are mob attacks by the attacker.
    public static DamageSource create(Level level, ResourceKey<DamageType> type, LivingEntity attacker) {
        return level.m_269111_().m_269333_(attacker);
    }

    public static DamageSource stand(StandEntity<?, ?> stand) {
        return stand.m_9236_().m_269111_().m_269333_(stand);
    }
}
