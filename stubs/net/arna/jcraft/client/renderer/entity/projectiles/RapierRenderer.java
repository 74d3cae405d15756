// Stand-in for JCraft (net.arna.jcraft.client.renderer.entity.projectiles.RapierRenderer): the rapier textures this mod reuses, kept plain.
package net.arna.jcraft.client.renderer.entity.projectiles;

import java.util.List;

import net.arna.jcraft.JCraft;
import net.minecraft.resources.ResourceLocation;

public final class RapierRenderer {
    public static final ResourceLocation ARMOR_OFF_TEXTURE = JCraft.id("textures/entity/projectiles/rapier/armor_off.png");
    public static final List<ResourceLocation> SKINS = skins("default");
    public static final List<ResourceLocation> POSSESSED_SKINS = skins("possessed");

    private RapierRenderer() {}

    private static List<ResourceLocation> skins(String prefix) {
        return List.of(0, 1, 2, 3).stream()
                .map(i -> JCraft.id("textures/entity/projectiles/rapier/" + prefix + i + ".png"))
                .toList();
    }
}
