// Stand-in for BLib's AzAnimationProperties: only what this project calls.
package com.blib.internal.client.animation.property;

import com.blib.api.client.animation.v1.command.play_behavior.AzPlayBehavior;
import com.blib.api.client.animation.v1.command.play_behavior.AzPlayBehaviors;

/** How a track plays its clips: speed (1 = normal), transition and start offset in ticks, and (for queued clips) the play behaviour. */
public record AzAnimationProperties(double animationSpeed, double transitionLength, double startTickOffset, AzPlayBehavior playBehavior) {
    public static final AzAnimationProperties DEFAULT = new AzAnimationProperties(1.0, 0.0, 0.0, AzPlayBehaviors.PLAY_ONCE);

    public AzAnimationProperties withAnimationSpeed(double speed) {
        return new AzAnimationProperties(speed, transitionLength, startTickOffset, playBehavior);
    }

    public AzAnimationProperties withTransitionLength(double length) {
        return new AzAnimationProperties(animationSpeed, length, startTickOffset, playBehavior);
    }

    public AzAnimationProperties withStartTickOffset(double offset) {
        return new AzAnimationProperties(animationSpeed, transitionLength, offset, playBehavior);
    }

    public AzAnimationProperties withPlayBehavior(AzPlayBehavior behavior) {
        return new AzAnimationProperties(animationSpeed, transitionLength, startTickOffset, behavior);
    }
}
