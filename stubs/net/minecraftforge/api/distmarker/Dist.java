// Stand-in for Forge 47 (net.minecraftforge.api.distmarker.Dist): only what this mod calls, kept plain.
package net.minecraftforge.api.distmarker;

public enum Dist {
    CLIENT, DEDICATED_SERVER
}
