package com.sytenia.common.gameplay.machine;

/**
 * Frame timing of one machine cycle.
 *
 * @param frameTicks how long each frame is held, in ticks
 * @param interpolate blend between frames instead of snapping
 */
public record MachineAnimation(int[] frameTicks, boolean interpolate) {

    /**
     * Rejects an empty frame list or a frame of zero or negative ticks, so cycleTicks() is always
     * positive.
     */
    public MachineAnimation {
        if (frameTicks.length == 0) throw new IllegalArgumentException("A machine animation needs at least one frame");
        for (int ticks : frameTicks) {
            if (ticks <= 0) throw new IllegalArgumentException("Frame times must be positive");
        }
    }

    public int frameCount() {
        return frameTicks.length;
    }

    public int cycleTicks() {
        int total = 0;
        for (int ticks : frameTicks) total += ticks;
        return total;
    }
}
