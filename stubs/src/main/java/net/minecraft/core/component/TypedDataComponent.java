// Stand-in for Minecraft 1.21.1's TypedDataComponent: only what this project calls.
package net.minecraft.core.component;

public record TypedDataComponent<T>(DataComponentType<T> type, T value) {
    @SuppressWarnings("unchecked")
    static <T> TypedDataComponent<T> createUnchecked(DataComponentType<T> type, Object value) { return new TypedDataComponent<>(type, (T) value); }
    @Override public String toString() { return type + "=>" + value; }
}
