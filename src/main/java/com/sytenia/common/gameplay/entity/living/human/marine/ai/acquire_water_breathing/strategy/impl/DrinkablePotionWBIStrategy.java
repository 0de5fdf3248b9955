/*
 * Lets a marine drink a drinkable potion carrying water breathing. Validity and score both read
 * the duration through WBIStrategyUtil. The score combines being underwater, air left, any running
 * effect and drink time, and on execution the marine drinks the stack held in its main hand.
 */
package com.sytenia.common.gameplay.entity.living.human.marine.ai.acquire_water_breathing.strategy.impl;

import com.blib.api.common.goap.v1.GOAPSensors;
import com.blib.api.common.goap.v1.action.impl.ConsumeItemAction;
import com.sytenia.common.gameplay.entity.ai.goap.HumanGOAPSensors;
import com.sytenia.common.gameplay.entity.living.human.marine.ai.acquire_water_breathing.strategy.WBIStrategy;
import com.sytenia.common.gameplay.entity.living.human.marine.ai.acquire_water_breathing.strategy.WBIStrategyUtil;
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
 * Drinking a Potion of Water Breathing: the whole duration counts and it works while swimming,
 * but it takes the time of a drink.
 */
public class DrinkablePotionWBIStrategy implements WBIStrategy {

    @Override
    public boolean isValidItemStack(ItemStack itemStack) {
        // Only Items.POTION with a positive water-breathing duration passes; splash and lingering
        // potions are separate items.
        return itemStack.is(Items.POTION) && WBIStrategyUtil.waterBreathingTicksFromStack(itemStack) > 0;
    }

    @Override
    public boolean isValidWorldState(LivingEntity actor, ReadableWorldState state) {
        // There is no world-state precondition; ranking is left to score.
        return true;
    }

    @Override
    public double score(LivingEntity actor, ReadableWorldState state, ItemStack stack) {
        int ticks = WBIStrategyUtil.waterBreathingTicksFromStack(stack);
        // A stack scored without passing the item check gets negative infinity, so it loses to any
        // finite score.
        if (ticks <= 0) {
            return Double.NEGATIVE_INFINITY;
        }
        // Missing sensor values mean not underwater, full air and no running effect.
        boolean underwater = state.getOrDefault(GOAPSensors.IS_UNDERWATER.key(), Boolean.FALSE);
        float airRatio = state.getOrDefault(HumanGOAPSensors.AIR_RATIO.key(), 1.0F);
        int remaining = state.getOrDefault(HumanGOAPSensors.WATER_BREATHING_REMAINING_TICKS.key(), 0);
        // The whole formula lives in WBIStrategyUtil.score, with ConsumeItemAction.CONSUME_TICKS
        // passed as the use time.
        return WBIStrategyUtil.score(underwater, airRatio, remaining, ticks, ConsumeItemAction.CONSUME_TICKS, 0.0D);
    }

    @Override
    public Action.Signal execute(Action.Context<? extends LivingEntity> context) {
        LivingEntity actor = context.getActor();
        ItemStack stack = actor.getMainHandItem();
        // Checks the main hand again when the action runs, and aborts if the held stack no longer
        // carries water breathing.
        if (!isValidItemStack(stack)) {
            return Action.Signal.ABORT;
        }
        // The callback applies all of the potion's effects and then removes one item. A stack
        // without contents is still shrunk.
        return ConsumeItemAction.perform(SoundEvents.GENERIC_DRINK, actor, context.getBlackboard(Blackboard.Scope.ACTION), () -> {
            PotionContents contents = stack.get(DataComponents.POTION_CONTENTS);
            if (contents != null) {
                contents.getAllEffects().forEach(actor::addEffect);
            }
            stack.shrink(1);
        });
    }
}
