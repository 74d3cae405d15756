// Stand-in for Minecraft 1.20.1 (net.minecraft.advancements.critereon.SerializationContext): only what this mod calls, kept plain.
package net.minecraft.advancements.critereon;

public class SerializationContext {
}
