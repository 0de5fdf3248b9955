/*
 * Holds one shared, fixed list of the twelve healing strategies, which the item-strategy machinery
 * reads through getAll. The list covers drinkable, splash and lingering potions of both instant
 * health and regeneration, both golden apples, honey bottles, general food, rotten flesh and
 * poisonous potatoes. FoodStrategy refuses the special foods, so each of those is handled only by
 * its own entry here.
 */
package com.sytenia.common.gameplay.entity.living.human.marine.ai.heal_self.strategy;

import com.sytenia.common.gameplay.entity.ai.utility.item.ItemStrategySet;
import com.sytenia.common.gameplay.entity.living.human.marine.ai.heal_self.strategy.impl.DrinkableHealingPotionStrategy;
import com.sytenia.common.gameplay.entity.living.human.marine.ai.heal_self.strategy.impl.DrinkableRegenPotionStrategy;
import com.sytenia.common.gameplay.entity.living.human.marine.ai.heal_self.strategy.impl.EnchantedGoldenAppleStrategy;
import com.sytenia.common.gameplay.entity.living.human.marine.ai.heal_self.strategy.impl.FoodStrategy;
import com.sytenia.common.gameplay.entity.living.human.marine.ai.heal_self.strategy.impl.GoldenAppleStrategy;
import com.sytenia.common.gameplay.entity.living.human.marine.ai.heal_self.strategy.impl.HoneyBottleStrategy;
import com.sytenia.common.gameplay.entity.living.human.marine.ai.heal_self.strategy.impl.LingeringHealingPotionStrategy;
import com.sytenia.common.gameplay.entity.living.human.marine.ai.heal_self.strategy.impl.LingeringRegenPotionStrategy;
import com.sytenia.common.gameplay.entity.living.human.marine.ai.heal_self.strategy.impl.PoisonousPotatoStrategy;
import com.sytenia.common.gameplay.entity.living.human.marine.ai.heal_self.strategy.impl.RottenFleshStrategy;
import com.sytenia.common.gameplay.entity.living.human.marine.ai.heal_self.strategy.impl.SplashHealingPotionStrategy;
import com.sytenia.common.gameplay.entity.living.human.marine.ai.heal_self.strategy.impl.SplashRegenPotionStrategy;

import java.util.List;

public class HealingStrategySet implements ItemStrategySet<HealingStrategy> {

    /**
     * An eagerly built singleton; the private constructor keeps it the only instance.
     */
    public static final HealingStrategySet INSTANCE = new HealingStrategySet();

    /**
     * List.of gives an unmodifiable list that rejects null elements, so callers of getAll get
     * UnsupportedOperationException if they try to add, remove or reorder strategies. Every user
     * of the set shares these single strategy instances.
     */
    private final List<HealingStrategy> strategies = List.of(
            new DrinkableHealingPotionStrategy(),
            new SplashHealingPotionStrategy(),
            new LingeringHealingPotionStrategy(),
            new DrinkableRegenPotionStrategy(),
            new SplashRegenPotionStrategy(),
            new LingeringRegenPotionStrategy(),
            new EnchantedGoldenAppleStrategy(),
            new GoldenAppleStrategy(),
            new HoneyBottleStrategy(),
            new FoodStrategy(),
            new RottenFleshStrategy(),
            new PoisonousPotatoStrategy()
    );

    private HealingStrategySet() { }

    @Override
    public List<HealingStrategy> getAll() {
        return strategies;
    }
}
