// Stand-in for JCraft (net.arna.jcraft.common.attack.actions.PlaySoundAction): a move action that plays a sound at the stand, kept plain.
package net.arna.jcraft.common.attack.actions;

import java.util.Set;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.arna.jcraft.api.attack.IAttacker;
import net.arna.jcraft.api.attack.core.MoveAction;
import net.arna.jcraft.api.attack.core.MoveActionType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;

public final class PlaySoundAction extends MoveAction<PlaySoundAction, IAttacker<?, ?>> {
    private final SoundEvent sound;
    private final float volume;
    private final float pitch;

    private PlaySoundAction(SoundEvent sound, float volume, float pitch) {
        this.sound = sound;
        this.volume = volume;
        this.pitch = pitch;
    }

    public static PlaySoundAction playSound(SoundEvent sound, float volume, float pitch) {
        return new PlaySoundAction(sound, volume, pitch);
    }

    public SoundEvent getSound() {
        return sound;
    }

    public float getVolume() {
        return volume;
    }

    public float getPitch() {
        return pitch;
    }

    @Override
    public void perform(IAttacker<?, ?> attacker, LivingEntity user, Set<LivingEntity> targets) {
        LivingEntity base = attacker.getBaseEntity();
        attacker.getEntityWorld().m_6263_(null, base.m_20185_(), base.m_20186_(), base.m_20189_(), sound, SoundSource.PLAYERS, volume, pitch);
    }

    @Override
    public MoveActionType<PlaySoundAction> getType() {
        return Type.INSTANCE;
    }

    public static final class Type extends MoveActionType<PlaySoundAction> {
        public static final Type INSTANCE = new Type();

        private Type() {}

        @Override
        public Codec<PlaySoundAction> getCodec() {
            return RecordCodecBuilder.create(i -> i.group(
                    runMoment(),
                    Codec.STRING.xmap(id -> SoundEvent.m_262824_(new ResourceLocation(id)), (SoundEvent e) -> e.m_11660_().toString())
                            .fieldOf("sound").forGetter(PlaySoundAction::getSound),
                    Codec.FLOAT.optionalFieldOf("volume", 1.0F).forGetter(PlaySoundAction::getVolume),
                    Codec.FLOAT.optionalFieldOf("pitch", 1.0F).forGetter(PlaySoundAction::getPitch)
            ).apply(i, (moment, sound, volume, pitch) -> {
                PlaySoundAction action = new PlaySoundAction(sound, volume, pitch);
                action.setRunMoment(moment);
                return action;
            }));
        }
    }
}
