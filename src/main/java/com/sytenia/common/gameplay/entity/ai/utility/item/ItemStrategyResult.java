/*
 * Pairs an item target with a strategy and the numeric score of that pairing.
 */
package com.sytenia.common.gameplay.entity.ai.utility.item;

import com.sytenia.common.gameplay.entity.living.human.ai.model.ItemTarget;

public interface ItemStrategyResult<T extends ItemTarget, S> {
  T itemTarget();

  S strategy();

  double score();
}
