/*
 * Lets a marine use a drinkable potion carrying fire resistance. The stack qualifies by its effect
 * and is scored by urgency, duration, drink time and overlap with a running effect. On execution
 * the marine drinks the stack held in its main hand. Both the validity test and the score read the
 * duration through FRIStrategyUtil, so they agree on which potions count.
 */
package com.sytenia.common.gameplay.entity.living.human.marine.ai.acquire_fire_resistance.strategy.impl;

import com.blib.api.common.goap.v1.GOAPSensors;
import com.blib.api.common.goap.v1.action.impl.ConsumeItemAction;
import com.sytenia.common.gameplay.entity.living.human.marine.ai.acquire_fire_resistance.strategy.FRIStrategy;
import com.sytenia.common.gameplay.entity.living.human.marine.ai.acquire_fire_resistance.strategy.FRIStrategyUtil;
import com.just.ai.goap.action.Action;
import com.just.ai.goap.state.Blackboard;
import com.just.ai.goap.state.ReadableWorldState;

import net.minecraft.core.component.DataComponents;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.PotionContents;

/**
 * Drinking a Potion of Fire Resistance: the whole duration counts and it works anywhere, but it
 * takes the time of a drink.
 */
public class DrinkablePotionFRIStrategy implements FRIStrategy {

    @Override
    public boolean isValidItemStack(ItemStack itemStack) {
        // Splash and lingering potions are different items, so only Items.POTION passes, and then
        // only with a positive fire-resistance duration.
        return itemStack.is(Items.POTION) && FRIStrategyUtil.fireResistanceTicksFromStack(itemStack) > 0;
    }

    @Override
    public boolean isValidWorldState(LivingEntity livingEntity, ReadableWorldState worldState) {
        // There is no world-state precondition; the score alone decides how worthwhile the drink
        // is.
        return true;
    }

    @Override
    public double score(LivingEntity livingEntity, ReadableWorldState worldState, ItemStack itemStack) {
        // Missing sensor values default to full health, not burning and no running effect, which
        // gives zero urgency and zero overlap.
        float healthRatio = worldState.getOrDefault(GOAPSensors.HEALTH_RATIO.key(), 1.0F);
        boolean isOnFire = worldState.getOrDefault(GOAPSensors.IS_ON_FIRE.key(), false);
        int remaining = worldState.getOrDefault(GOAPSensors.FIRE_RESISTANCE_REMAINING_TICKS.key(), 0);
        int ticks = FRIStrategyUtil.fireResistanceTicksFromStack(itemStack);
        // Guards against a stack scored without passing isValidItemStack; negative infinity loses
        // to any finite score.
        if (ticks <= 0) {
            return Double.NEGATIVE_INFINITY;
        }
        FRIStrategy.Weights weights = FRIStrategy.Weights.DEFAULT;
        // Example: burning at half health with a 3600-tick potion and 1800 ticks still running
        // gives 1.0*1.5 + 0.005*180 - 0.5*0.5 = 2.15, minus 0.1 times the drink time in seconds.
        // Only IS_ON_FIRE counts as a threat here, so lava without burning adds no urgency.
        return weights.urgency() * FRIStrategyUtil.urgencyTerm(isOnFire, healthRatio)
                + weights.duration() * FRIStrategyUtil.durationTermSeconds(ticks)
                - weights.useTimePenalty() * FRIStrategyUtil.timePenalty(ConsumeItemAction.CONSUME_TICKS)
                - weights.overlapWastePenalty() * FRIStrategyUtil.overlapWasteTerm(remaining, ticks);
    }

    @Override
    public Action.Signal execute(Action.Context<? extends LivingEntity> context) {
        LivingEntity livingEntity = context.getActor();
        ItemStack itemStack = livingEntity.getMainHandItem();
        // Checks the main hand again when the action runs; if it no longer holds a valid potion,
        // the action aborts instead of drinking.
        if (!isValidItemStack(itemStack)) {
            return Action.Signal.ABORT;
        }
        // The callback applies every effect in the potion, not only fire resistance, and then
        // removes one item. A stack without contents is still shrunk.
        return ConsumeItemAction.perform(SoundEvents.GENERIC_DRINK, livingEntity, context.getBlackboard(Blackboard.Scope.ACTION), () -> {
            PotionContents contents = itemStack.get(DataComponents.POTION_CONTENTS);
            if (contents != null) {
                contents.getAllEffects().forEach(livingEntity::addEffect);
            }
            itemStack.shrink(1);
        });
    }
}
