// Stand-in for Minecraft 1.21.1's Clearable: only what this project calls.
package net.minecraft.world;

import org.jetbrains.annotations.Nullable;

public interface Clearable {
    void clearContent();

    static void tryClear(@Nullable Object o) {
        if (o instanceof Clearable c) c.clearContent();
    }
}
