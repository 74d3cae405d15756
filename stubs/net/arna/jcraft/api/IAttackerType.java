// Stand-in for JCraft (net.arna.jcraft.api.IAttackerType): what owns a move set (a stand type), kept plain.
package net.arna.jcraft.api;

import net.minecraft.resources.ResourceLocation;

public interface IAttackerType {
    ResourceLocation getId();

    String kind();
}
