// Stand-in for Minecraft 1.21.1's Property: only what this project calls.
package net.minecraft.world.level.block.state.properties;

import java.util.Collection;
import java.util.Optional;

/**
 * Properties here compare by identity; Minecraft's Property equals another with the same name and
 * value class.
 */
public abstract class Property<T extends Comparable<T>> {
    private final Class<T> clazz;
    private final String name;

    protected Property(String name, Class<T> clazz) { this.name = name; this.clazz = clazz; }

    public String getName() { return name; }
    public Class<T> getValueClass() { return clazz; }
    public abstract Collection<T> getPossibleValues();
    public abstract String getName(T value);
    public abstract Optional<T> getValue(String name);

    public Value<T> value(T v) { return new Value<>(this, v); }

    @Override public String toString() { return getClass().getSimpleName() + "{name=" + name + ", clazz=" + clazz + ", values=" + getPossibleValues() + "}"; }

    public record Value<T extends Comparable<T>>(Property<T> property, T value) {
        @Override public String toString() { return property.getName() + "=" + property.getName(value); }
    }
}
