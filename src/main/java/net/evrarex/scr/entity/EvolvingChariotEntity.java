/*
 * Runs a timed awakening scene. start switches the player's stand type to Requiem, removes the old
 * Silver Chariot and spawns this entity in its place, syncing the owner's id, skin and mode to
 * clients. Each tick the entity turns toward its owner until the glow. Clients start the awakening
 * animation, while the server, keyed on tickCount, plays sounds and particles at fixed ticks and
 * at the finish tick bursts and summons the stand if none is out. A stand appearing early pulls
 * the synced finish tick forward; the entity removes itself FADE ticks after the finish, or at
 * once if its owner is lost, and clients list live scenes in a shared list through the tracking
 * hooks.
 */
package net.evrarex.scr.entity;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import mod.azure.azurelib.animation.dispatch.command.AzCommand;
import mod.azure.azurelib.animation.play_behavior.AzPlayBehaviors;

import net.arna.jcraft.JCraft;
import net.arna.jcraft.api.component.living.CommonStandComponent;
import net.arna.jcraft.api.stand.StandEntity;
import net.arna.jcraft.api.stand.StandType;
import net.arna.jcraft.common.entity.stand.SilverChariotEntity;
import net.arna.jcraft.platform.JComponentPlatformUtils;
import net.evrarex.scr.SCRAnim;
import net.evrarex.scr.SCRFx;
import net.evrarex.scr.SCRMod;
import net.evrarex.scr.move.SCRSmokeAction;
import net.evrarex.scr.registry.SCREntityTypes;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

/** "Evolución": a cutscene entity that takes the Silver Chariot's place, plays
 * its awakening animation while facing the owner, and at the climax bursts
 * into light and summons the owner's new Requiem stand. */
public class EvolvingChariotEntity extends PathfinderMob implements LevelTracked {
    // Sequence timings (ticks).
    public static final int HANDOFF_START = 6;
    /**
     * Tick of the handoff sound and particle puff.
     */
    public static final int HANDOFF_END = 22;
    /**
     * The rising sound plays 14 ticks after this, at tick 90.
     */
    public static final int RAISE = 76;
    public static final int CUT = 61;     // cut sound and blood
    public static final int GLOW = 66;    // glow starts; the entity stops turning toward the owner
    public static final int FINISH = 110; // light burst, Requiem summoned
    /**
     * Ticks the entity lingers after the finish before removal: with the default finish of 110 it
     * disappears at tick 136.
     */
    public static final int FADE = 26;
    public static final String ANIMATION = "animation.evolving_chariot.awaken";

    /**
     * Holds the owner's network id rather than its UUID, so clients can look the entity up; it is
     * -1 until start sets it.
     */
    private static final EntityDataAccessor<Integer> OWNER = SynchedEntityData.m_135353_(EvolvingChariotEntity.class, EntityDataSerializers.f_135028_);
    /**
     * Stand skin the player had before the switch to Requiem.
     */
    private static final EntityDataAccessor<Integer> SKIN = SynchedEntityData.m_135353_(EvolvingChariotEntity.class, EntityDataSerializers.f_135028_);
    /**
     * Ordinal of the Silver Chariot's mode, or 0 when the replaced stand was not a
     * SilverChariotEntity.
     */
    private static final EntityDataAccessor<Integer> MODE = SynchedEntityData.m_135353_(EvolvingChariotEntity.class, EntityDataSerializers.f_135028_);
    /** Normally FINISH; moved up to the current tick if the owner's stand is
     * already out before then, so the scene skips straight to its burst and fade. */
    private static final EntityDataAccessor<Integer> FINISH_AT = SynchedEntityData.m_135353_(EvolvingChariotEntity.class, EntityDataSerializers.f_135028_);

    /** Dark red dust emitted at the cut. */
    private static final DustParticleOptions CUT_BLOOD = new DustParticleOptions(new Vector3f(0.85f, 0.05f, 0.08f), 0.7f);

    /** Scenes currently tracked on the client. */
    public static final List<EvolvingChariotEntity> CLIENT_SCENES = new CopyOnWriteArrayList<>();

    /**
     * Server-side only. A scene spawned without start leaves this null and is removed on its first
     * server tick.
     */
    private UUID ownerUuid;

    public Vec3 clientHandPos;

    /**
     * Client flag recording that the animation command has been sent at least once.
     */
    private boolean animSent;

    public EvolvingChariotEntity(EntityType<? extends EvolvingChariotEntity> type, Level level) {
        super(type, level);
        // Invulnerable, gravity-free and without AI, so the scene stays a fixed prop.
        m_20331_(true);
        m_20242_(true);
        m_21557_(true);
    }

    /** Starts the scene: switches the player's stand to Requiem, then replaces the
     * Silver Chariot with this entity, facing the player and keeping the chariot's
     * skin and mode. Returns false if the stand type did not change. */
    public static boolean start(ServerPlayer player, StandEntity<?, ?> silverChariot, StandType requiem) {
        final CommonStandComponent comp = JComponentPlatformUtils.getStandComponent(player);
        final int skin = comp.getSkin();
        // The skin was captured above, before it is reset to 0 here. The check below catches a
        // component that refused the change, and in that case nothing is spawned.
        comp.setTypeAndSkin(requiem, 0, false);
        if (comp.getType() != requiem) {
            return false;
        }
        final ServerLevel level = player.m_284548_();
        final EvolvingChariotEntity e = new EvolvingChariotEntity(SCREntityTypes.EVOLVING_CHARIOT.get(), level);
        final Vec3 at = silverChariot.m_20182_();
        e.m_7678_(at.f_82479_, at.f_82480_, at.f_82481_, yawTowards(at, player.m_20182_()), 0);
        // Body and head yaw match the spawn yaw, so the first frame shows no turn.
        e.f_20883_ = e.f_20885_ = e.m_146908_();
        e.ownerUuid = player.m_20148_();
        e.f_19804_.m_135381_(OWNER, player.m_19879_());
        e.f_19804_.m_135381_(SKIN, skin);
        e.f_19804_.m_135381_(MODE, silverChariot instanceof SilverChariotEntity sc ? sc.getMode().ordinal() : 0);
        // The chariot is discarded and the stand slot cleared before the scene is added, so the
        // player has no stand out until the burst summons one.
        silverChariot.m_146870_();
        comp.setStand(null);
        level.m_7967_(e);
        player.m_21011_(InteractionHand.MAIN_HAND, true);
        SCRMod.ability("Evolución: {} le da la Flecha a su Silver Chariot (escena de {} ticks)",
                player.m_7755_().getString(), FINISH);
        return true;
    }

    private static float yawTowards(Vec3 from, Vec3 to) {
        // Turns atan2 of the z and x differences into a yaw. A target straight along +z gives a
        // quarter turn, minus 90, so yaw 0.
        return (float) (Mth.m_14136_(to.f_82481_ - from.f_82481_, to.f_82479_ - from.f_82479_) * 57.2957763671875) - 90.0F;
    }

    public static AttributeSupplier.Builder createAttributes() {
        return PathfinderMob.m_21552_().m_22268_(Attributes.f_22276_, 20.0D);
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        f_19804_.m_135372_(OWNER, -1);
        f_19804_.m_135372_(SKIN, 0);
        f_19804_.m_135372_(MODE, 0);
        // The default finish of 110 holds on both sides until the server pulls it forward.
        f_19804_.m_135372_(FINISH_AT, FINISH);
    }

    public Entity getOwnerEntity() {
        return m_9236_().m_6815_(f_19804_.m_135370_(OWNER));
    }

    public int getSkin() {
        return f_19804_.m_135370_(SKIN);
    }

    public SilverChariotEntity.Mode getMode() {
        final SilverChariotEntity.Mode[] modes = SilverChariotEntity.Mode.values();
        // Clamps the synced ordinal, so an out-of-range value maps to the first or last mode
        // instead of throwing.
        return modes[Mth.m_14045_(f_19804_.m_135370_(MODE), 0, modes.length - 1)];
    }

    public int finishAt() {
        return f_19804_.m_135370_(FINISH_AT);
    }

    public float sceneTime(float partialTick) {
        // Tick count plus the partial tick, for smooth client-side timing.
        return f_19797_ + partialTick;
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        final Entity owner = getOwnerEntity();
        // Turns at most 8 degrees per tick toward the owner until GLOW, then keeps its heading.
        if (owner != null && f_19797_ < GLOW) {
            final float target = yawTowards(m_20182_(), owner.m_20182_());
            m_146922_(Mth.m_14148_(m_146908_(), target, 8.0F));
        }
        // Head and body rotation, and their previous values, all follow the yaw, so renderers draw
        // no separate head or body turn.
        f_20885_ = m_146908_();
        f_20883_ = m_146908_();
        f_20884_ = m_146908_();
        f_20886_ = m_146908_();
        if (m_9236_().f_46443_) {
            // Start the animation on the client, re-sending it during the first
            // ticks if it is not playing yet.
            if (f_19797_ < 8 && (!animSent || !SCRAnim.isPlaying(this, ANIMATION))) {
                animSent = true;
                AzCommand.create("base_controller", ANIMATION, AzPlayBehaviors.HOLD_ON_LAST_FRAME).sendForEntity(this);
            }
            // Clients never run the server sequence.
            return;
        }
        serverTick((ServerLevel) m_9236_());
    }

    private void serverTick(ServerLevel level) {
        final ServerPlayer owner = ownerUuid == null ? null : (ServerPlayer) level.m_46003_(ownerUuid);
        final int finish = finishAt();
        // Ends the scene FADE ticks after the finish, and at once if no owner UUID was set.
        if (f_19797_ >= finish + FADE || ownerUuid == null) {
            m_146870_();
            return;
        }
        // Owner gone or dead: vanish in a puff of smoke.
        if (owner == null || !owner.m_6084_()) {
            // Smoke puff one block above the feet.
            SCRSmokeAction.puff(level, m_20182_().m_82520_(0, 1, 0), 18, 0.4);
            m_146870_();
            return;
        }
        // Stand already out before the finish: skip straight to the burst.
        if (f_19797_ < finish && JComponentPlatformUtils.getStandComponent(owner).getStand() != null) {
            // Setting the finish to the current tick puts every later tick past it. This branch,
            // the glow particles and the regular burst then no longer fire, though exact-tick cues
            // after this tick still can, and the entity lingers FADE more ticks.
            f_19804_.m_135381_(FINISH_AT, f_19797_);
            burst(level, owner);
            return;
        }
        final Vec3 chest = m_20182_().m_82520_(0, 1.25, 0);
        // One-shot cues keyed to exact ticks: 1, HANDOFF_END (22), CUT (61), GLOW (66) and RAISE +
        // 14 (90).
        if (f_19797_ == 1) {
            sound(level, SoundEvents.f_144243_, 0.8F, 0.7F);
        } else if (f_19797_ == HANDOFF_END) {
            sound(level, SoundEvents.f_11700_, 0.7F, 1.2F);
            level.m_8767_(ParticleTypes.f_123810_, chest.f_82479_, chest.f_82480_, chest.f_82481_, 6, 0.15, 0.15, 0.15, 0.01);
        } else if (f_19797_ == CUT) {
            sound(level, SoundEvents.f_144052_, 1.0F, 1.7F);
            sound(level, SoundEvents.f_12274_, 0.5F, 1.4F);
            level.m_8767_(CUT_BLOOD, chest.f_82479_, chest.f_82480_, chest.f_82481_, 8, 0.08, 0.08, 0.08, 0.02);
        } else if (f_19797_ == GLOW) {
            sound(level, SoundEvents.f_11736_, 1.0F, 0.6F);
        } else if (f_19797_ == RAISE + 14) {
            sound(level, SoundEvents.f_11739_, 1.0F, 0.5F);
        }
        if (f_19797_ > GLOW && f_19797_ < finish) {
            // k ramps from 0 toward 1 across the glow, and the denominator is positive because
            // this block needs GLOW < tick < finish. At tick 88 with finish 110, k = 22/44 = 0.5,
            // which gives six gold-to-white particles with spreads 0.6, 0.8 and 0.6, and, since 88
            // is divisible by 4, three of the second kind.
            final float k = (float) (f_19797_ - GLOW) / (finish - GLOW);
            if (f_19797_ % 2 == 0) {
                level.m_8767_(SCRFx.GOLD_TO_WHITE, chest.f_82479_, chest.f_82480_, chest.f_82481_,
                        2 + (int) (k * 8), 0.3 + k * 0.6, 0.5 + k * 0.6, 0.3 + k * 0.6, 0.02);
            }
            if (f_19797_ % 4 == 0) {
                level.m_8767_(ParticleTypes.f_123810_, chest.f_82479_, chest.f_82480_, chest.f_82481_,
                        1 + (int) (k * 4), 0.1, 0.1, 0.1, 0.06 + k * 0.1);
            }
        }
        // The regular burst, reached only when no stand appeared early.
        if (f_19797_ == finish) {
            burst(level, owner);
        }
    }

    private void burst(ServerLevel level, ServerPlayer owner) {
        final Vec3 chest = m_20182_().m_82520_(0, 1.25, 0);
        // Shared by the early and the regular finish: sounds plus large particle bursts at chest
        // height.
        sound(level, SoundEvents.f_12513_, 0.9F, 0.8F);
        sound(level, SoundEvents.f_12644_, 0.6F, 1.4F);
        level.m_8767_(ParticleTypes.f_123810_, chest.f_82479_, chest.f_82480_, chest.f_82481_, 60, 0.2, 0.4, 0.2, 0.35);
        level.m_8767_(SCRFx.GOLD_TO_WHITE, chest.f_82479_, chest.f_82480_, chest.f_82481_, 50, 1.2, 1.2, 1.2, 0.05);
        final CommonStandComponent comp = JComponentPlatformUtils.getStandComponent(owner);
        if (comp.getStand() == null) {
            // Only summon when no stand is out, so a second one is never spawned.
            JCraft.summon(level, owner);
        }
        SCRMod.ability("Evolución: estalla la luz y sale Requiem de {} (tick {})",
                owner.m_7755_().getString(), f_19797_);
    }

    private void sound(ServerLevel level, SoundEvent sound, float volume, float pitch) {
        // Plays for all nearby players, with none excluded, one block above the entity's feet.
        level.m_6263_(null, m_20185_(), m_20186_() + 1, m_20189_(), sound, SoundSource.PLAYERS, volume, pitch);
    }

    @Override
    public void onTrackingStart() {
        // Only clients list scenes. Removal runs on both sides, which does nothing when the entity
        // was never added.
        if (m_9236_().f_46443_) {
            CLIENT_SCENES.add(this);
        }
    }

    @Override
    public void onTrackingEnd() {
        CLIENT_SCENES.remove(this);
    }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        // Ignores all damage.
        return false;
    }

    @Override
    public boolean m_6673_(DamageSource source) {
        // Immune to every damage type except those carrying the tag checked here.
        return !source.m_269533_(DamageTypeTags.f_268738_);
    }

    @Override
    public boolean m_6094_() {
        // Neither pushed by other entities nor pushing them, since the push hook below is empty.
        return false;
    }

    @Override
    protected void m_7324_(Entity entity) {
    }

    @Override
    public boolean m_6087_() {
        // Not pickable, so players cannot aim at or click it.
        return false;
    }

    @Override
    public boolean m_6785_(double distance) {
        // Never despawns for distance; only the scene logic removes it.
        return false;
    }

    @Override
    public boolean m_6052_() {
        return false;
    }
}
