// Stand-in for Minecraft 1.20.1 (net.minecraft.network.syncher.EntityDataSerializers): the serializers this mod names.
package net.minecraft.network.syncher;

import java.util.Optional;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.item.ItemStack;

public class EntityDataSerializers {
    public static final EntityDataSerializer<Integer> f_135028_ = of(FriendlyByteBuf::m_130130_, FriendlyByteBuf::m_130242_);
    public static final EntityDataSerializer<Long> f_244073_ = of(FriendlyByteBuf::m_130103_, FriendlyByteBuf::m_130258_);
    public static final EntityDataSerializer<Float> f_135029_ = of(FriendlyByteBuf::writeFloat, FriendlyByteBuf::readFloat);
    public static final EntityDataSerializer<Boolean> f_135035_ = of(FriendlyByteBuf::writeBoolean, FriendlyByteBuf::readBoolean);
    public static final EntityDataSerializer<Optional<UUID>> f_135041_ = of(
            (buf, id) -> {
                buf.writeBoolean(id.isPresent());
                id.ifPresent(buf::m_130077_);
            },
            buf -> buf.readBoolean() ? Optional.of(buf.m_130259_()) : Optional.empty());
    /**
     * The stack travels as its save tag in NBT; the game's serializer uses the buffer's own item
     * format instead.
     */
    public static final EntityDataSerializer<ItemStack> f_135033_ = of(
            (buf, stack) -> buf.m_130079_(stack.m_41739_(new CompoundTag())), buf -> ItemStack.m_41712_(buf.m_130260_()));

    private interface Writer<T> {
        void write(FriendlyByteBuf buf, T value);
    }

    private interface Reader<T> {
        T read(FriendlyByteBuf buf);
    }

    private static <T> EntityDataSerializer<T> of(Writer<T> writer, Reader<T> reader) {
        return new EntityDataSerializer<>() {
            @Override
            public void m_6856_(FriendlyByteBuf buf, T value) {
                writer.write(buf, value);
            }

            @Override
            public T m_6709_(FriendlyByteBuf buf) {
                return reader.read(buf);
            }
        };
    }
}
