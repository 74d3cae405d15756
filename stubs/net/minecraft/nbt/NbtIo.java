// Stand-in for Minecraft 1.20.1 (net.minecraft.nbt.NbtIo): plain binary NBT write and read over data streams.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class NbtIo {
    public static void m_128941_(CompoundTag tag, DataOutput out) throws IOException {
        out.writeByte(tag.m_7060_());
        out.writeUTF("");
        tag.m_6434_(out);
    }

    public static CompoundTag m_128928_(DataInput in) throws IOException {
        byte id = in.readByte();
        if (id != Tag.f_178203_) throw new IOException("Root tag must be a named compound tag");
        in.readUTF();
        return (CompoundTag) readPayload(id, in, 0);
    }

    static Tag readPayload(byte id, DataInput in, int depth) throws IOException {
        if (depth > 512) throw new IOException("Tried to read NBT tag with too high complexity, depth > 512");
        switch (id) {
            case Tag.f_178194_: return new NumericTag(id, in.readByte());
            case Tag.f_178195_: return new NumericTag(id, in.readShort());
            case Tag.f_178196_: return new NumericTag(id, in.readInt());
            case Tag.f_178197_: return new NumericTag(id, in.readLong());
            case Tag.f_178198_: return new NumericTag(id, in.readFloat());
            case Tag.f_178199_: return new NumericTag(id, in.readDouble());
            case Tag.f_178201_: return StringTag.m_129297_(in.readUTF());
            case Tag.f_178204_: {
                int[] a = new int[in.readInt()];
                for (int i = 0; i < a.length; i++) a[i] = in.readInt();
                return new IntArrayTag(a);
            }
            case Tag.f_178205_: {
                long[] a = new long[in.readInt()];
                for (int i = 0; i < a.length; i++) a[i] = in.readLong();
                return new LongArrayTag(a);
            }
            case Tag.f_178202_: {
                byte type = in.readByte();
                int size = in.readInt();
                ListTag list = new ListTag();
                for (int i = 0; i < size; i++) list.add(readPayload(type, in, depth + 1));
                return list;
            }
            case Tag.f_178203_: {
                CompoundTag tag = new CompoundTag();
                byte type;
                while ((type = in.readByte()) != Tag.f_178193_) {
                    String key = in.readUTF();
                    tag.m_128365_(key, readPayload(type, in, depth + 1));
                }
                return tag;
            }
            // The byte array type, f_178200_, has no case here and ends in this exception, while
            // the game's NbtIo reads it.
            default: throw new IOException("Unsupported NBT tag type " + id);
        }
    }
}
