// Stand-in for Minecraft 1.21.1's StatType: only what this project calls.
package net.minecraft.stats;

import java.util.IdentityHashMap;
import java.util.Map;

/**
 * Built from a plain name string, unlike the game's class, which takes a registry and a display
 * name.
 */
public class StatType<T> {
    private final String name;
    private final Map<T, Stat<T>> map = new IdentityHashMap<>();

    public StatType(String name) { this.name = name; }

    public String getName() { return name; }
    public synchronized Stat<T> get(T value) { return map.computeIfAbsent(value, v -> new Stat<>(this, v)); }
    public boolean contains(T value) { return map.containsKey(value); }
}
