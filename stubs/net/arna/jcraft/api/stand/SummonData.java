// Stand-in for JCraft (net.arna.jcraft.api.stand.SummonData): how a stand is summoned, kept plain.
package net.arna.jcraft.api.stand;

import java.util.function.Supplier;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;

import org.jetbrains.annotations.Nullable;

public final class SummonData {
    // The sound is written as its id and read back from the sound registry.
    private static final Codec<Supplier<SoundEvent>> SOUND = Codec.STRING.xmap(
            id -> () -> BuiltInRegistries.registry(Registries.f_256840_).m_7745_(new ResourceLocation(id)), s -> s.get().m_11660_().toString());
    static final Codec<SummonData> CODEC = RecordCodecBuilder.create(i -> i.group(
            SOUND.optionalFieldOf("sound", null).forGetter(d -> d.sound),
            Codec.INT.optionalFieldOf("anim_duration", 0).forGetter(SummonData::getAnimDuration)
    ).apply(i, SummonData::new));

    @Nullable
    private final Supplier<SoundEvent> sound;
    private final int animDuration;

    private SummonData(@Nullable Supplier<SoundEvent> sound, int animDuration) {
        this.sound = sound;
        this.animDuration = animDuration;
    }

    public static SummonData of(@Nullable Supplier<SoundEvent> sound) {
        return new SummonData(sound, 0);
    }

    public int getAnimDuration() {
        return animDuration;
    }
}
