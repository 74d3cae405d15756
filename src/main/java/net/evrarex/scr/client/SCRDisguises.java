package net.evrarex.scr.client;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;

import org.jetbrains.annotations.Nullable;

/**
 * Disfraz visual de entidades en el cliente: sólo cambia cómo se **dibuja**.
 * {@link #renderDisguise} construye una criatura viva temporal del tipo del
 * disfraz y delega a su `EntityRenderer` (texturas + modelo).
 */
public final class SCRDisguises {
    /**
     * Disguise type per entity id. Only ids listed here are drawn disguised; the other maps and
     * the tick cleanup follow this map's keys.
     */
    private static final Map<Integer, EntityType<?>> LOOKS = new HashMap<>();
    /**
     * Cache of one fake creature per id. If the type yields no living entity, computeIfAbsent
     * stores nothing, so creation is attempted again on every render.
     */
    private static final Map<Integer, LivingEntity> FAKES = new HashMap<>();
    /**
     * Re-entry guard. It assumes rendering happens on a single thread.
     */
    private static boolean rendering;

    private SCRDisguises() {
    }

    /** Fija (o quita, con {@code null}) el disfraz de {@code entityId}. */
    public static void set(int entityId, @Nullable EntityType<?> look) {
        // Drop the cached fake first, so a new look builds a creature of the new type instead of
        // reusing the old one.
        FAKES.remove(entityId);
        if (look == null) {
            LOOKS.remove(entityId);
        } else {
            LOOKS.put(entityId, look);
        }
        Minecraft mc = Minecraft.m_91087_();
        // With no world loaded, or the entity not present yet, only the map changes; the look
        // still applies once the entity is rendered.
        Entity e = mc.f_91073_ == null ? null : mc.f_91073_.m_6815_(entityId);
        if (e != null) {
            e.m_6210_(); // recalcula las dimensiones al instante
        }
    }

    /** Tipo de criatura con que se dibuja este id, o null. */
    @Nullable
    public static EntityType<?> lookOf(int entityId) {
        return LOOKS.get(entityId);
    }

    public static void clear() {
        LOOKS.clear();
        FAKES.clear();
    }

    /** Criatura temporal para renderizar el disfraz (cacheada por id). */
    @Nullable
    private static LivingEntity fakeFor(LivingEntity real) {
        EntityType<?> look = LOOKS.get(real.m_19879_());
        if (look == null) {
            return null;
        }
        // The fake is created in the real entity's level and kept until set, clear or the tick
        // cleanup removes this id.
        return FAKES.computeIfAbsent(real.m_19879_(), id -> {
            Entity entity = look.m_20615_(real.m_9236_());
            return entity instanceof LivingEntity living ? living : null;
        });
    }

    /**
     * Dibuja {@code real} con la apariencia disfrazada en su lugar. False si no
     * hay disfraz o no se pudo crear la criatura viva del disfraz.
     */
    public static boolean renderDisguise(LivingEntity real, float partialTick, PoseStack pose,
            MultiBufferSource buffers, int light) {
        // A nested call made while the fake itself is being drawn returns false, so the caller
        // draws normally instead of recursing.
        if (rendering || LOOKS.isEmpty()) {
            return false;
        }
        LivingEntity fake = fakeFor(real);
        if (fake == null) {
            return false;
        }
        // The pose is copied every frame before drawing, so the fake never shows a stale position.
        copyPose(real, fake);
        EntityRenderer<? super LivingEntity> renderer =
                Minecraft.m_91087_().m_91290_().m_114382_(fake);
        rendering = true; // evita volver a disfrazar dentro de esta misma pasada
        try {
            // Yaw is interpolated from the real entity's previous and current values, not the
            // fake's.
            renderer.m_7392_(fake, Mth.m_14179_(partialTick, real.f_19859_, real.m_146908_()),
                    partialTick, pose, buffers, light);
        } finally {
            // Reset in finally: if the renderer throws, later frames can still draw disguises.
            rendering = false;
        }
        return true;
    }

    /**
     * Pasa al disfraz la posición, rotaciones de cabeza y cuerpo, contador de
     * ticks, tiempos de daño/muerte y el estado de suelo del mob real.
     */
    private static void copyPose(LivingEntity real, LivingEntity fake) {
        fake.m_20343_(real.m_20185_(), real.m_20186_(), real.m_20189_());
        // Previous-position fields are copied too, so interpolation between ticks matches the real
        // entity.
        fake.f_19854_ = real.f_19854_;
        fake.f_19855_ = real.f_19855_;
        fake.f_19856_ = real.f_19856_;
        fake.m_146922_(real.m_146908_());
        fake.f_19859_ = real.f_19859_;
        fake.m_146926_(real.m_146909_());
        fake.f_19860_ = real.f_19860_;
        fake.f_20883_ = real.f_20883_;
        fake.f_20884_ = real.f_20884_;
        fake.f_20885_ = real.f_20885_;
        fake.f_20886_ = real.f_20886_;
        fake.f_19797_ = real.f_19797_;
        fake.f_20916_ = real.f_20916_;
        fake.f_20919_ = real.f_20919_;
        fake.m_6853_(real.m_20096_());
    }

    /** Limpia disfraces huérfanos y anima el caminar del disfraz con la velocidad real del mob. */
    public static void onClientTick(Minecraft mc) {
        // Nothing is updated while the game is paused or no disguises exist.
        if (mc.f_91073_ == null || mc.m_91104_() || LOOKS.isEmpty()) {
            return;
        }
        // Quita entradas cuyo mob ya no existe o fue removido.
        LOOKS.keySet().removeIf(id -> {
            Entity e = mc.f_91073_.m_6815_(id);
            if (e == null || e.m_213877_()) {
                FAKES.remove(id);
                return true;
            }
            return false;
        });
        FAKES.forEach((id, fake) -> {
            if (fake != null) {
                Entity entity = mc.f_91073_.m_6815_(id);
                if (entity instanceof LivingEntity real) {
                    // Velocidad REAL horizontal del mob.
                    float moved = (float) Mth.m_184648_(real.m_20185_() - real.f_19854_, 0.0D,
                            real.m_20189_() - real.f_19856_);
                    fake.f_267362_.m_267566_(Math.min(moved * 4.0F, 1.0F), 0.4F);
                }
            }
        });
    }
}
