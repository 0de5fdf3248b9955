// Stand-in for BLib's AzItemAnimator: only what this project calls.
package com.blib.api.client.animation.v1.animator;

import java.util.UUID;
import net.minecraft.world.item.ItemStack;

/** An animator of item stacks (keyed by a UUID per stack). */
public abstract class AzItemAnimator extends AzAnimator<UUID, ItemStack> {

    protected AzItemAnimator() { super(); }
}
