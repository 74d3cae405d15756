package net.evrarex.scr;

import com.mojang.logging.LogUtils;

import dev.architectury.event.events.common.TickEvent;

import net.evrarex.scr.mixin.RangedAttributeAccessor;
import net.evrarex.scr.net.SCRNet;
import net.evrarex.scr.registry.SCRBlocks;
import net.evrarex.scr.registry.SCREffects;
import net.evrarex.scr.registry.SCREntityTypes;
import net.evrarex.scr.registry.SCRItems;
import net.evrarex.scr.registry.SCRMoveActionTypes;
import net.evrarex.scr.registry.SCRMoveTypes;
import net.evrarex.scr.registry.SCRParticles;
import net.evrarex.scr.registry.SCRSounds;
import net.evrarex.scr.registry.SCRStandTypes;
import net.evrarex.scr.registry.SCRTriggers;
import net.evrarex.scr.registry.SCRWorldgen;
import net.evrarex.scr.shelter.TurtleShelter;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.RangedAttribute;

import org.slf4j.Logger;

/**
 * Punto de entrada común de SCR, un add-on para JCraft.
 */
public final class SCRMod {
    public static final String MOD_ID = "jcraft_scr";
    public static final Logger LOGGER = LogUtils.getLogger();

    private SCRMod() {
    }

    public static void init() {
        SCREntityTypes.REGISTRY.register();
        SCRStandTypes.REGISTRY.register();
        SCRMoveActionTypes.REGISTRY.register();
        SCRMoveTypes.REGISTRY.register();
        SCRParticles.REGISTRY.register();
        SCRSounds.REGISTRY.register();
        SCREffects.REGISTRY.register();
        SCRBlocks.REGISTRY.register();
        SCRBlocks.ENTITIES.register();
        SCRItems.REGISTRY.register();
        SCRWorldgen.STRUCTURE_TYPES.register();
        SCRWorldgen.PIECE_TYPES.register();
        SCRTriggers.register();
        // Tick del refugio de la tortuga.
        TickEvent.SERVER_POST.register(TurtleShelter::onServerTick);

        // Atributos de los mobs de SCR.
        SCREntityTypes.registerAttributes();
        // Canal de red común de SCR.
        SCRNet.registerCommon();

        // SCR necesita vidas de hasta 100000: se sube el techo de max_health si es menor.
        RangedAttribute maxHealth = (RangedAttribute) Attributes.f_22276_;
        // The ceiling is only ever raised, never lowered, so a higher limit set elsewhere is kept.
        if (maxHealth.m_147362_() < 100000.0) {
            ((RangedAttributeAccessor) maxHealth).jcraft_scr$setMaxValue(100000.0);
        }
    }

    /** Id de la pestaña creativa general de JCraft. */
    public static final ResourceLocation CREATIVE_TAB = new ResourceLocation("jcraft", "general");

    /**
     * Registro de las mecánicas propias (nivel DEBUG). Con {@code -Dscr.autotest} sube a INFO.
     */
    private static final boolean AUTOTEST = System.getProperty("scr.autotest") != null;

    public static void ability(String message, Object... args) {
        // The arguments fill the {} placeholders in the message, which is prefixed with "[SCR]".
        if (AUTOTEST) LOGGER.info("[SCR] " + message, args);
        else LOGGER.debug("[SCR] " + message, args);
    }

    /**
     * Every SCR id lives in the jcraft_scr namespace.
     */
    public static ResourceLocation id(String path) {
        return new ResourceLocation(MOD_ID, path);
    }
}
