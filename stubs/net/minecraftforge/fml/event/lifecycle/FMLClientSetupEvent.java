// Stand-in for Forge 47 (net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent): a mod-bus setup event, posted by ModLoader.
package net.minecraftforge.fml.event.lifecycle;

import net.minecraftforge.eventbus.api.Event;

/**
 * Empty in this stub, whereas Forge's event extends ParallelDispatchEvent and offers enqueueWork.
 */
public class FMLClientSetupEvent extends Event {
}
