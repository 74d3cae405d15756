// Stand-in for Minecraft 1.20.1 (net.minecraft.nbt.Tag): only what this mod calls, kept plain.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public interface Tag {
    byte f_178193_ = 0;
    byte f_178194_ = 1;
    byte f_178195_ = 2;
    byte f_178196_ = 3;
    byte f_178197_ = 4;
    byte f_178198_ = 5;
    byte f_178199_ = 6;
    byte f_178200_ = 7;
    byte f_178201_ = 8;
    byte f_178202_ = 9;
    byte f_178203_ = 10;
    byte f_178204_ = 11;
    byte f_178205_ = 12;
    byte f_178206_ = 99;

    byte m_7060_();

    Tag m_6426_();

    void m_6434_(DataOutput out) throws IOException;

    String m_7916_();
}
