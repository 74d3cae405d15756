// Stand-in for Minecraft 1.20.1 (net.minecraft.world.level.block.Blocks): the blocks this mod names, kept plain.
package net.minecraft.world.level.block;

import java.util.Set;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.FluidTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.MapColor;

public final class Blocks {
    public static final Block f_50016_ = new Block(props().m_60910_().m_280170_()); // air
    public static final Block f_50069_ = new Block(props().m_284180_(MapColor.STONE)); // stone
    public static final Block f_50493_ = new Block(props().m_284180_(MapColor.DIRT)); // dirt
    public static final Block f_50505_ = new Block(props()); // block shown by the crumble particles
    public static final Block STRUCTURE_BLOCK = new Block(props());
    // logs
    public static final Block f_50000_ = tagged(new Block(props()), BlockTags.f_13106_);
    public static final Block f_50004_ = tagged(new Block(props()), BlockTags.f_13106_);
    public static final Block f_50005_ = tagged(new Block(props()), BlockTags.f_13106_);
    // leaves
    public static final Block f_50050_ = tagged(new Block(props().m_60955_()), BlockTags.f_13035_);
    public static final Block f_50055_ = tagged(new Block(props().m_60955_()), BlockTags.f_13035_);
    public static final Block f_152470_ = tagged(new Block(props().m_60955_()), BlockTags.f_13035_);
    public static final Block f_152471_ = tagged(new Block(props().m_60955_()), BlockTags.f_13035_);
    // tree remnants
    public static final Block f_49991_ = new Block(props().m_60910_()) { // lava: no collision, a lava fluid
        private final FluidState lava = new FluidState(new Fluid(Set.of(FluidTags.f_13132_)));

        @Override
        public FluidState m_5888_(BlockState state) {
            return lava;
        }
    };
    public static final Block f_50191_ = new Block(props().m_60910_().m_280170_()); // vine
    public static final Block f_50717_ = new Block(props()); // bee nest
    public static final Block f_50262_ = new Block(props().m_60955_()); // cocoa
    public static final Block f_220833_ = new Block(props().m_60955_());
    public static final Block f_152543_ = new Block(props().m_60910_());
    // plants
    public static final Block f_50034_ = plant(); // grass
    public static final Block f_50035_ = plant(); // fern
    public static final Block f_50036_ = plant(); // dead bush
    public static final Block f_50359_ = plant(); // tall grass
    public static final Block f_50360_ = plant(); // large fern
    public static final Block f_50685_ = plant(); // sweet berry bush
    /**
     * Mushrooms here survive wherever a bush would; vanilla also requires low light or a
     * mushroom-growing block below.
     */
    public static final Block f_50072_ = plant(); // brown mushroom
    public static final Block f_50073_ = plant(); // red mushroom

    static {
        // Vanilla ids of the blocks that data (structure templates) names.
        vanilla("stone", f_50069_);
        // Only these ids reach the block registry, and every one but stone is a new block kept in
        // no field; vanilla registers each declared block under its id.
        for (String id : new String[]{"black_concrete", "white_concrete", "red_bed", "emerald_block"}) vanilla(id, new Block(props()));
    }

    private static void vanilla(String id, Block block) {
        BuiltInRegistries.registry(Registries.f_256747_).m_255290_(ResourceKey.m_135785_(Registries.f_256747_, new ResourceLocation(id)), block);
    }

    private Blocks() {
    }

    private static BlockBehaviour.Properties props() {
        return BlockBehaviour.Properties.m_284310_().m_284180_(MapColor.f_283869_);
    }

    private static Block plant() {
        return new BushBlock(props().m_60910_().m_280170_());
    }

    @SafeVarargs
    private static Block tagged(Block block, TagKey<Block>... tags) {
        block.tags.addAll(java.util.List.of(tags));
        return block;
    }
}
