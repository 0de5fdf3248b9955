// Stand-in for Minecraft 1.21.1's OptionInstance: only what this project calls.
package net.minecraft.client;

/** One setting of the options with its current value. */
public final class OptionInstance<T> {
    private final String caption;
    private T value;

    public OptionInstance(String caption, T initial) {
        this.caption = caption;
        this.value = initial;
    }

    public T get() { return value; }

    public void set(T value) { this.value = value; }

    @Override public String toString() { return caption; }
}
