package net.evrarex.scr.client;

import net.evrarex.scr.SCRConfig;
import net.evrarex.scr.boss.DiavoloEntity;
import net.evrarex.scr.boss.RequiemBossEntity;
import net.evrarex.scr.registry.SCRSounds;
import net.evrarex.scr.shelter.ShelterRoom;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.AABB;

import org.jetbrains.annotations.Nullable;

/**
 * Música situacional de SCR, CLIENTE. Una sola pista activa: qué tema suena lo
 * deciden las situaciones en orden de prioridad (refugio → Diavolo cerca →
 * pelea con el jefe Requiem → Roma → nada) y el cambio es un CROSSFADE por
 * volumen (~1 s).
 */
public final class SCRMusic {

    /** ~1 s de crossfade. */
    static final int FADE_TICKS = 20;
    /**
     * Pause after a track dies on its own, so a sound that fails to play is not restarted every
     * tick.
     */
    private static final int RETRY_TICKS = 20;
    /** Si hay pelea con el jefe en curso; agranda el radio de detección. */
    private static boolean fighting;
    /**
     * At most one rising or full track and one fading track exist at a time.
     */
    @Nullable private static Track current;
    @Nullable private static Track fading;
    @Nullable private static ClientLevel lastLevel;
    private static int retry;

    private SCRMusic() {
    }

    /** Tema que corresponde por situación (null = ninguno / desactivado). */
    @Nullable
    public static SoundEvent situational() {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null || mc.f_91073_ == null || !mc.f_91074_.m_6084_()
                || !SCRConfig.get(SCRConfig.MUSIC)) {
            fighting = false;
            return null;
        }
        if (mc.f_91073_.m_46472_() == ShelterRoom.DIM) {
            fighting = false;
            return SCRSounds.MUSIC_TURTLE.get(); // el refugio se impone a todo lo demás
        }
        AABB near = mc.f_91074_.m_20191_();
        // This branch leaves `fighting` untouched, so the hysteresis state survives while Diavolo
        // is nearby.
        if (!mc.f_91073_.m_6443_(DiavoloEntity.class, near.m_82400_(48), LivingEntity::m_6084_).isEmpty()) {
            return SCRSounds.MUSIC_DIAVOLO.get(); // Diavolo cerca manda sobre la pelea y Roma
        }
        // Histéresis: empieza con 24 y deja de perseguir con 48 — sin esto el tema
        // entra y sale de la cola del combate en bucle.
        double range = fighting ? 48 : 24;
        fighting = !mc.f_91073_.m_6443_(RequiemBossEntity.class, near.m_82400_(range),
                LivingEntity::m_6084_).isEmpty();
        if (fighting) {
            return SCRSounds.MUSIC_FIGHT.get();
        }
        // Rome music starts only above half intensity.
        return RequiemFogClient.romeIntensity() > 0.5F ? SCRSounds.MUSIC_ROME.get() : null;
    }

    /** Latido del cliente: crossfade si cambió la situación. True si hay música. */
    public static boolean tick() {
        Minecraft mc = Minecraft.m_91087_();
        // Compared by reference: any new level instance stops both tracks.
        if (mc.f_91073_ != lastLevel) {
            lastLevel = mc.f_91073_;
            clear(); // cambió el mundo: sin músicas muertas colgando
        }
        SoundEvent want = situational();
        // Dead tracks are pruned first, so the decisions below only see sounds still playing.
        if (fading != null && !mc.m_91106_().m_120403_(fading)) {
            fading = null; // el fade ya se consumió
        }
        if (current != null && !mc.m_91106_().m_120403_(current)) {
            current = null; // murió sola: se reintenta tras una pausa
            retry = RETRY_TICKS;
        }
        // The new theme waits until this fade ends (fading == null). A switch is therefore
        // fade-out followed by a fresh start, not an overlap.
        if (current != null && current.event != want) {
            current.fadeOut();
            fading = current;
            current = null;
        }
        if (current == null && want != null) {
            if (fading != null && fading.event == want) {
                fading.fadeIn(); // volvió la misma: se REVIERTE el fade (cero corte)
                current = fading;
                fading = null;
            } else if (fading == null && retry-- <= 0) {
                current = new Track(want);
                mc.m_91106_().m_120367_(current);
            }
        }
        return current != null || fading != null;
    }

    /** ¿Suena justo este tema? */
    public static boolean isPlaying(SoundEvent event) {
        return current != null && current.event == event
                && Minecraft.m_91087_().m_91106_().m_120403_(current);
    }

    /** Corta en seco ambas pistas y reinicia el estado. */
    public static void clear() {
        Minecraft mc = Minecraft.m_91087_();
        if (current != null) {
            mc.m_91106_().m_120399_(current);
        }
        if (fading != null) {
            mc.m_91106_().m_120399_(fading);
        }
        fading = null;
        current = null;
        fighting = false;
        retry = 0;
    }

    /** Source crossfadeable: fade lineal por volumen con auto-stop en 0. */
    private static final class Track extends AbstractTickableSoundInstance {
        final SoundEvent event;
        private float target = 1.0F;

        Track(SoundEvent event) {
            super(event, SoundSource.MUSIC, SoundInstance.m_235150_());
            this.event = event;
            this.f_119578_ = true;
            this.f_119579_ = 0;
            this.f_119582_ = true;
            this.f_119580_ = SoundInstance.Attenuation.NONE;
        }

        void fadeOut() {
            this.target = 0.0F;
        }

        void fadeIn() {
            this.target = 1.0F;
        }

        public void m_7788_() {
            // Steps of 1/20 per tick: a full rise from 0 to 1 takes FADE_TICKS ticks.
            if (this.f_119573_ < this.target) {
                this.f_119573_ = Math.min(this.target, this.f_119573_ + 1.0F / FADE_TICKS);
            } else if (this.f_119573_ > this.target) {
                this.f_119573_ = Math.max(this.target, this.f_119573_ - 1.0F / FADE_TICKS);
                if (this.f_119573_ <= 0.0F) {
                    // Stopping here makes the next tick() see the track as no longer playing and
                    // release it.
                    this.m_119609_(); // fade completo: el source se va solo
                }
            }
        }

        public boolean m_7784_() {
            return true;
        }
    }
}
