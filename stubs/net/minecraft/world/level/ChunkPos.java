// Stand-in for Minecraft 1.20.1 (net.minecraft.world.level.ChunkPos): only what this mod calls, kept plain.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;

public class ChunkPos {
    public final int f_45578_;
    public final int f_45579_;
    public final int x;
    public final int z;

    public ChunkPos(int x, int z) {
        this.f_45578_ = x;
        this.f_45579_ = z;
        this.x = x;
        this.z = z;
    }

    public ChunkPos(BlockPos pos) {
        this(pos.m_123341_() >> 4, pos.m_123343_() >> 4);
    }

    public ChunkPos(long packed) {
        this((int) packed, (int) (packed >> 32));
    }

    public static long m_45589_(int x, int z) {
        return (long) x & 0xFFFFFFFFL | ((long) z & 0xFFFFFFFFL) << 32;
    }

    public static int getX(long packed) {
        return (int) packed;
    }

    public static int getZ(long packed) {
        return (int) (packed >>> 32);
    }

    public static long asLong(int x, int z) {
        return m_45589_(x, z);
    }

    public long toLong() {
        return m_45588_();
    }

    public long m_45588_() {
        return m_45589_(f_45578_, f_45579_);
    }

    public int m_45604_() {
        return f_45578_ << 4;
    }

    public int m_45605_() {
        return f_45579_ << 4;
    }

    public int getMinBlockX() {
        return m_45604_();
    }

    public int getMinBlockZ() {
        return m_45605_();
    }

    public int m_45608_() {
        return (f_45578_ << 4) + 15;
    }

    public int m_45609_() {
        return (f_45579_ << 4) + 15;
    }

    public int m_151382_(int offset) {
        return m_45604_() + offset;
    }

    public int m_151391_(int offset) {
        return m_45605_() + offset;
    }

    /**
     * The middle here is offset 8 from the chunk's minimum, while the game's middle block uses
     * offset 7.
     */
    public int m_151390_() {
        return m_151382_(8);
    }

    public int m_151393_() {
        return m_151391_(8);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ChunkPos c && c.f_45578_ == f_45578_ && c.f_45579_ == f_45579_;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(m_45588_());
    }

    @Override
    public String toString() {
        return "[" + f_45578_ + ", " + f_45579_ + "]";
    }
}
