/*
 * Client-side fog from two sources: timed circular zones added by add, and one rectangular region
 * set by setRome. onClientTick must run every tick: it clears all state when the level changes,
 * drops finished zones, steps the region strength romeK and spawns fog particles. fogPlanes and
 * fogColor read the strongest fog at a sampled position. They return null or false when none
 * applies, which leaves vanilla fog alone.
 */
package net.evrarex.scr.client;

import java.util.ArrayList;
import java.util.List;

import net.evrarex.scr.SCRConfig;
import net.evrarex.scr.registry.SCRParticles;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.FogRenderer;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

public final class RequiemFogClient {

    private RequiemFogClient() {
    }

    /**
     * start and end share the time units of the level's now value.
     */
    private record Zone(Vec3 center, float radius, long start, long end) {
    }

    private static final float[] TINT = {0.66F, 0.62F, 0.72F};
    private static final int FADE_IN = 30;
    private static final int FADE_OUT = 60;
    private static final List<Zone> ZONES = new ArrayList<>();

    /**
     * The max edges are stored one past the given maximum so the last block column is covered:
     * minX 0 and maxX 9 give a box from 0 to 10.
     */
    private static int romeMinX, romeMinZ, romeMaxX, romeMaxZ, romeFloor;
    /**
     * -1 means no active region; once romeUntil passes, romeK fades back to 0.
     */
    private static long romeUntil = -1;
    private static float romeK;
    private static ClientLevel lastLevel;
    private static final float ROME_EDGE = 8F;

    public static void add(Vec3 center, float radius, int duration) {
        ClientLevel level = Minecraft.m_91087_().f_91073_;
        if (level == null) {
            return;
        }
        long now = level.m_46467_();
        ZONES.add(new Zone(center, radius, now, now + duration));
    }

    public static void setRome(int minX, int minZ, int maxX, int maxZ, int floorY, int duration) {
        ClientLevel level = Minecraft.m_91087_().f_91073_;
        if (level == null) {
            return;
        }
        romeMinX = minX;
        romeMinZ = minZ;
        romeMaxX = maxX + 1;
        romeMaxZ = maxZ + 1;
        romeFloor = floorY;
        romeUntil = level.m_46467_() + duration;
    }

    /**
     * Horizontal distance past the nearest region edge, taking the larger axis gap, and 0 inside.
     * With box 0..10, x=13, z=5: dx=3 and dz=-5, so the result is 3.
     */
    private static double outsideRome(double x, double z) {
        double dx = Math.max(romeMinX - x, x - romeMaxX);
        double dz = Math.max(romeMinZ - z, z - romeMaxZ);
        return Math.max(0, Math.max(dx, dz));
    }

    /**
     * The region's share is romeK times a ramp that falls to 0 over ROME_EDGE blocks outside the
     * box, so romeK 1 at 3 blocks out gives 0.625. Each zone covering pos gives its time fade
     * times a ramp over its last 4 blocks, and the largest value wins rather than a sum.
     */
    private static float intensity(Vec3 pos, long now) {
        float k = romeK <= 0 ? 0
                : romeK * Mth.m_14036_(1 - (float) outsideRome(pos.f_82479_, pos.f_82481_) / ROME_EDGE, 0, 1);
        for (Zone z : ZONES) {
            double d = pos.m_82554_(z.center());
            if (d > z.radius()) {
                continue;
            }
            float fade = Math.min(1, Math.min((now - z.start()) / (float) FADE_IN,
                    (z.end() - now) / (float) FADE_OUT));
            float edge = (float) Mth.m_14008_((z.radius() - d) / 4.0, 0, 1);
            k = Math.max(k, fade * edge);
        }
        return Mth.m_14036_(k, 0, 1);
    }

    private static float currentIntensity() {
        Minecraft mc = Minecraft.m_91087_();
        // Returns early when no zone exists and the region has fully faded, which skips the zone
        // loop.
        if (mc.f_91073_ == null || (ZONES.isEmpty() && !(romeK > 0))) {
            return 0;
        }
        return intensity(mc.f_91063_.m_109153_().m_90583_(), mc.f_91073_.m_46467_());
    }

    /**
     * Only terrain fog changes: near moves toward 0 and far toward cap by k. cap never exceeds
     * far, so the configured distance can pull fog in but never push it out.
     */
    public static float @Nullable [] fogPlanes(FogRenderer.FogMode mode, float near, float far) {
        float k = currentIntensity();
        if (k <= 0 || mode != FogRenderer.FogMode.FOG_TERRAIN) {
            return null;
        }
        float cap = Math.min(SCRConfig.get(SCRConfig.FOG_DISTANCE).intValue(), far);
        return new float[]{Mth.m_14179_(k, near, 0), Mth.m_14179_(k, far, cap)};
    }

    public static boolean fogColor(float[] rgb) {
        // The 0.75 factor keeps part of the original colour even at full fog; rgb is edited in
        // place.
        float k = currentIntensity() * 0.75F;
        if (k <= 0) {
            return false;
        }
        for (int i = 0; i < 3; ++i) {
            rgb[i] = Mth.m_14179_(k, rgb[i], TINT[i]);
        }
        return true;
    }

    public static float romeIntensity() {
        return romeK;
    }

    public static boolean particles = true;

    public static void onClientTick(Minecraft mc) {
        if (mc.f_91073_ == null || mc.f_91074_ == null || mc.m_91104_()) {
            return;
        }
        if (mc.f_91073_ != lastLevel) {
            lastLevel = mc.f_91073_;
            clear();
        }
        long now = mc.f_91073_.m_46467_();
        // Drops zones that have ended and zones starting more than 20 after now.
        ZONES.removeIf(zone -> now >= zone.end() || now < zone.start() - 20);
        RandomSource random = mc.f_91073_.f_46441_;
        Vec3 eye = mc.f_91074_.m_146892_();

        // Steps by 1/30 per tick while active and by 1/60 after, so fade-in takes 30 ticks and
        // fade-out takes 60.
        romeK = Mth.m_14036_(romeK + (now < romeUntil ? 1F / FADE_IN : -1F / FADE_OUT), 0, 1);

        if (!particles || !SCRConfig.get(SCRConfig.FOG_PARTICLES)) {
            return;
        }
        if (romeK > 0) {
            romeClouds(mc, random, eye);
        }
        for (Zone z : ZONES) {
            if (eye.m_82554_(z.center()) > z.radius() + 64.0F) {
                continue;
            }
            float fade = Math.min(1, Math.min((now - z.start()) / (float) FADE_IN,
                    (z.end() - now) / (float) FADE_OUT));

            // The count scales with the time fade: 40 at full strength, 20 at fade 0.5.
            for (int i = 0; i < 40.0F * fade; ++i) {
                double angle = random.m_188500_() * (float) (Math.PI * 2);
                // 60% of particles form a wall at 0.92 to 1.02 of the radius, from 1 below to 6
                // above the centre. The rest fill the disc, with sqrt spreading them evenly by
                // area, up to 4 above.
                boolean wall = random.m_188501_() < 0.6F;
                double rad = wall ? z.radius() * (0.92 + random.m_188500_() * 0.1)
                        : Math.sqrt(random.m_188500_()) * z.radius();
                double x = z.center().f_82479_ + Math.cos(angle) * rad;
                double zPos = z.center().f_82481_ + Math.sin(angle) * rad;
                double y = z.center().f_82480_ + (wall ? -1.0 + random.m_188500_() * 7.0
                        : random.m_188500_() * 4.0);
                if (eye.m_82531_(x, y, zPos) > 48.0 * 48.0) {
                    continue;
                }
                mc.f_91073_.m_6493_(SCRParticles.REQUIEM_FOG.get(), true, x, y, zPos,
                        (random.m_188500_() - 0.5) * 0.02,
                        random.m_188500_() * 0.005,
                        (random.m_188500_() - 0.5) * 0.02);
            }
        }
    }

    /**
     * Spawns up to 12*romeK clouds in an 80-block square around the eye, kept inside the box and
     * never below the floor. It also spawns up to 6*romeK particles on the box edges within 48
     * blocks.
     */
    private static void romeClouds(Minecraft mc, RandomSource r, Vec3 eye) {
        for (int i = 0; i < 12.0F * romeK; ++i) {
            double x = eye.f_82479_ + (r.m_188500_() - 0.5) * 80.0;
            double z = eye.f_82481_ + (r.m_188500_() - 0.5) * 80.0;
            if (outsideRome(x, z) > 0) {
                continue;
            }
            double y = Math.max(romeFloor, eye.f_82480_ - 6.0) + r.m_188500_() * 10.0;
            mc.f_91073_.m_6493_(SCRParticles.REQUIEM_FOG.get(), false, x, y, z,
                    (r.m_188500_() - 0.5) * 0.02,
                    r.m_188500_() * 0.005,
                    (r.m_188500_() - 0.5) * 0.02);
        }

        for (int i = 0; i < 6.0F * romeK; ++i) {
            // alongX puts x near the eye and z on the min or max edge, and otherwise the reverse.
            // The check below drops particles whose free coordinate falls outside the box.
            boolean alongX = r.m_188499_();
            double x = alongX ? eye.f_82479_ + (r.m_188500_() - 0.5) * 80.0
                    : (r.m_188499_() ? romeMinX : romeMaxX);
            double z = alongX ? (r.m_188499_() ? romeMinZ : romeMaxZ)
                    : eye.f_82481_ + (r.m_188500_() - 0.5) * 80.0;
            if (x < romeMinX || x > romeMaxX || z < romeMinZ || z > romeMaxZ) {
                continue;
            }
            if (eye.m_82531_(x, eye.f_82480_, z) > 48.0 * 48.0) {
                continue;
            }
            mc.f_91073_.m_6493_(SCRParticles.REQUIEM_FOG.get(), false, x,
                    romeFloor - 1 + r.m_188500_() * 9.0, z, 0.0, r.m_188500_() * 0.005, 0.0);
        }
    }

    /**
     * Clearing lastLevel makes the next tick treat the level as new and clear again.
     */
    public static void forget() {
        lastLevel = null;
        clear();
    }

    /**
     * Resets at once with no fade-out; lastLevel is kept.
     */
    public static void clear() {
        ZONES.clear();
        romeUntil = -1;
        romeK = 0;
    }
}
