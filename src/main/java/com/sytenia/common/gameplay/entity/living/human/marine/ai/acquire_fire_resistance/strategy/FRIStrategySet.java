/*
 * Holds one shared set of the four fire resistance item strategies: drinkable potion, enchanted
 * golden apple, lingering potion and splash potion. The private constructor builds the list once
 * for INSTANCE. getAll returns that same immutable list on every call, so callers cannot add or
 * remove strategies.
 */
package com.sytenia.common.gameplay.entity.living.human.marine.ai.acquire_fire_resistance.strategy;

import com.sytenia.common.gameplay.entity.ai.utility.item.ItemStrategySet;
import com.sytenia.common.gameplay.entity.living.human.marine.ai.acquire_fire_resistance.strategy.impl.DrinkablePotionFRIStrategy;
import com.sytenia.common.gameplay.entity.living.human.marine.ai.acquire_fire_resistance.strategy.impl.EnchantedGoldenAppleFRIStrategy;
import com.sytenia.common.gameplay.entity.living.human.marine.ai.acquire_fire_resistance.strategy.impl.LingeringPotionFRIStrategy;
import com.sytenia.common.gameplay.entity.living.human.marine.ai.acquire_fire_resistance.strategy.impl.SplashPotionFRIStrategy;

import java.util.List;

public class FRIStrategySet implements ItemStrategySet<FRIStrategy> {

  public static final FRIStrategySet INSTANCE = new FRIStrategySet();
  private final List<FRIStrategy> strategies;

  private FRIStrategySet() {
    // The list keeps the order written here.
    this.strategies = List.of(
        new DrinkablePotionFRIStrategy(),
        new EnchantedGoldenAppleFRIStrategy(),
        new LingeringPotionFRIStrategy(),
        new SplashPotionFRIStrategy());
  }

  @Override
  public List<FRIStrategy> getAll() {
    return this.strategies;
  }
}
