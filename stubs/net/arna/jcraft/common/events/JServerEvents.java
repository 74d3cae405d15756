// Stand-in for JCraft (net.arna.jcraft.common.events.JServerEvents): JCraft's server-side event handlers this mod calls, kept plain.
package net.arna.jcraft.common.events;

import net.minecraft.world.entity.Mob;

public final class JServerEvents {
    private JServerEvents() {}

    // Gear JCraft hands a stand-bearing mob; this stand-in has no gear table, so the mob keeps what it wears.
    public static void armorMob(Mob mob) {
    }
}
