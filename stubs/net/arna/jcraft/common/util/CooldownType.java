// Stand-in for JCraft (net.arna.jcraft.common.util.CooldownType): the cooldown slots of a user, kept plain.
package net.arna.jcraft.common.util;

public enum CooldownType {
    STAND_TOSS
}
