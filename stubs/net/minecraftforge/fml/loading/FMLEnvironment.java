// Stand-in for Forge 47 (net.minecraftforge.fml.loading.FMLEnvironment): the side the loader runs as; set by ModLoader.loadMods.
package net.minecraftforge.fml.loading;

import net.minecraftforge.api.distmarker.Dist;

public class FMLEnvironment {
    /**
     * Mutable here and CLIENT until changed, whereas Forge's field is final and set by its loader.
     */
    public static Dist dist = Dist.CLIENT;
}
