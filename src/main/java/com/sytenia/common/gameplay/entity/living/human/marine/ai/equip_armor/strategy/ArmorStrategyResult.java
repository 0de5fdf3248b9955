package com.sytenia.common.gameplay.entity.living.human.marine.ai.equip_armor.strategy;

import com.sytenia.common.gameplay.entity.living.human.ai.model.ItemTarget;

/**
 * The best armour piece found for a slot and its score (its defence and toughness).
 */
public record ArmorStrategyResult<T extends ItemTarget>(T itemTarget, double score) {
}
