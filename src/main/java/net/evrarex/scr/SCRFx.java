/*
 * Holds five dust colour-transition particle presets and three shape helpers that place particles
 * point by point through the ServerLevel's m_8767_. ring spaces points evenly round a flat circle.
 * helix winds two opposite strands up an entity's height. column stacks points in a vertical line.
 */
package net.evrarex.scr;

import net.minecraft.core.particles.DustColorTransitionOptions;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

/**
 * Shared particle styles and shapes, all spawned from the server.
 */
public final class SCRFx {
    private SCRFx() {}

    public static final DustColorTransitionOptions GOLD_TO_WHITE =
            new DustColorTransitionOptions(new Vector3f(1.0F, 0.82F, 0.3F), new Vector3f(1.0F, 1.0F, 0.92F), 1.1F);
    public static final DustColorTransitionOptions PURPLE_TO_BLACK =
            new DustColorTransitionOptions(new Vector3f(0.55F, 0.12F, 0.85F), new Vector3f(0.08F, 0.02F, 0.12F), 1.4F);
    public static final DustColorTransitionOptions VENOM =
            new DustColorTransitionOptions(new Vector3f(0.4F, 0.9F, 0.25F), new Vector3f(0.45F, 0.08F, 0.7F), 0.9F);
    public static final DustColorTransitionOptions BLOOD =
            new DustColorTransitionOptions(new Vector3f(1.0F, 0.08F, 0.08F), new Vector3f(0.25F, 0.0F, 0.0F), 1.7F);
    public static final DustColorTransitionOptions GHOST =
            new DustColorTransitionOptions(new Vector3f(0.82F, 0.62F, 1.0F), new Vector3f(0.25F, 0.08F, 0.35F), 1.1F);

    /** A flat ring of radius r around c, at least 8 points. */
    public static void ring(ServerLevel level, ParticleOptions p, Vec3 c, double r, double pointsPerBlock) {
        // At least 8 points, even for tiny radii. For example, r = 2 with 3 points per block gives
        // (int)(2π·2·3) = 37 points, spaced 2π/37 radians apart. The cosine offset goes on
        // f_82479_ and the sine on f_82481_, with f_82480_ unchanged, so the circle is flat.
        int points = Math.max(8, (int) (Math.PI * 2 * r * pointsPerBlock));
        for (int i = 0; i < points; i++) {
            double a = Math.PI * 2 * i / points;
            level.m_8767_(p, c.f_82479_ + Math.cos(a) * r, c.f_82480_, c.f_82481_ + Math.sin(a) * r, 1, 0, 0.02, 0, 0);
        }
    }

    /** Two strands climbing around the entity. */
    public static void helix(ServerLevel level, ParticleOptions p, LivingEntity e, int turns, int pointsPerTurn) {
        // The radius is half of m_20205_() plus 0.35, and the height is m_20206_() plus 0.2. t
        // runs from 0 up to but not including 1, so the top point sits just below that height.
        double r = e.m_20205_() * 0.5 + 0.35;
        double h = e.m_20206_() + 0.2;
        int points = turns * pointsPerTurn;
        for (int i = 0; i < points; i++) {
            double t = (double) i / points;
            double a = Math.PI * 2 * turns * t;
            for (int strand = 0; strand < 2; strand++) {
                // The second strand is offset by π, so the two strands stay on opposite sides at
                // every height. For example, turns = 2 and pointsPerTurn = 20 give 40 steps and 80
                // particles.
                double b = a + Math.PI * strand;
                level.m_8767_(p, e.m_20185_() + Math.cos(b) * r, e.m_20186_() + t * h,
                        e.m_20189_() + Math.sin(b) * r, 1, 0, 0, 0, 0);
            }
        }
    }

    public static void column(ServerLevel level, ParticleOptions p, Vec3 c, double height, int count) {
        for (int i = 0; i < count; i++) {
            // Points start at the base and rise by height/count each, so the last one sits one
            // step below the top. A count of 0 draws nothing.
            level.m_8767_(p, c.f_82479_, c.f_82480_ + height * i / count, c.f_82481_, 1, 0.12, 0.05, 0.12, 0);
        }
    }
}
