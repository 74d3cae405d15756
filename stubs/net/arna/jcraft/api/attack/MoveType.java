// Stand-in for JCraft (net.arna.jcraft.api.attack.MoveType): the codec type of a move, kept plain.
package net.arna.jcraft.api.attack;

import com.mojang.serialization.Codec;

public interface MoveType<M> {
    Codec<M> getCodec();

    @SuppressWarnings("unchecked")
    default <X> MoveType<X> cast() {
        return (MoveType<X>) this;
    }
}
