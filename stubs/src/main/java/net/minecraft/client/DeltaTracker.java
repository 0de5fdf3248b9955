// Stand-in for Minecraft 1.21.1's DeltaTracker: only what this project calls.
package net.minecraft.client;

/** The fraction of a tick passed since the last game tick, as the frame sees it. */
public interface DeltaTracker {
    DeltaTracker ZERO = new Fixed(0.0F);
    DeltaTracker ONE = new Fixed(1.0F);

    float getGameTimeDeltaTicks();

    float getGameTimeDeltaPartialTick(boolean ignoreFrozenGame);

    float getRealtimeDeltaTicks();

    /** A tracker that always reports the same partial tick. */
    final class Fixed implements DeltaTracker {
        private final float value;

        public Fixed(float value) { this.value = value; }

        @Override public float getGameTimeDeltaTicks() { return value; }

        @Override public float getGameTimeDeltaPartialTick(boolean ignoreFrozenGame) { return value; }

        @Override public float getRealtimeDeltaTicks() { return value; }
    }
}
