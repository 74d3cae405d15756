/*
 * Runs a one-off scripted scene on the server. arrive spawns the entity in front of a Diavolo and
 * links it to him. Each later tick advances an age counter and fires the step whose phase constant
 * matches: SUMMON summons the stand, BARRAGE tries its barrage, the ticks up to FINISH draw hits,
 * FINISH knocks the victim back, LINE speaks and LEAVE removes the entity. Removal also discards
 * the stand, and losing the victim ends the scene early.
 */
package net.evrarex.scr.boss;

import net.arna.jcraft.JCraft;
import net.arna.jcraft.api.attack.enums.MoveClass;
import net.arna.jcraft.api.registry.JSoundRegistry;
import net.arna.jcraft.api.registry.JStandTypeRegistry;
import net.arna.jcraft.api.stand.StandEntity;
import net.arna.jcraft.platform.JComponentPlatformUtils;
import net.evrarex.scr.SCRMod;
import net.evrarex.scr.registry.SCREntityTypes;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;
import org.joml.Vector3f;

/**
 * Giorno Giovanna: a scripted cameo that appears in front of Diavolo,
 * summons Gold Experience Requiem, barrages him, knocks him back with a
 * final blow and then leaves.
 *
 * <p>Uses JCraft's stand and barrage move where they work and falls back
 * to plain particles and sounds otherwise.</p>
 */
public class GiornoEntity extends PathfinderMob {

    /**
     * Phase ticks compared against age. BARRAGE must stay below FINISH or the hit window between
     * them is empty, and any step after LEAVE never fires.
     */
    static final int SUMMON = 10;       // GER enters the fight
    static final int BARRAGE = 25;      // the barrage starts
    static final int FINISH = 70;       // the final blow
    static final int LINE = 76;
    static final int LEAVE = 95;

    /**
     * RGB components run from 0 to 1, and the last argument is the particle scale.
     */
    private static final DustParticleOptions GOLD =
            new DustParticleOptions(new Vector3f(1.0f, 0.85f, 0.2f), 1.3f);

    /**
     * Set only by arrive and not written to save data, so a reloaded copy has no victim and
     * discards itself on its first server tick.
     */
    @Nullable
    private DiavoloEntity victim;
    /**
     * Stays null until the SUMMON step, and also if the summon returned nothing. The barrage step
     * and removal both check for that.
     */
    @Nullable
    private StandEntity<?, ?> stand;
    /**
     * Counts from 1 because it is incremented after the victim check, so SUMMON fires on the tenth
     * counted tick.
     */
    private int age;
    private boolean barrageStarted;

    public GiornoEntity(EntityType<? extends GiornoEntity> type, Level level) {
        super(type, level);
        m_20331_(true);
        m_21557_(true);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return PathfinderMob.m_21552_()
                .m_22268_(Attributes.f_22276_, 20.0)
                .m_22268_(Attributes.f_22278_, 1.0);
    }

    /** Spawns Giorno in front of Diavolo, facing him. */
    static void arrive(ServerLevel level, DiavoloEntity victim) {
        // Creating the entity can yield null, and then no scene starts.
        GiornoEntity g = SCREntityTypes.GIORNO.get().m_20615_(level);
        if (g == null) return;
        // Horizontal unit vector along the victim's yaw, ignoring pitch, so Giorno lands 2.2
        // blocks ahead at the victim's own height.
        Vec3 look = Vec3.m_82498_(0.0f, victim.m_146908_());
        Vec3 at = victim.m_20182_().m_82549_(look.m_82490_(2.2));
        g.victim = victim;
        g.m_7678_(at.f_82479_, victim.m_20186_(), at.f_82481_, 0.0f, 0.0f);
        // Turning him before the spawn call means he appears already facing the victim.
        g.face();
        level.m_7967_(g);

        // Gold burst where he appears.
        level.m_8767_(GOLD, g.m_20185_(), g.m_20186_() + 1.0, g.m_20189_(), 50, 0.4, 1.0, 0.4, 0.0);
        level.m_8767_(ParticleTypes.f_123810_, g.m_20185_(), g.m_20186_() + 1.0, g.m_20189_(), 25, 0.3, 0.8, 0.3, 0.05);
        level.m_6263_(null, g.m_20185_(), g.m_20186_(), g.m_20189_(),
                SoundEvents.f_144243_, SoundSource.HOSTILE, 2.0f, 0.8f);
        g.say(level, "message.jcraft_scr.giorno.arrive");
        SCRMod.ability("Giorno: aparece frente a Diavolo en {}", g.m_20183_().m_123344_());
    }

    private void face() {
        if (victim == null) return;
        Vec3 to = victim.m_20182_().m_82546_(m_20182_());
        // atan2 gives the offset's angle from +X in radians, which is converted to degrees minus
        // 90 to get yaw. For example, an offset of (0, 0, 1) gives 90 degrees and yaw 0, facing
        // +Z.
        float yaw = (float) (Mth.m_14136_(to.f_82481_, to.f_82479_) * 57.2957763671875) - 90.0f;
        m_146922_(yaw);
        m_5616_(yaw);
        m_5618_(yaw);
        // The previous-tick rotations are set too, so clients don't interpolate a turn from the
        // old heading.
        f_19859_ = yaw;
        f_20884_ = yaw;
        f_20886_ = yaw;
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // Everything below runs on the server only.
        if (!(m_9236_() instanceof ServerLevel level)) return;
        // A missing or removed victim ends the scene at once, and through the removal override
        // this also discards the stand.
        if (victim == null || victim.m_213877_()) { m_146870_(); return; }
        age++;
        face();

        if (age == SUMMON) {
            // GER joins in.
            JComponentPlatformUtils.getStandComponent(this)
                    .setTypeAndSkin(JStandTypeRegistry.GOLD_EXPERIENCE_REQUIEM.get(), 0, false);
            this.stand = JCraft.summon(level, this);
            level.m_6263_(null, m_20185_(), m_20186_(), m_20189_(), JSoundRegistry.GER_SUMMON.get(),
                    SoundSource.HOSTILE, 2.0f, 1.0f);
            level.m_8767_(GOLD, m_20185_(), m_20186_() + 1.5, m_20189_(), 40, 0.6, 0.8, 0.6, 0.0);
            SCRMod.ability("Giorno: Gold Experience Requiem ({})", stand == null ? "no salió" : "sale");
        }

        if (age == BARRAGE) {
            // A null stand or a refused move leaves barrageStarted false, and the sound plays
            // instead.
            barrageStarted = stand != null && stand.initMove(MoveClass.BARRAGE);
            if (!barrageStarted) {
                // JCraft's barrage didn't start: play its sound instead.
                level.m_6263_(null, m_20185_(), m_20186_(), m_20189_(), JSoundRegistry.GE_BARRAGE.get(),
                        SoundSource.HOSTILE, 2.0f, 1.0f);
            }
            say(level, "message.jcraft_scr.giorno.barrage");
            SCRMod.ability("Giorno: barrage de GER ({})",
                    barrageStarted ? "el de JCraft" : "solo efectos");
        }
        // Runs on ticks 26 through 69. The age % 3 branch adds dust and a hit sound on 27, 30 and
        // so on up to 69, 15 times in all.
        if (age > BARRAGE && age < FINISH) {
            // Hits spark on Diavolo's chest, on the side facing Giorno.
            Vec3 hit = victim.m_20182_().m_82520_(0, 1.1, 0)
                    .m_82549_(m_20182_().m_82546_(victim.m_20182_()).m_82541_().m_82490_(0.4));
            level.m_8767_(ParticleTypes.f_123797_, hit.f_82479_, hit.f_82480_, hit.f_82481_, 4, 0.3, 0.4, 0.3, 0.3);
            if (age % 3 == 0) {
                level.m_8767_(GOLD, hit.f_82479_, hit.f_82480_, hit.f_82481_, 3, 0.3, 0.4, 0.3, 0.0);
                level.m_6263_(null, victim.m_20185_(), victim.m_20186_(), victim.m_20189_(),
                        SoundEvents.f_12316_, SoundSource.HOSTILE, 0.6f,
                        0.8f + f_19796_.m_188501_() * 0.4f);
            }
        }

        if (age == FINISH) {
            // Final blow: Diavolo is knocked back away from Giorno.
            Vec3 push = victim.m_20182_().m_82546_(m_20182_()).m_82542_(1, 0, 1).m_82541_();
            victim.m_20334_(push.f_82479_ * 1.4, 0.6, push.f_82481_ * 1.4);
            // Flags the velocity change so the server sends it to clients.
            victim.f_19864_ = true;
            level.m_8767_(ParticleTypes.f_123813_, victim.m_20185_(), victim.m_20186_() + 1.0,
                    victim.m_20189_(), 2, 0.2, 0.2, 0.2, 0.0);
            level.m_6263_(null, victim.m_20185_(), victim.m_20186_(), victim.m_20189_(),
                    JSoundRegistry.IMPACT_1.get(), SoundSource.HOSTILE, 2.0f, 0.7f);
        }
        if (age == LINE) {
            say(level, "message.jcraft_scr.giorno.end");
        }
        // Uses >= but the entity is removed right after, so this block runs once.
        if (age >= LEAVE) {
            level.m_8767_(GOLD, m_20185_(), m_20186_() + 1.0, m_20189_(), 50, 0.4, 1.0, 0.4, 0.0);
            level.m_8767_(ParticleTypes.f_123810_, m_20185_(), m_20186_() + 1.0, m_20189_(), 30, 0.3, 0.9, 0.3, 0.08);
            level.m_6263_(null, m_20185_(), m_20186_(), m_20189_(),
                    SoundEvents.f_144243_, SoundSource.HOSTILE, 2.0f, 1.3f);
            SCRMod.ability("Giorno: se va");
            m_146870_();
        }
    }

    private void say(ServerLevel level, String key) {
        Component line = SCRChat.line(SCRChat.Who.GIORNO,
                Component.m_237115_(key));
        for (ServerPlayer p : level.m_6907_()) {
            // Compares squared distances, so only players within 96 blocks get the line.
            if (p.m_20280_(this) < 96.0 * 96.0) p.m_213846_(line);
        }
    }

    @Override
    public void m_142687_(RemovalReason reason) {
        // The show is over: GER goes down with him.
        if (stand != null && !stand.m_213877_()) stand.m_146870_();
        // Runs for any removal reason, including the victim-loss exit, and discards the stand only
        // if it is still present.
        super.m_142687_(reason);
    }

    // Untouchable: nothing hurts or pushes him, and he never despawns.
    public boolean m_142391_() { return false; }
    @Override
    public boolean m_6469_(DamageSource source, float amount) { return false; }
    public boolean m_6094_() { return false; }
    public boolean m_6785_(double distance) { return false; }
}
