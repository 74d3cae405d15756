// Stand-in for JCraft (net.arna.jcraft.api.registry.JTagRegistry): JCraft's tags this mod checks, kept plain.
package net.arna.jcraft.api.registry;

import net.arna.jcraft.JCraft;
import net.minecraft.core.registries.Registries;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.EntityType;

public interface JTagRegistry {
    TagKey<EntityType<?>> CAN_HAVE_STAND = TagKey.m_203882_(Registries.f_256939_, JCraft.id("can_have_stand"));
}
