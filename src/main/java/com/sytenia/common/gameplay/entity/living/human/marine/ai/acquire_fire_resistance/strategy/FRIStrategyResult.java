/*
 * An immutable record pairing an item target with the fire resistance strategy that would use it
 * and that strategy's score.
 */
package com.sytenia.common.gameplay.entity.living.human.marine.ai.acquire_fire_resistance.strategy;

import com.sytenia.common.gameplay.entity.ai.utility.item.ItemStrategyResult;
import com.sytenia.common.gameplay.entity.living.human.ai.model.ItemTarget;

public record FRIStrategyResult<T extends ItemTarget>(T itemTarget, FRIStrategy strategy, double score)
    implements ItemStrategyResult<T, FRIStrategy> {
}
