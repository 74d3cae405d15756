// Stand-in for Minecraft 1.20.1 (net.minecraft.tags.BlockTags): only what this mod calls, kept plain.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;

public final class BlockTags {
    public static final TagKey<Block> f_13106_ = create("logs");
    public static final TagKey<Block> f_13035_ = create("leaves");
    /**
     * LEAVES only aliases f_13035_; the game's SRG-named class has no such field.
     */
    public static final TagKey<Block> LEAVES = f_13035_;
    public static final TagKey<Block> f_13037_ = create("small_flowers");
    public static final TagKey<Block> f_13040_ = create("tall_flowers");

    private BlockTags() {
    }

    private static TagKey<Block> create(String name) {
        return TagKey.m_203882_(Registries.f_256747_, new ResourceLocation(name));
    }
}
