// Stand-in for JCraft (net.arna.jcraft.JCraft): only what this mod calls, kept plain.
package net.arna.jcraft;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.WeakHashMap;

import com.google.gson.JsonParser;
import com.mojang.serialization.JsonOps;

import dev.architectury.event.events.common.InteractionEvent;
import dev.architectury.event.events.common.LifecycleEvent;
import dev.architectury.event.events.common.TickEvent;
import dev.architectury.registry.registries.DeferredRegister;

import net.arna.jcraft.api.JRegistries;
import net.arna.jcraft.api.attack.MoveType;
import net.arna.jcraft.api.component.living.CommonStandComponent;
import net.arna.jcraft.api.registry.JEntityTypeRegistry;
import net.arna.jcraft.api.registry.JItemRegistry;
import net.arna.jcraft.api.registry.JSoundRegistry;
import net.arna.jcraft.api.registry.JStandTypeRegistry;
import net.arna.jcraft.api.registry.JStatRegistry;
import net.arna.jcraft.api.registry.JStatusRegistry;
import net.arna.jcraft.api.stand.StandData;
import net.arna.jcraft.api.stand.StandEntity;
import net.arna.jcraft.api.stand.StandType;
import net.arna.jcraft.api.stand.StandTypeUtil;
import net.arna.jcraft.common.attack.moves.shared.BarrageAttack;
import net.arna.jcraft.common.attack.moves.shared.SimpleAttack;
import net.arna.jcraft.common.attack.moves.shared.TossChargeMove;
import net.arna.jcraft.common.util.EvolutionItemHandler;
import net.arna.jcraft.common.worldgen.PlainStructure;
import net.arna.jcraft.platform.JComponentPlatformUtils;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

public final class JCraft {
    public static final String MOD_ID = "jcraft";
    static final Map<LivingEntity, Integer> STUNS = new WeakHashMap<>();
    // The host's shared move types, under the ids a move set's "type" names: the move class in snake case.
    static final DeferredRegister<MoveType<?>> MOVE_TYPES = DeferredRegister.create(MOD_ID, JRegistries.MOVE_TYPE_REGISTRY_KEY);

    static {
        MOVE_TYPES.register("simple_attack", () -> SimpleAttack.Type.INSTANCE);
        MOVE_TYPES.register("barrage_attack", () -> BarrageAttack.Type.INSTANCE);
        MOVE_TYPES.register("toss_charge_move", () -> TossChargeMove.Type.INSTANCE);
    }

    private JCraft() {}

    public static ResourceLocation id(String path) {
        return new ResourceLocation(MOD_ID, path);
    }

    // The host stand mod loads first: its registries, its stand entities' attributes, and each server tick its cooldowns and stuns.
    public static void init() {
        JEntityTypeRegistry.REGISTRY.register();
        JStandTypeRegistry.REGISTRY.register();
        JItemRegistry.REGISTRY.register();
        JSoundRegistry.REGISTRY.register();
        JStatusRegistry.REGISTRY.register();
        JStatRegistry.REGISTRY.register();
        MOVE_TYPES.register();
        PlainStructure.register();
        JEntityTypeRegistry.registerAttributes();
        JComponentPlatformUtils.registerComponents();
        InteractionEvent.RIGHT_CLICK_ITEM.register(EvolutionItemHandler::onItemUse);
        TickEvent.SERVER_POST.register(server -> {
            JComponentPlatformUtils.tickCooldowns();
            STUNS.replaceAll((e, ticks) -> ticks - 1);
            STUNS.values().removeIf(ticks -> ticks <= 0);
        });
        LifecycleEvent.SERVER_STARTED.register(server -> loadStandData());
    }

    // Each registered stand type takes its data from the data packs' data/<ns>/stands/<path>.json, where one is shipped.
    static void loadStandData() {
        for (StandType type : JRegistries.STAND_TYPE_REGISTRY.values()) {
            ResourceLocation id = type.getId();
            try (InputStream in = JCraft.class.getClassLoader().getResourceAsStream("data/" + id.m_135827_() + "/stands/" + id.m_135815_() + ".json")) {
                if (in == null) continue;
                type.setData(StandData.CODEC.parse(JsonOps.INSTANCE, JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)))
                        .getOrThrow(false, e -> { }));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
    }

    // Summons the user's stand next to them, unless they have none, one is out, or they are Standless.
    @Nullable
    public static StandEntity<?, ?> summon(Level level, LivingEntity user) {
        CommonStandComponent comp = JComponentPlatformUtils.getStandComponent(user);
        StandType type = comp.getType();
        if (StandTypeUtil.isNone(type) || comp.getStand() != null || user.m_21023_(JStatusRegistry.STANDLESS.get())) return comp.getStand();
        EntityType<?> entityType = type.getEntityType();
        if (entityType == null || !(entityType.m_20615_(level) instanceof StandEntity<?, ?> stand)) return null;
        stand.setUser(user);
        stand.m_7678_(user.m_20185_(), user.m_20186_(), user.m_20189_(), user.m_146908_(), 0.0F);
        level.m_7967_(stand);
        comp.setStand(stand);
        return stand;
    }

    // A stunned entity stands still and starts no move until the stun runs out.
    public static void stun(LivingEntity target, int ticks, int kind) {
        STUNS.put(target, ticks);
        target.m_20256_(new Vec3(0.0, Math.min(0.0, target.m_20184_().f_82480_), 0.0));
    }

    public static boolean isStunned(LivingEntity entity) {
        return STUNS.containsKey(entity);
    }
}
