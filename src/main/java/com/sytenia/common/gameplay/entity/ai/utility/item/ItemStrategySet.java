/*
 * Groups item strategies so callers can test whether any of them accepts a stack.
 */
package com.sytenia.common.gameplay.entity.ai.utility.item;

import java.util.List;

import net.minecraft.world.item.ItemStack;

public interface ItemStrategySet<S extends ItemStrategy> {
  List<S> getAll();

  /**
   * Returns true at the first accepting strategy, and false when the list is empty.
   */
  default boolean isAnyValidFor(ItemStack itemStack) {
    for (S strategy : getAll()) {
      if (strategy.isValidItemStack(itemStack)) {
        return true;
      }
    }
    return false;
  }
}
