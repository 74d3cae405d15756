// Stand-in for Minecraft 1.20.1 (net.minecraft.world.level.block.state.properties.DirectionProperty): only what this mod calls, kept plain.
package net.minecraft.world.level.block.state.properties;

import java.util.Collection;

import net.minecraft.core.Direction;

public class DirectionProperty extends Property<Direction> {
    protected DirectionProperty(String name, Collection<Direction> values) {
        super(name, values);
    }

    public static DirectionProperty m_156003_(String name, Direction... values) {
        return new DirectionProperty(name, java.util.List.of(values));
    }
}
