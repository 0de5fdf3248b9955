// Stand-in for BLib's AzItemAnimator: only what this project calls.
package com.blib.api.client.animation.v1.animator;

import net.minecraft.world.item.ItemStack;

/** An animator of item stacks. */
public abstract class AzItemAnimator extends AzAnimator<ItemStack> {
    protected AzItemAnimator(AzAnimatorConfig config) { super(config); }

    protected AzItemAnimator() { super(); }
}
