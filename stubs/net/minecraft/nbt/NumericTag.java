// Stand-in for Minecraft 1.20.1 (net.minecraft.nbt.NumericTag): one plain class for the byte, short, int, long, float and double tags.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

/**
 * One class serves every numeric type, told apart by id; the game has one class per type.
 */
public class NumericTag implements Tag {
    private final byte id;
    private final Number value;

    public NumericTag(byte id, Number value) {
        this.id = id;
        this.value = value;
    }

    public long m_7046_() {
        return value.longValue();
    }

    public int m_7047_() {
        return value.intValue();
    }

    public byte m_7063_() {
        return value.byteValue();
    }

    public double m_7061_() {
        return value.doubleValue();
    }

    public float m_7057_() {
        return value.floatValue();
    }

    @Override
    public byte m_7060_() {
        return id;
    }

    @Override
    public NumericTag m_6426_() {
        return this;
    }

    @Override
    public void m_6434_(DataOutput out) throws IOException {
        switch (id) {
            case f_178194_ -> out.writeByte(value.byteValue());
            case f_178195_ -> out.writeShort(value.shortValue());
            case f_178196_ -> out.writeInt(value.intValue());
            case f_178197_ -> out.writeLong(value.longValue());
            case f_178198_ -> out.writeFloat(value.floatValue());
            default -> out.writeDouble(value.doubleValue());
        }
    }

    @Override
    public String m_7916_() {
        // Prints the bare number, so a byte 1 gives 1, not the game's SNBT 1b.
        return value.toString();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof NumericTag t && t.id == id && t.value.equals(value);
    }

    @Override
    public int hashCode() {
        return 31 * id + value.hashCode();
    }

    @Override
    public String toString() {
        return m_7916_();
    }
}
