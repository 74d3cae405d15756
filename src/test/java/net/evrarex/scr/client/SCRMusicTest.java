/*
 * Checks which music the client plays as themed mobs are spawned and removed near the player. Only
 * one theme plays at a time: the highest-priority source in range wins, and vanilla music is held
 * off while it does. When its source is gone a theme fades out, and the next theme starts only
 * after that fade. The tick counts bound the fade: it lasts longer than 10 ticks and less than 25.
 */
package net.evrarex.scr.client;

import net.evrarex.scr.SCRConfig;
import net.evrarex.scr.registry.SCREntityTypes;
import net.evrarex.scr.registry.SCRSounds;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** The addon's themes replace vanilla music by priority, one track at a time, fading out before the next starts. */
class SCRMusicTest extends ClientTestBase {

    @AfterEach
    void restore() {
        // The second test turns music off, so it is switched back on for the tests that follow.
        SCRConfig.MUSIC.set(true);
    }

    /**
     * Spawns the type dx blocks east of the player, at the same height and z.
     */
    private Entity spawn(EntityType<?> type, double dx) {
        Entity e = type.m_20615_(p.m_9236_());
        e.m_6034_(p.m_20185_() + dx, p.m_20186_(), p.m_20189_());
        p.m_9236_().m_7967_(e);
        return e;
    }

    private static boolean playing(java.util.function.Supplier<SoundEvent> theme) {
        return SCRMusic.isPlaying(theme.get());
    }

    @Test
    void diavoloNearbyPlaysHisThemeWithVanillaMusicHeldOff() {
        SimpleSoundInstance vanilla = SimpleSoundInstance.m_263171_(SoundEvents.f_12490_, 1.0F);
        // Starts vanilla music first to show that the theme replaces it.
        mc.getMusicManager().startPlaying(vanilla);
        Entity diavolo = spawn(SCREntityTypes.DIAVOLO.get(), 10);
        game.tick(2);
        assertTrue(playing(SCRSounds.MUSIC_DIAVOLO));
        // Once the theme starts, the vanilla instance must no longer be playing.
        assertFalse(mc.m_91106_().m_120403_(vanilla));
        diavolo.m_146870_();
        game.tick(25);
        assertFalse(playing(SCRSounds.MUSIC_DIAVOLO));
        // After 25 ticks no sound at all is active, so the fade has run out and stopped its
        // instance.
        assertTrue(mc.m_91106_().active.isEmpty(), "the theme faded out and stopped");
    }

    @Test
    void diavoloOutranksTheBossAndTheNextThemeWaitsForTheFade() {
        Entity boss = spawn(SCREntityTypes.REQUIEM_BOSS.get(), 20);
        // Diavolo is further away than the boss yet wins, so priority beats distance.
        Entity diavolo = spawn(SCREntityTypes.DIAVOLO.get(), -30);
        game.tick(2);
        assertTrue(playing(SCRSounds.MUSIC_DIAVOLO));
        diavolo.m_146870_();
        game.tick(10);
        // After 10 ticks the Diavolo theme is still fading and the fight theme hasn't started.
        assertFalse(playing(SCRSounds.MUSIC_FIGHT), "waits for the Diavolo theme to fade");
        game.tick(15);
        assertTrue(playing(SCRSounds.MUSIC_FIGHT));

        // Turning music off also stops a theme that is already playing, within 25 ticks.
        SCRConfig.MUSIC.set(false);
        game.tick(25);
        assertFalse(playing(SCRSounds.MUSIC_FIGHT));
        boss.m_146870_();
    }

    @Test
    void aFarBossStartsNoFight() {
        // At 36 blocks the boss is too far, while at 20 it started the fight; the range limit lies
        // between the two.
        Entity boss = spawn(SCREntityTypes.REQUIEM_BOSS.get(), 36);
        game.tick(3);
        assertFalse(playing(SCRSounds.MUSIC_FIGHT));
        boss.m_146870_();
    }
}
