// Stand-in for JCraft (net.arna.jcraft.common.util.EvolutionItemHandler): using an evolution item on a stand user, kept plain.
package net.arna.jcraft.common.util;

import java.util.HashMap;
import java.util.Map;

import dev.architectury.event.CompoundEventResult;

import net.arna.jcraft.api.component.living.CommonStandComponent;
import net.arna.jcraft.api.registry.JItemRegistry;
import net.arna.jcraft.api.stand.StandType;
import net.arna.jcraft.platform.JComponentPlatformUtils;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public final class EvolutionItemHandler {
    private static final Map<StandType, StandType> EVOLUTIONS = new HashMap<>();

    private EvolutionItemHandler() {}

    public static void registerEvolution(StandType from, StandType to) {
        EVOLUTIONS.put(from, to);
    }

    // A Requiem Arrow used by a user whose stand has an evolution turns the stand into it.
    public static CompoundEventResult<ItemStack> onItemUse(Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        if (!stack.m_150930_(JItemRegistry.REQUIEM_ARROW.get())) return CompoundEventResult.pass();
        CommonStandComponent comp = JComponentPlatformUtils.getStandComponent(player);
        StandType evolved = EVOLUTIONS.get(comp.getType());
        if (evolved == null) return CompoundEventResult.pass();
        comp.setTypeAndSkin(evolved, comp.getSkin(), false);
        if (!player.m_7500_()) stack.m_41774_(1);
        return CompoundEventResult.interruptTrue(stack);
    }
}
