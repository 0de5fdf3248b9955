// Stand-in for BLib's AzEntityAnimator: only what this project calls.
package com.blib.api.client.animation.v1.animator;

import net.minecraft.world.entity.Entity;

/** An animator of entities. */
public abstract class AzEntityAnimator<T extends Entity> extends AzAnimator<T> {
    protected AzEntityAnimator(AzAnimatorConfig config) { super(config); }

    protected AzEntityAnimator() { super(); }
}
