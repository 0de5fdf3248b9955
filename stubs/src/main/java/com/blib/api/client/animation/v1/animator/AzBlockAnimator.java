// Stand-in for BLib's AzBlockAnimator: only what this project calls.
package com.blib.api.client.animation.v1.animator;

import net.minecraft.world.level.block.entity.BlockEntity;

/** An animator of block entities (keyed by their packed position). */
public abstract class AzBlockAnimator<T extends BlockEntity> extends AzAnimator<Long, T> {
    protected AzBlockAnimator(AzAnimatorConfig config) { super(config); }

    protected AzBlockAnimator() { super(); }
}
