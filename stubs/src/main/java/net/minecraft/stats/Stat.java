// Stand-in for Minecraft 1.21.1's Stat: only what this project calls.
package net.minecraft.stats;

public class Stat<T> {
    private final StatType<T> type;
    private final T value;

    Stat(StatType<T> type, T value) { this.type = type; this.value = value; }

    public T getValue() { return value; }
    @Override public String toString() { return "Stat{" + type.getName() + ":" + value + "}"; }
}
