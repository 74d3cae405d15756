package net.evrarex.scr.entity;

import java.util.UUID;

import mod.azure.azurelib.animation.dispatch.command.AzCommand;
import mod.azure.azurelib.animation.play_behavior.AzPlayBehaviors;

import net.evrarex.scr.SCRAnim;
import net.evrarex.scr.SCRFx;
import net.evrarex.scr.move.SCRSmokeAction;
import net.evrarex.scr.registry.SCREntityTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * Requiem que pasea por su cuenta: no recibe daño ni empujes, no despawnea por distancia, se anima en el cliente
 * según se mueva y se desvanece en humo al agotar su vida.
 */
public class WanderingRequiemEntity extends PathfinderMob {

    private UUID owner;
    /**
     * Default of 20 * 60 = 1200 ticks applies only when not created through spawn(), which
     * overwrites it with lifeTicks.
     */
    private int life = 20 * 60;     //vida en ticks; al agotarse, vanish
    private boolean walking;        //anim actual: walk o idle
    private boolean animStarted;

    public WanderingRequiemEntity(EntityType<? extends WanderingRequiemEntity> type, Level level) {
        super(type, level);
        this.m_20331_(true);
        this.m_21530_();
    }

    public boolean m_142391_() {
        return false;
    }

    /** Crea uno nuevo en el punto con dueño y vida, con una nube de humo. */
    public static WanderingRequiemEntity spawn(ServerLevel level, Vec3 at, float yaw, UUID owner, int lifeTicks) {
        WanderingRequiemEntity e = new WanderingRequiemEntity(SCREntityTypes.WANDERING_REQUIEM.get(), level);
        // Owner and life are set before the entity is added to the level, so its first tick
        // already sees them.
        e.m_7678_(at.f_82479_, at.f_82480_, at.f_82481_, yaw, 0.0F);
        e.owner = owner;
        e.life = lifeTicks;
        level.m_7967_(e);
        // The same puff as vanish(): 18 particles, spread 0.4, one block above the feet.
        SCRSmokeAction.puff(level, at.m_82520_(0.0, 1.0, 0.0), 18, 0.4);
        return e;
    }

    public static AttributeSupplier.Builder createAttributes() {
        return PathfinderMob.m_21552_()
            .m_22268_(Attributes.f_22276_, 20.0)
            .m_22268_(Attributes.f_22279_, 0.2);
    }

    public UUID getOwner() { return owner; }

    protected void m_8099_() {
        this.f_21345_.m_25352_(1, new WaterAvoidingRandomStrollGoal(this, 0.8, 0.0F) {
            { this.m_25746_(20); }   //intervalo corto entre paseos
        });
        this.f_21345_.m_25352_(2, new RandomLookAroundGoal(this));
    }

    @Override public void m_8119_() {
        super.m_8119_();
        // This branch only drives animation and particles; life counts down and vanish() runs only
        // in the other branch.
        if (m_9236_().f_46443_) {
            //walk/idle según la velocidad
            boolean moving = this.m_20184_().m_165925_() > 1.0E-4 || this.f_267362_.m_267731_() > 0.1F;
            String want = "animation.silver_chariot_requiem." + (moving ? "walk" : "idle");
            //arranque o transición walk↔idle: una vez; cada 10 ticks se reemite solo si la animación se perdió
            if (!animStarted || moving != walking || (this.f_19797_ % 10 == 0 && !SCRAnim.isPlaying(this, want))) {
                walking = moving;
                animStarted = true;
                AzCommand.create("base_controller", want, AzPlayBehaviors.LOOP).sendForEntity(this);
            }
            //estela: pocas partículas cada 2 ticks
            if (this.f_19797_ % 2 == 0) {
                for (int i = 0; i < 2; i++) {
                    // Two particles on a ring of radius 0.35 to 0.55, at 0.1 to 1.8 above the
                    // feet, rising 0.02 per tick.
                    double a = this.f_19796_.m_188500_() * Math.PI * 2.0;
                    double r = 0.35 + this.f_19796_.m_188500_() * 0.2;
                    m_9236_().m_7106_(SCRFx.GHOST,
                        this.m_20185_() + Math.cos(a) * r,
                        this.m_20186_() + 0.1 + this.f_19796_.m_188500_() * 1.7,
                        this.m_20189_() + Math.sin(a) * r,
                        0.0, 0.02, 0.0);
                }
            }
        } else if (--life <= 0) {
            // --life runs before the test, so a lifeTicks of 0 or less vanishes on the first tick
            // here.
            vanish();
        }
    }

    public void vanish() {
        if (this.m_9236_() instanceof ServerLevel sl) {
            SCRSmokeAction.puff(sl, this.m_20182_().m_82520_(0.0, 1.0, 0.0), 18, 0.4);
        }
        this.m_146870_();
    }

    @Override public boolean m_6469_(DamageSource source, float amount) {
        return false;
    }

    @Override public boolean m_6673_(DamageSource source) {
        return !source.m_269533_(DamageTypeTags.f_268738_);
    }

    public boolean m_6094_() { return false; }
    protected void m_7324_(Entity entity) {}
    public boolean m_6785_(double distToClosestPlayer) { return false; }
    public boolean m_6052_() { return false; }
}
