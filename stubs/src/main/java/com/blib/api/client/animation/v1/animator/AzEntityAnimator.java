// Stand-in for BLib's AzEntityAnimator: only what this project calls.
package com.blib.api.client.animation.v1.animator;

import java.util.UUID;
import net.minecraft.world.entity.Entity;

/** An animator of entities (keyed by their UUID). */
public abstract class AzEntityAnimator<T extends Entity> extends AzAnimator<UUID, T> {
    protected AzEntityAnimator(AzAnimatorConfig config) { super(config); }

    protected AzEntityAnimator() { super(); }
}
