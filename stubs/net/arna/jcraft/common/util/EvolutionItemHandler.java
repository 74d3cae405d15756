// Stand-in for JCraft (net.arna.jcraft.common.util.EvolutionItemHandler): using an evolution item on a stand user, kept plain.
package net.arna.jcraft.common.util;

import dev.architectury.event.CompoundEventResult;

import net.arna.jcraft.api.JRegistries;
import net.arna.jcraft.api.component.living.CommonStandComponent;
import net.arna.jcraft.api.stand.StandType;
import net.arna.jcraft.platform.JComponentPlatformUtils;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public final class EvolutionItemHandler {
    private EvolutionItemHandler() {}

    // A Requiem Arrow (any item registered as *:requiem_arrow) used by a stand user turns the stand into its evolution, the
    // registered stand type named <stand>_requiem; the arrow is spent unless in creative.
    public static CompoundEventResult<ItemStack> onItemUse(Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        ResourceLocation item = stack.m_41619_() ? null : BuiltInRegistries.f_257033_.m_7981_(stack.m_41720_());
        CommonStandComponent comp = JComponentPlatformUtils.getStandComponent(player);
        StandType from = comp.getType();
        if (player.m_9236_().f_46443_ || item == null || !item.m_135815_().equals("requiem_arrow") || from == null) return CompoundEventResult.pass();
        String evolvedPath = from.getId().m_135815_() + "_requiem";
        StandType evolved = JRegistries.STAND_TYPE_REGISTRY.values().stream()
                .filter(t -> t.getId().m_135815_().equals(evolvedPath)).findFirst().orElse(null);
        if (evolved == null) return CompoundEventResult.pass();
        comp.setTypeAndSkin(evolved, comp.getSkin(), false);
        if (comp.getType() != evolved) return CompoundEventResult.pass();
        if (!player.m_7500_()) stack.m_41774_(1);
        return CompoundEventResult.interruptTrue(stack);
    }
}
