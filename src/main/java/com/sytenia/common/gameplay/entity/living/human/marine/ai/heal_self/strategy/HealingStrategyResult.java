/*
 * An immutable record that pairs an item target with the healing strategy that would use it and
 * that pairing's score; UseHealingItemAction runs strategy().execute on the chosen record.
 */
package com.sytenia.common.gameplay.entity.living.human.marine.ai.heal_self.strategy;

import com.sytenia.common.gameplay.entity.ai.utility.item.ItemStrategyResult;
import com.sytenia.common.gameplay.entity.living.human.ai.model.ItemTarget;

public record HealingStrategyResult<T extends ItemTarget>(
        T itemTarget,
        HealingStrategy strategy,
        double score
) implements ItemStrategyResult<T, HealingStrategy> { }
