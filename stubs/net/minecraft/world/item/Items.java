// Stand-in for Minecraft 1.20.1 (net.minecraft.world.item.Items): the items this mod names, as plain instances registered under their SRG field name.
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class Items {
    public static final Item f_41852_ = register("air");
    public static final Item f_42406_ = register("f_42406_");
    public static final Item f_42415_ = register("f_42415_");
    public static final Item f_42416_ = register("f_42416_");
    public static final Item f_42417_ = register("f_42417_");
    public static final Item f_42436_ = register("f_42436_");
    public static final Item f_42476_ = register("f_42476_");
    public static final Item f_42580_ = register("f_42580_");
    public static final Item f_42589_ = register("f_42589_");
    public static final Item f_42687_ = register("f_42687_");
    public static final Item f_42787_ = register("f_42787_");
    public static final Item f_42747_ = register("f_42747_");

    /**
     * Each item is registered under its field name ("air" for the first), so these ids do not
     * match the game's item ids.
     */
    private static Item register(String name) {
        return BuiltInRegistries.f_257033_.m_255290_(ResourceKey.m_135785_(Registries.f_256913_, new ResourceLocation(name)),
                new Item(new Item.Properties()));
    }
}
