package net.evrarex.scr.ability;

import net.arna.jcraft.api.component.living.CommonStandComponent;
import net.arna.jcraft.api.stand.StandEntity;
import net.arna.jcraft.api.stand.StandType;
import net.arna.jcraft.api.stand.StandTypeUtil;
import net.arna.jcraft.platform.JComponentPlatformUtils;
import net.evrarex.scr.SCRMod;
import net.evrarex.scr.registry.SCRStandTypes;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

/**
 * SCR con el modo "solo jugadores": cada {@link #INTERVAL} ticks una entidad NO
 * jugadora que tenga SCR pierde ese Stand y se le asigna otro con
 * {@link StandTypeUtil#generateStandTypeForMob}. Primero desmonta su stand SCR
 * (si lo hay) para no dejar entidades huérfanas.
 */
public final class PlayersOnly {

    /** Cada cuántos ticks se revisa un mob. */
    private static final int INTERVAL = 20;
    /** Rerolls máximos antes de rendirse si la ruleta cae una y otra vez en SCR. */
    private static final int MAX_REROLLS = 10;

    private PlayersOnly() {}

    public static void tick(LivingEntity entity) {
        if (entity instanceof Player) return; // solo mobs
        // Runs only when the counter is 1 modulo INTERVAL. With 20, that is counter values 1, 21,
        // 41 and so on, so each mob is checked once a second.
        if (entity.f_19797_ % INTERVAL != 1) return;

        // Las almas intercambiadas se saltan hasta deshacer el intercambio.
        if (SoulSwap.isSwapped(entity)) return;

        CommonStandComponent comp = JComponentPlatformUtils.getStandComponent(entity);
        StandType scr = SCRStandTypes.SILVER_CHARIOT_REQUIEM.get();
        if (comp.getType() != scr) return;

        // Se elige el stand de reemplazo antes de desmontar el actual.
        StandType replacement = null;
        // Rerolls while the result is null or SCR, at most MAX_REROLLS times. A null result also
        // triggers another roll, so "no Stand" is kept only if every try gave null or SCR.
        for (int i = 0; i < MAX_REROLLS
                && (replacement == null || replacement == scr); i++) {
            // Puede dar null (sin stand) o un Stand.
            replacement = StandTypeUtil.generateStandTypeForMob(entity.m_9236_().m_46469_());
        }
        // Ten SCR results in a row leave the mob with no Stand rather than SCR again.
        if (replacement == scr) replacement = null;

        StandEntity<?, ?> out = comp.getStand();
        if (out != null) {
            out.m_146870_();
            comp.setStand(null);
        }
        // Runs even with a null replacement, so the mob always loses SCR here.
        comp.setTypeAndSkin(replacement, 0, false);

        SCRMod.ability("{} tenía Silver Chariot Requiem (solo jugadores): ahora {}",
                entity.m_7755_().getString(),
                StandTypeUtil.isNone(replacement)
                        ? "sin Stand"
                        : replacement.getData().getInfo().getName().getString());
    }
}
