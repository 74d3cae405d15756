/*
 * Spawns smoke or venom particles for a move after it resolves; the move framework calls perform
 * with the set of targets the move hit. With no targets, one puff appears in front of the stand.
 * Otherwise each target gets a puff, or in venom mode a timed effect plus a venom burst. The
 * static puff helper layers three particle types and is public, so other code can reuse the same
 * look. The nested Type supplies the codec that reads amount and venom from data, with defaults of
 * 12 and false.
 */
package net.evrarex.scr.move;

import com.mojang.datafixers.kinds.App;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Set;

import net.arna.jcraft.api.attack.IAttacker;
import net.arna.jcraft.api.attack.core.MoveAction;
import net.arna.jcraft.api.attack.core.MoveActionType;
import net.evrarex.scr.SCRFx;
import net.evrarex.scr.stand.SilverChariotRequiemEntity;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.ExtraCodecs;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.NotNull;
import org.joml.Vector3f;

/**
 * Move action: sprays a puff of purple smoke around every target the move hit,
 * or in front of the stand if nothing was hit. {@link #venom} instead poisons
 * each target with a venom cloud, skipped when Silver Chariot Requiem has no arrow.
 */
public final class SCRSmokeAction extends MoveAction<SCRSmokeAction, IAttacker<?, ?>> {

    /**
     * Dust colour given as RGB fractions, with a particle scale of 1.6. Every puff uses it,
     * including calls from outside this class.
     */
    public static final DustParticleOptions PURPLE = new DustParticleOptions(new Vector3f(0.45f, 0.08f, 0.7f), 1.6f);

    /**
     * Base particle count for one burst; puff derives its smaller layer counts from it.
     */
    private final int amount;
    private final boolean venom;

    private SCRSmokeAction(int amount, boolean venom) {
        this.amount = amount;
        this.venom = venom;
    }

    public static SCRSmokeAction smoke(int amount) { return new SCRSmokeAction(amount, false); }
    public static SCRSmokeAction venom(int amount) { return new SCRSmokeAction(amount, true); }

    public int getAmount() { return amount; }
    public boolean isVenom() { return venom; }

    @Override
    public void perform(IAttacker<?, ?> attacker, LivingEntity user, Set<LivingEntity> targets) {
        // Particles are only sent from a server level, so on any other level the action does
        // nothing.
        if (!(attacker.getEntityWorld() instanceof ServerLevel level)) return;

        if (targets.isEmpty()) {
            LivingEntity stand = attacker.getBaseEntity();
            // The spot is built from the stand's own position and facing, scaled by 1.2 and
            // shifted by 0.4 on the y axis. This places the fallback cloud beside the stand rather
            // than inside it.
            Vec3 pos = stand.m_146892_().m_82549_(stand.m_20154_().m_82490_(1.2)).m_82492_(0.0, 0.4, 0.0);
            puff(level, pos, amount, 0.35);
        } else {
            for (LivingEntity target : targets) {
                // Each target's burst is centred above its base, raised by 0.6 times m_20206_.
                Vec3 p = target.m_20182_().m_82520_(0.0, target.m_20206_() * 0.6, 0.0);
                if (venom) {
                    // Only a Silver Chariot Requiem without its arrow skips a target; any other
                    // attacker always applies venom. If every target is skipped, nothing is shown
                    // at all, because the empty-targets fallback is not reached.
                    if (attacker instanceof SilverChariotRequiemEntity scr && !scr.hasArrow()) continue;
                    // Lasts 80 ticks at amplifier 0 and is applied again each time the action
                    // runs.
                    target.m_7292_(new MobEffectInstance(MobEffects.f_19614_, 80, 0));
                    level.m_8767_(SCRFx.VENOM, p.f_82479_, p.f_82480_, p.f_82481_,
                            amount, 0.3, 0.35, 0.3, 0.0);
                } else {
                    puff(level, p, amount, 0.3);
                }
            }
        }
    }

    public static void puff(ServerLevel level, Vec3 pos, int amount, double spread) {
        level.m_8767_(PURPLE, pos.f_82479_, pos.f_82480_, pos.f_82481_, amount, spread, spread, spread, 0.01);
        // Integer division trims the secondary layers: amount 12 gives 12, 6 and 4 particles, and
        // amount 1 gives 1, 0 and 0.
        level.m_8767_(ParticleTypes.f_123771_, pos.f_82479_, pos.f_82480_, pos.f_82481_, amount / 2, spread, spread, spread, 0.02);
        level.m_8767_(ParticleTypes.f_123799_, pos.f_82479_, pos.f_82480_, pos.f_82481_, amount / 3, spread * 0.6, spread * 0.6, spread * 0.6, 0.008);
    }

    @Override
    public @NotNull MoveActionType<SCRSmokeAction> getType() {
        return Type.INSTANCE;
    }

    public static final class Type extends MoveActionType<SCRSmokeAction> {
        public static final Type INSTANCE = new Type();

        private Type() { }

        @Override
        public Codec<SCRSmokeAction> getCodec() {
            // Both amount and venom are optional fields, so data that omits them yields a plain
            // smoke action of 12 particles. The smoke and venom factories exist only for code.
            return RecordCodecBuilder.create(instance -> instance.group(
                    runMoment(),
                    ExtraCodecs.f_144629_.optionalFieldOf("amount", 12).forGetter(SCRSmokeAction::getAmount),
                    Codec.BOOL.optionalFieldOf("venom", false).forGetter(SCRSmokeAction::isVenom)
            ).apply(instance, apply(SCRSmokeAction::new)));
        }
    }
}
