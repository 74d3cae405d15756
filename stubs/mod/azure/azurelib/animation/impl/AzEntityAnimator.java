// Stand-in for AzureLib (mod.azure.azurelib.animation.impl.AzEntityAnimator): the animator of an entity, kept plain.
package mod.azure.azurelib.animation.impl;

import java.util.UUID;

import mod.azure.azurelib.animation.AzAnimator;

import net.minecraft.world.entity.Entity;

public abstract class AzEntityAnimator<T extends Entity> extends AzAnimator<UUID, T> {
}
