// Stand-in for JCraft (net.arna.jcraft.common.util.JUtils): JCraft's small helpers this mod calls or hooks, kept plain.
package net.arna.jcraft.common.util;

import java.util.function.Predicate;

import net.arna.jcraft.api.stand.StandEntity;
import net.arna.jcraft.platform.JComponentPlatformUtils;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

public final class JUtils {
    private JUtils() {}

    @Nullable
    public static StandEntity<?, ?> getStand(LivingEntity entity) {
        return JComponentPlatformUtils.getStandComponent(entity).getStand();
    }

    public static boolean isBlocking(LivingEntity entity) {
        if (entity instanceof StandEntity<?, ?> stand) return stand.getState() == stand.getBlockState();
        return entity.m_21254_();
    }

    // Whether a move of user may change the block at pos: the predicate decides (mixins may refuse first).
    public static boolean mayAlter(Level level, LivingEntity user, BlockPos pos, Predicate<BlockState> predicate, boolean checkMayBuild) {
        return pos != null && predicate.test(level.m_8055_(pos));
    }
}
