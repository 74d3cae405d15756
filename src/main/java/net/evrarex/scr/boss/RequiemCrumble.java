package net.evrarex.scr.boss;

import net.evrarex.scr.SCRFx;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.DustColorTransitionOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

/**
 * Giorno's death: the body falls apart piece by piece. Purely visual.
 *
 * Each listed bone stops showing at its tick (see {@link #hiddenAt}) and a
 * shard burst falls in its place. At {@link #BURST} the soul leaves with a
 * final sting.
 */
public final class RequiemCrumble {
    /** Tick of the final burst, when the last piece falls. */
    public static final int BURST = 70;
    /** Length of the death sequence in ticks. */
    public static final int DURATION = 80;

    /** bone, tick at which it falls, sideways offset, height above the feet. */
    private record Piece(String bone, int tick, double side, double height) {}

    // Roughly top-down; the body goes last.
    private static final Piece[] PIECES = {
            new Piece("leaf", 20, 0.00, 2.05),
            new Piece("hat", 23, 0.00, 1.92),
            new Piece("lower_armRight", 27, +0.45, 0.95),  // forearms
            new Piece("lower_armLeft", 31, -0.45, 0.95),
            new Piece("armRight", 35, +0.40, 1.35),
            new Piece("armLeft", 39, -0.40, 1.35),
            new Piece("lower_legRight", 43, +0.15, 0.30),  // shins
            new Piece("lower_legLeft", 46, -0.15, 0.30),
            new Piece("head", 50, 0.00, 1.66),
            new Piece("legRight", 54, +0.15, 0.70),
            new Piece("legLeft", 57, -0.15, 0.70),
            new Piece("belt", 61, 0.00, 0.95),
            new Piece("upperBody", 65, 0.00, 1.35),
            new Piece("body", BURST, 0.00, 1.05),    // last, on the burst
    };

    private static final DustColorTransitionOptions SOUL_LIGHT = new DustColorTransitionOptions(
            new Vector3f(0.55F, 0.95F, 1.0F), new Vector3f(1f, 1f, 1f), 1.4F);
    private static final BlockParticleOption SHARD =
            new BlockParticleOption(ParticleTypes.f_123794_, Blocks.f_50505_.m_49966_());

    private RequiemCrumble() {}

    /**
     * Whether this bone has already fallen at the given death tick.
     * Bones not in the list stay.
     */
    public static boolean hiddenAt(String bone, int deathTime) {
        for (Piece p : PIECES) {
            // The first entry with this bone decides, so each bone should appear only once.
            if (p.bone().equals(bone)) return deathTime >= p.tick();
        }
        return false;
    }

    /**
     * Each call returns a fresh array in PIECES order, so a caller may change it.
     */
    public static String[] bones() {
        String[] names = new String[PIECES.length];
        for (int i = 0; i < PIECES.length; i++) {
            names[i] = PIECES[i].bone();
        }
        return names;
    }

    /**
     * t is the death tick. The opening sound, the pieces and the burst all fire on exact equality.
     * Each fires once only if t takes each value once; a skipped value skips its effect.
     */
    public static void tick(LivingEntity boss, ServerLevel level, int t) {
        Vec3 pos = boss.m_20182_();
        if (t == 1) {
            level.m_6263_(null, pos.f_82479_, pos.f_82480_, pos.f_82481_, SoundEvents.f_12404_, SoundSource.HOSTILE, 3.0F, 0.6F);
        }

        // Soul light rising until the burst, denser during the first 20 ticks.
        if (t < BURST) {
            // Emits on even ticks only: 6 soul particles each time before tick 20, then 3.
            if (t % 2 == 0) {
                int n = t < 20 ? 6 : 3;
                level.m_8767_(SOUL_LIGHT, pos.f_82479_, pos.f_82480_ + 1.1, pos.f_82481_,
                        n, 0.3, 0.6, 0.3, 0.04);
                level.m_8767_(ParticleTypes.f_123810_, pos.f_82479_, pos.f_82480_ + 1.2, pos.f_82481_,
                        1, 0.3, 0.5, 0.3, 0.03);
            }
        }

        // Each piece on its tick: shards, blood and light where it was, plus a breaking sound.
        float yaw = boss.f_20883_ * Mth.f_14181_;
        // Mth.f_14181_ converts degrees to radians. (cos, sin) of the body yaw is the sideways axis
        // along which side is applied. At yaw 0, a side of 0.45 moves the burst +0.45 on X only.
        double rx = Math.cos(yaw);
        double rz = Math.sin(yaw);
        for (Piece p : PIECES) {
            if (p.tick() == t) {
                double x = pos.f_82479_ + rx * p.side();
                double y = pos.f_82480_ + p.height();
                double z = pos.f_82481_ + rz * p.side();
                level.m_8767_(SHARD, x, y, z, 26, 0.15, 0.15, 0.15, 0.25);
                level.m_8767_(SCRFx.BLOOD, x, y, z, 8, 0.25, 0.25, 0.25, 0.08);
                level.m_8767_(SOUL_LIGHT, x, y, z, 6, 0.1, 0.1, 0.1, 0.08);
                // The pitch varies randomly between 0.6 and 0.8.
                level.m_6263_(null, x, y, z, SoundEvents.f_144103_, SoundSource.HOSTILE,
                        1.4F, 0.6F + level.f_46441_.m_188501_() * 0.2F);
            }
        }

        // Final burst: the soul leaves with a sting.
        if (t == BURST) {
            // The body's piece burst also fires on this tick, because its tick equals BURST.
            level.m_8767_(SOUL_LIGHT, pos.f_82479_, pos.f_82480_ + 1.0, pos.f_82481_,
                    90, 0.2, 0.4, 0.2, 0.45);
            level.m_8767_(ParticleTypes.f_123810_, pos.f_82479_, pos.f_82480_ + 1.0, pos.f_82481_,
                    50, 0.2, 0.4, 0.2, 0.4);
            level.m_6263_(null, pos.f_82479_, pos.f_82480_, pos.f_82481_, SoundEvents.f_11930_,
                    SoundSource.HOSTILE, 3.0F, 0.6F);
            level.m_6263_(null, pos.f_82479_, pos.f_82480_, pos.f_82481_, SoundEvents.f_11738_, SoundSource.HOSTILE, 3.0F, 0.5F);
        }
    }
}
