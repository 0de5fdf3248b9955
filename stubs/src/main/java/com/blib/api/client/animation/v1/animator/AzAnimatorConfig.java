// Stand-in for BLib's AzAnimatorConfig: only what this project calls.
package com.blib.api.client.animation.v1.animator;

/** Animator settings: whether it keeps animating while the game is paused, and its base speed. */
public record AzAnimatorConfig(boolean animateWhilePaused, double speed) {
    public static AzAnimatorConfig defaultConfig() {
        return new AzAnimatorConfig(false, 1.0);
    }
}
