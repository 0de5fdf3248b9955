// Stand-in for Minecraft 1.21.1's Util: only what this project calls.
package net.minecraft;

import java.util.function.Consumer;
import java.util.function.Supplier;

public final class Util {
    private Util() {}
    public static final long NANOS_PER_MILLI = 1_000_000L;

    public static long getMillis() { return getNanos() / NANOS_PER_MILLI; }
    public static long getNanos() { return System.nanoTime(); }
    public static <T> T make(Supplier<T> supplier) { return supplier.get(); }
    public static <T> T make(T value, Consumer<? super T> init) { init.accept(value); return value; }
}
