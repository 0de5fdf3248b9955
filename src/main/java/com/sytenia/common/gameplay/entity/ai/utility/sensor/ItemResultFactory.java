package com.sytenia.common.gameplay.entity.ai.utility.sensor;

import com.sytenia.common.gameplay.entity.living.human.ai.model.ItemTarget;

/** Builds the strategy result record of a need (for example a record constructor) from a scored candidate. */
@FunctionalInterface
public interface ItemResultFactory<T extends ItemTarget, S, R> {
    R create(T itemTarget, S strategy, double score);
}
