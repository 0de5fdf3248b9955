// Stand-in for Minecraft 1.21.1's ProfilerFiller: only what this project calls.
package net.minecraft.util.profiling;

import java.util.function.Supplier;

public interface ProfilerFiller {
    ProfilerFiller EMPTY = new ProfilerFiller() {};

    default void startTick() {}
    default void endTick() {}
    default void push(String name) {}
    default void push(Supplier<String> name) {}
}
