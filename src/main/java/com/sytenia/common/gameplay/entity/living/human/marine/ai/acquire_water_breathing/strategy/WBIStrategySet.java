/*
 * Holds one shared, fixed set of two water breathing item strategies, drinkable potion then splash
 * potion, and hands them out through getAll.
 */
package com.sytenia.common.gameplay.entity.living.human.marine.ai.acquire_water_breathing.strategy;

import com.sytenia.common.gameplay.entity.ai.utility.item.ItemStrategySet;
import com.sytenia.common.gameplay.entity.living.human.marine.ai.acquire_water_breathing.strategy.impl.DrinkablePotionWBIStrategy;
import com.sytenia.common.gameplay.entity.living.human.marine.ai.acquire_water_breathing.strategy.impl.SplashPotionWBIStrategy;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class WBIStrategySet implements ItemStrategySet<WBIStrategy> {

    public final static WBIStrategySet INSTANCE = new WBIStrategySet();
    /**
     * List.of builds an unmodifiable list, so getAll can return it directly without callers
     * changing it.
     */
    private final List<WBIStrategy> strategies = List.of(
            new DrinkablePotionWBIStrategy(),
            new SplashPotionWBIStrategy()
    );

    /**
     * Private so that INSTANCE remains the only set.
     */
    private WBIStrategySet() {
    }

    @Override
    public @NotNull List<WBIStrategy> getAll() {
        return strategies;
    }

}
