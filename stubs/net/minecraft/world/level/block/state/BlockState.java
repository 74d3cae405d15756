// Stand-in for Minecraft 1.20.1 (net.minecraft.world.level.block.state.BlockState): only what this mod calls, kept plain.
package net.minecraft.world.level.block.state;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class BlockState {
    private final Block owner;
    private final Map<Property<?>, Comparable<?>> values;

    public BlockState(Block owner, Map<Property<?>, Comparable<?>> values) {
        this.owner = owner;
        this.values = Map.copyOf(values);
    }

    public Block m_60734_() {
        return owner;
    }

    public boolean m_60713_(Block block) {
        return owner == block;
    }

    public boolean m_204336_(TagKey<Block> tag) {
        return owner.hasTag(tag);
    }

    public boolean is(TagKey<Block> tag) {
        return m_204336_(tag);
    }

    public boolean m_60795_() {
        // Only this one air block counts; vanilla also treats cave and void air as air.
        return owner == Blocks.f_50016_;
    }

    public boolean m_247087_() {
        return m_60795_() || owner.f_60439_.replaceable;
    }

    public FluidState m_60819_() {
        return owner.m_5888_(this);
    }

    public FluidState getFluidState() {
        return m_60819_();
    }

    public MapColor m_284242_(BlockGetter level, BlockPos pos) {
        return owner.f_60439_.mapColor;
    }

    public MapColor getMapColor(BlockGetter level, BlockPos pos) {
        return m_284242_(level, pos);
    }

    public VoxelShape m_60812_(BlockGetter level, BlockPos pos) {
        return owner.f_60439_.hasCollision ? owner.m_5940_(this, level, pos, CollisionContext.m_82749_()) : Shapes.m_83040_();
    }

    public boolean m_60783_(BlockGetter level, BlockPos pos, Direction face) {
        // The face is ignored here; vanilla tests that face of the support shape.
        return !m_60812_(level, pos).m_83281_() && owner.f_60439_.canOcclude;
    }

    public boolean m_60710_(BlockGetter level, BlockPos pos) {
        return owner.m_7898_(this, level, pos);
    }

    @SuppressWarnings("unchecked")
    public <T extends Comparable<T>, V extends T> BlockState m_61124_(Property<T> property, V value) {
        // A value not among the property's values is still accepted here; vanilla throws for it
        // too.
        if (!values.containsKey(property)) {
            throw new IllegalArgumentException("Cannot set property " + property + " as it does not exist in " + owner);
        }
        Map<Property<?>, Comparable<?>> changed = new LinkedHashMap<>(values);
        changed.put(property, value);
        return new BlockState(owner, changed);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof BlockState s && s.owner == owner && s.values.equals(values);
    }

    @Override
    public int hashCode() {
        return owner.hashCode() * 31 + values.hashCode();
    }

    @Override
    public String toString() {
        return owner + (values.isEmpty() ? "" : values.toString());
    }
}
