// Stand-in for Minecraft 1.20.1 (net.minecraft.nbt.LongArrayTag): only what this mod calls, kept plain.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.Arrays;

public class LongArrayTag implements Tag {
    private final long[] data;

    public LongArrayTag(long[] data) {
        this.data = data;
    }

    public long[] m_128851_() {
        return data;
    }

    @Override
    public byte m_7060_() {
        return f_178205_;
    }

    @Override
    public LongArrayTag m_6426_() {
        return new LongArrayTag(data.clone());
    }

    @Override
    public void m_6434_(DataOutput out) throws IOException {
        out.writeInt(data.length);
        for (long v : data) out.writeLong(v);
    }

    @Override
    public String m_7916_() {
        // Prints Java array text such as [1, 2], not the SNBT [L;1L,2L] of the game's
        // LongArrayTag.
        return Arrays.toString(data);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof LongArrayTag t && Arrays.equals(t.data, data);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(data);
    }

    @Override
    public String toString() {
        return m_7916_();
    }
}
