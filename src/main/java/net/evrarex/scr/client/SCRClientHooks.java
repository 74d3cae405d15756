/*
 * Client entry points: a thread check, breaking the light orb under the crosshair, a disguise
 * lookup and a local-player test.
 */
package net.evrarex.scr.client;

import net.evrarex.scr.entity.LightOrbEntity;
import net.evrarex.scr.net.SCRNet;
import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.EntityHitResult;

public final class SCRClientHooks {

    public static boolean onClientThread() {
        return Minecraft.m_91087_().m_18695_();
    }

    private SCRClientHooks() {
    }

    public static boolean tryBreakOrb() {
        Minecraft mc = Minecraft.m_91087_();
        // Only orbs owned by the local player count; a match sends a break request and returns
        // true, and anything else returns false.
        if (mc.f_91077_ instanceof EntityHitResult hit
                && hit.m_82443_() instanceof LightOrbEntity orb
                && isLocalPlayer(orb.getOwnerId())) {
            SCRNet.sendBreakOrb(orb);
            return true;
        }
        return false;
    }

    public static EntityType<?> lookOf(int entityId) {
        return SCRDisguises.lookOf(entityId);
    }

    public static boolean isLocalPlayer(int entityId) {
        Player player = Minecraft.m_91087_().f_91074_;
        // False when there is no local player.
        return player != null && player.m_19879_() == entityId;
    }
}
