// Stand-in for Forge 47 (net.minecraftforge.eventbus.api.IEventBus): only what this mod and the stand-in host use, kept plain.
package net.minecraftforge.eventbus.api;

public interface IEventBus {
    /** An object's @SubscribeEvent instance methods, or a Class's static ones. */
    void register(Object target);

    /** Returns true when the event was cancelled. */
    boolean post(Event event);
}
