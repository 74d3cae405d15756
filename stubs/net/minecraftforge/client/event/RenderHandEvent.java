// Stand-in for Forge 47 (net.minecraftforge.client.event.RenderHandEvent): only what this mod calls, kept plain.
package net.minecraftforge.client.event;

import net.minecraftforge.eventbus.api.Cancelable;
import net.minecraftforge.eventbus.api.Event;

/** Posted for each first-person hand; cancelled means that hand is not drawn. */
@Cancelable
public class RenderHandEvent extends Event {
}
