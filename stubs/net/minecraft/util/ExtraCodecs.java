// Stand-in for Minecraft 1.20.1 (net.minecraft.util.ExtraCodecs): only what this mod calls, kept plain.
package net.minecraft.util;

import com.mojang.serialization.Codec;

public class ExtraCodecs {
    /**
     * Plain Codec.INT: no range check, unlike the game's field.
     */
    public static final Codec<Integer> f_144629_ = Codec.INT;
}
