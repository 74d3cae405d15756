// Stand-in for Minecraft 1.20.1 (net.minecraft.world.level.GameRules): only what this mod calls, kept plain.
package net.minecraft.world.level;

import java.util.HashMap;
import java.util.Map;

/**
 * Unlike the real GameRules, values here are changed through two set methods; the real class
 * changes a rule through the value object its getRule method returns.
 */
public class GameRules {
    public static final Key<BooleanValue> f_46132_ = new Key<>("mobGriefing", true);
    public static final Key<BooleanValue> f_46134_ = new Key<>("doMobSpawning", true);
    public static final Key<IntegerValue> f_151486_ = new Key<>("playersSleepingPercentage", 100);

    private final Map<Key<?>, Object> values = new HashMap<>();

    public boolean m_46207_(Key<BooleanValue> key) {
        return (Boolean) values.getOrDefault(key, key.defaultValue);
    }

    public int m_46215_(Key<IntegerValue> key) {
        return (Integer) values.getOrDefault(key, key.defaultValue);
    }

    public void set(Key<BooleanValue> key, boolean value) {
        values.put(key, value);
    }

    public void set(Key<IntegerValue> key, int value) {
        values.put(key, value);
    }

    public static final class Key<T> {
        private final String id;
        private final Object defaultValue;

        private Key(String id, Object defaultValue) {
            this.id = id;
            this.defaultValue = defaultValue;
        }
    }

    public static final class BooleanValue {
    }

    public static final class IntegerValue {
    }
}
