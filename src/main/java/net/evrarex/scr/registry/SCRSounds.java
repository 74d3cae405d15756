/*
 * Registers sound events in the jcraft_scr namespace through two helpers. sound(name) registers a
 * SoundEvent whose location is SCRMod.id(name), and music(name) first puts music. in front of the
 * name. Each constant's registry path and sound location therefore use the same string.
 */
package net.evrarex.scr.registry;

import dev.architectury.registry.registries.DeferredRegister;
import dev.architectury.registry.registries.RegistrySupplier;

import net.evrarex.scr.SCRMod;
import net.minecraft.core.registries.Registries;
import net.minecraft.sounds.SoundEvent;

public interface SCRSounds {
    DeferredRegister<SoundEvent> REGISTRY = DeferredRegister.create("jcraft_scr", Registries.f_256840_);

    // music tracks, registered under "music.<name>".
    RegistrySupplier<SoundEvent> MUSIC_FIGHT = music("fight");
    RegistrySupplier<SoundEvent> MUSIC_DIAVOLO = music("diavolo");
    RegistrySupplier<SoundEvent> MUSIC_TURTLE = music("turtle");
    RegistrySupplier<SoundEvent> MUSIC_ROME = music("rome");

    // stand activity audio.
    RegistrySupplier<SoundEvent> STAND_SUMMON = sound("stand.summon");
    RegistrySupplier<SoundEvent> STAND_BARRAGE = sound("stand.barrage");
    RegistrySupplier<SoundEvent> STAND_IMPACT = sound("stand.impact");
    RegistrySupplier<SoundEvent> STAND_REBELLION = sound("stand.rebellion");

    /**
     * For example, music("rome") registers the path music.rome with a sound located at
     * SCRMod.id("music.rome").
     */
    private static RegistrySupplier<SoundEvent> music(String name) {
        return sound("music." + name);
    }

    /**
     * The fields above call this while the interface initializes, so REGISTRY must stay declared
     * before them or it would still be null here.
     */
    private static RegistrySupplier<SoundEvent> sound(String name) {
        return REGISTRY.register(name,
                () -> SoundEvent.m_262824_(SCRMod.id(name)));
    }
}
