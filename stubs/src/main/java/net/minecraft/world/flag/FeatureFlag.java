// Stand-in for Minecraft 1.21.1's FeatureFlag: only what this project calls.
package net.minecraft.world.flag;

public record FeatureFlag(String name, int bit) {
    long mask() { return 1L << bit; }
}
