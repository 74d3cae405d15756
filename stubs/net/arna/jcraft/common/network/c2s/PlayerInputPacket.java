// Stand-in for JCraft (net.arna.jcraft.common.network.c2s.PlayerInputPacket): a player's move input reaching the server, kept plain.
package net.arna.jcraft.common.network.c2s;

import net.arna.jcraft.api.attack.enums.MoveInputType;
import net.arna.jcraft.api.stand.StandEntity;
import net.arna.jcraft.common.util.JUtils;
import net.minecraft.server.level.ServerPlayer;

public final class PlayerInputPacket {
    private PlayerInputPacket() {}

    // Starts the move of the input on the player's summoned stand; true when it started.
    public static boolean initStandOrSpecMove(ServerPlayer player, MoveInputType type) {
        StandEntity<?, ?> stand = JUtils.getStand(player);
        return stand != null && stand.initMove(type.getMoveClass());
    }
}
