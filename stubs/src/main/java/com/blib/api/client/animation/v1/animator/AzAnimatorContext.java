// Stand-in for BLib's AzAnimatorContext: only what this project calls.
package com.blib.api.client.animation.v1.animator;

import com.blib.api.client.model.v1.AzBoneCache;
import com.blib.internal.client.animation.AzAnimationTimer;

/** An animator's working state: its timer and the bones it poses. */
public class AzAnimatorContext<T> {
    private final AzAnimationTimer timer = new AzAnimationTimer();
    private final AzBoneCache boneCache = new AzBoneCache();

    public AzAnimationTimer timer() { return timer; }

    public AzBoneCache boneCache() { return boneCache; }
}
