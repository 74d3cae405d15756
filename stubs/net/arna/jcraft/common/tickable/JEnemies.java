// Stand-in for JCraft (net.arna.jcraft.common.tickable.JEnemies): the stand-bearing mobs JCraft's enemy AI runs, kept plain.
package net.arna.jcraft.common.tickable;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

import net.minecraft.world.entity.Mob;

public final class JEnemies {
    private static final Set<Mob> ENEMIES = Collections.newSetFromMap(new WeakHashMap<>());

    private JEnemies() {}

    public static void add(Mob mob) {
        // Only records the mob in this stub, and nothing reads the set back, whereas JCraft runs
        // its enemy AI on each mob it holds.
        ENEMIES.add(mob);
    }
}
