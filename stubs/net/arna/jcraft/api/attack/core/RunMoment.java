// Stand-in for JCraft (net.arna.jcraft.api.attack.core.RunMoment): when a move action runs, kept plain.
package net.arna.jcraft.api.attack.core;

public enum RunMoment {
    ON_STRIKE,
    ON_HIT
}
