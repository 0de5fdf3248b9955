// Stand-in for Minecraft 1.21.1's RandomState: only what this project calls.
package net.minecraft.world.level.levelgen;

/** The noise state of a world's generation; the stand-in keeps only its seed. */
public final class RandomState {
    private final long seed;

    public RandomState(long seed) { this.seed = seed; }

    public long seed() { return seed; }
}
