package com.sytenia.common.gameplay.entity.living.human.marine.ai.acquire_water_breathing.strategy;

import com.sytenia.common.gameplay.entity.ai.utility.item.ItemStrategyResult;
import com.sytenia.common.gameplay.entity.living.human.ai.model.ItemTarget;

import org.jetbrains.annotations.NotNull;

/**
 * Record that stores the triple water breathing item target, strategy and score.
 * We identify the ideal water breathing strategy to use at a given moment based on its score.
 *
 * @param itemTarget water breathing item target
 * @param strategy   strategy
 * @param score      score
 * @param <T>        item target type
 */
public record WBIStrategyResult<T extends ItemTarget>(@NotNull T itemTarget,
                                                      @NotNull WBIStrategy strategy,
                                                      double score) implements ItemStrategyResult<T, WBIStrategy> {
}
