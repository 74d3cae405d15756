package net.evrarex.scr.boss;

/**
 * Marker for Rome's scripted residents (Polnareff, Coco Jumbo): never a target of SCR's moves,
 * the boss or Rome's life rules.
 */
public interface RomeNpc {
}
