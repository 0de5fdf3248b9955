// Stand-in for BLib's AzAnimationTimer: only what this project calls.
package com.blib.internal.client.animation;

/** Measures the ticks passed between an animator's frames. */
public class AzAnimationTimer {
    private double lastGameTickTime = Double.NaN;
    private double animTime;

    /** Advances to the tick given and returns the ticks passed since the last call (0 on the first). */
    public double tick(double currentTick) {
        double delta = Double.isNaN(lastGameTickTime) ? 0 : Math.max(0, currentTick - lastGameTickTime);
        lastGameTickTime = currentTick;
        animTime += delta;
        return delta;
    }

    public double lastGameTickTime() { return lastGameTickTime; }
}
