// Stand-in for Minecraft 1.20.1 (net.minecraft.world.level.levelgen.Heightmap): only what this mod calls, kept plain.
package net.minecraft.world.level.levelgen;

import java.util.function.Predicate;

import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.block.state.BlockState;

public class Heightmap {
    public enum Types {
        WORLD_SURFACE_WG(s -> !s.m_60795_()),
        WORLD_SURFACE(s -> !s.m_60795_()),
        /**
         * Minecraft tests blocksMotion here, while this stub takes any non-air block with no
         * fluid.
         */
        OCEAN_FLOOR_WG(s -> !s.m_60795_() && s.m_60819_().m_76178_()),
        MOTION_BLOCKING_NO_LEAVES(s -> !s.m_60795_() && !s.m_204336_(BlockTags.f_13035_));

        private final Predicate<BlockState> isOpaque;

        Types(Predicate<BlockState> isOpaque) {
            this.isOpaque = isOpaque;
        }

        public Predicate<BlockState> m_64299_() {
            return isOpaque;
        }
    }
}
