/*
 * Declares the water-breathing item strategy contract: the item and world-state checks and scoring
 * come from ItemStrategy, and execute performs the acquisition and returns an action signal.
 */
package com.sytenia.common.gameplay.entity.living.human.marine.ai.acquire_water_breathing.strategy;

import com.sytenia.common.gameplay.entity.ai.utility.item.ItemStrategy;
import com.just.ai.goap.action.Action;

import net.minecraft.world.entity.LivingEntity;

/**
 * Strategy interface for acquiring water-breathing.
 */
public interface WBIStrategy extends ItemStrategy {
    Action.Signal execute(Action.Context<? extends LivingEntity> context);
}
