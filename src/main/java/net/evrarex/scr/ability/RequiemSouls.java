package net.evrarex.scr.ability;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

import net.evrarex.scr.SCRMod;
import net.evrarex.scr.boss.RequiemBossEntity;
import net.evrarex.scr.boss.RomeNpc;
import net.evrarex.scr.client.SCRClientHooks;
import net.evrarex.scr.net.SCRNet;
import net.evrarex.scr.platform.SCRPlatform;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * Requiem: cruza las almas de mobs cercanos por parejas. Cada pareja intercambia
 * posición y, si son de tipos distintos, cada uno toma durante un tiempo el
 * aspecto y el tamaño del otro.
 */
public final class RequiemSouls {

    /** CompoundTag {@code look} + {@code ticks} persistidos en la entidad. */
    static final String KEY = "jcraft_scr_soul_look";

    private RequiemSouls() {}

    /**
     * Cruza las parejas y devuelve el mob que queda sin pareja, si lo hay.
     */
    public static List<Mob> pair(ServerLevel level, List<Mob> mobs, int revertTicks) {
        // Works on a copy, so removeIf and shuffle leave the caller's list untouched.
        List<Mob> shuffled = new ArrayList<>(mobs);
        // Quedan fuera los NPC de Roma, los que ignora el jefe y los inmunes del
        // Requiem final.
        shuffled.removeIf(m -> m instanceof RomeNpc
                || RequiemBossEntity.ignores(m)
                || RequiemUltimate.immune(m));
        Collections.shuffle(shuffled, new Random(level.f_46441_.m_188505_()));
        int pairs = 0;
        // Pairs neighbours 0-1, 2-3 and so on after shuffling. With 5 eligible mobs, 2 pairs are
        // made.
        for (int i = 0; i + 1 < shuffled.size(); i += 2) {
            Mob a = shuffled.get(i);
            Mob b = shuffled.get(i + 1);
            // Both positions are read before either mob moves; otherwise b would be sent to a's
            // new spot.
            Vec3 pa = a.m_20182_();
            Vec3 pb = b.m_20182_();
            EntityType<?> ta = a.m_6095_();
            EntityType<?> tb = b.m_6095_();

            // Intercambian posición.
            a.m_6021_(pb.f_82479_, pb.f_82480_, pb.f_82481_);
            b.m_6021_(pa.f_82479_, pa.f_82480_, pa.f_82481_);
            a.m_146922_(b.m_146908_());

            // Si los tipos difieren, cada uno toma el aspecto del otro.
            if (ta != tb) {
                disguise(level, a, tb, revertTicks);
                disguise(level, b, ta, revertTicks);
            }
            for (Vec3 p : new Vec3[] {pa, pb}) {
                level.m_8767_(ParticleTypes.f_123745_, p.f_82479_, p.f_82480_ + 1.0, p.f_82481_, 10, 0.3, 0.5, 0.3, 0.03);
            }
            pairs++;
        }
        SCRMod.ability("Requiem: {} parejas de almas cruzadas", pairs);
        // Returns the leftover as a one-element list; with 5 mobs it is index 4. Mobs filtered out
        // above are never returned.
        return shuffled.size() % 2 == 1 ? List.of(shuffled.get(shuffled.size() - 1)) : List.of();
    }

    private static void disguise(ServerLevel level, Mob mob, EntityType<?> look, int ticks) {
        CompoundTag tag = new CompoundTag();
        // Stores the type key as text together with a tick countdown; tick decrements it.
        tag.m_128359_("look", EntityType.m_20613_(look).toString());
        tag.m_128405_("ticks", ticks);
        SCRPlatform.data(mob).m_128365_(KEY, tag);
        mob.m_6210_();
        // onStartTracking cubre a quien llegue después.
        SCRNet.sendDisguise(level, mob, look);
    }

    /** Tamaño y altura de ojos de cada tipo, cacheados por tipo. */
    private static final Map<EntityType<?>, float[]> BODIES = new ConcurrentHashMap<>();

    public static @Nullable Body resize(Mob mob, Pose pose) {
        // Only the standing pose takes the other body's size.
        if (pose != Pose.STANDING) return null;
        // The client reads the look by entity id from its hooks; the server reads it from
        // persistent data.
        EntityType<?> look = mob.m_9236_().f_46443_
                ? SCRClientHooks.lookOf(mob.m_19879_())
                : lookOf(mob).orElse(null);
        if (look == null) return null;
        float[] body = bodyOf(look, mob.m_9236_());
        return body == null ? null : new Body(EntityDimensions.m_20395_(body[0], body[1]), body[2]);
    }

    /** Tamaño y altura de ojos del cuerpo ajeno. */
    public record Body(EntityDimensions size, float eyeHeight) {}

    private static float @Nullable [] bodyOf(EntityType<?> look, Level level) {
        // Builds a throwaway entity once per type to read width, height and eye height. Non-living
        // types cache an empty array, so they are not built again and yield null.
        float[] body = BODIES.computeIfAbsent(look, type -> {
            Entity entity = type.m_20615_(level);
            return entity instanceof LivingEntity living
                    ? new float[] {living.m_20205_(), living.m_20206_(), living.m_20192_()}
                    : new float[0];
        });
        return body.length == 3 ? body : null;
    }

    /** La criatura vuelve a ser ella. */
    static void release(ServerLevel level, Entity e) {
        if (SCRPlatform.data(e).m_128441_(KEY)) {
            SCRPlatform.data(e).m_128473_(KEY);
            e.m_6210_();
            SCRNet.sendDisguise(level, e, null);
        }
    }

    public static Optional<EntityType<?>> lookOf(Entity e) {
        return SCRPlatform.data(e).m_128441_(KEY)
                ? EntityType.m_20632_(SCRPlatform.data(e).m_128469_(KEY).m_128461_("look"))
                : Optional.empty();
    }

    public static void tick(LivingEntity e) {
        if (!(e.m_9236_() instanceof ServerLevel level)
                || !SCRPlatform.data(e).m_128441_(KEY)) return;
        CompoundTag tag = SCRPlatform.data(e).m_128469_(KEY);
        // Decremented before the check, so a stored value of 1 or less ends the disguise on this
        // tick.
        int ticks = tag.m_128451_("ticks") - 1;
        if (ticks > 0) {
            tag.m_128405_("ticks", ticks);
            // Recalcula el tamaño en el primer tick de la entidad.
            if (e.f_19797_ == 1) e.m_6210_();
            return;
        }
        // Expiry does what release does, plus the particles.
        SCRPlatform.data(e).m_128473_(KEY);
        e.m_6210_();
        SCRNet.sendDisguise(level, e, null);
        level.m_8767_(ParticleTypes.f_123745_, e.m_20185_(), e.m_20186_() + 1.0, e.m_20189_(), 10, 0.3, 0.5, 0.3, 0.03);
    }

    /** Envía el aspecto a un jugador que empieza a rastrear la entidad. */
    public static void onStartTracking(ServerPlayer player, Entity target) {
        // Sends nothing when the entity has no disguise.
        lookOf(target).ifPresent(look -> SCRNet.sendDisguiseTo(player, target, look));
    }
}
