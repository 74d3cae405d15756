// Stand-in for Minecraft 1.20.1 (net.minecraft.nbt.IntArrayTag): only what this mod calls, kept plain.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.Arrays;

public class IntArrayTag implements Tag {
    private final int[] data;

    public IntArrayTag(int[] data) {
        this.data = data;
    }

    public int[] m_128648_() {
        return data;
    }

    @Override
    public byte m_7060_() {
        return f_178204_;
    }

    @Override
    public IntArrayTag m_6426_() {
        return new IntArrayTag(data.clone());
    }

    @Override
    public void m_6434_(DataOutput out) throws IOException {
        out.writeInt(data.length);
        for (int v : data) out.writeInt(v);
    }

    @Override
    public String m_7916_() {
        // Prints Java array text such as [1, 2], not the SNBT [I;1,2] of the game's IntArrayTag.
        return Arrays.toString(data);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof IntArrayTag t && Arrays.equals(t.data, data);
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
