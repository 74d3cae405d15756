// Stand-in for Forge 47 (net.minecraftforge.eventbus.api.Event): only what this mod calls, kept plain.
package net.minecraftforge.eventbus.api;

public class Event {
}
