/*
 * Scores and eats an Enchanted Golden Apple as a source of fire resistance. It uses the same score
 * terms as the potion strategy, but takes a fixed duration from the healing strategy and subtracts
 * a flat amount. Eating is handed to the healing strategy's routine, so both behaviours consume
 * the apple the same way.
 */
package com.sytenia.common.gameplay.entity.living.human.marine.ai.acquire_fire_resistance.strategy.impl;

import com.blib.api.common.goap.v1.GOAPSensors;
import com.sytenia.common.gameplay.entity.living.human.marine.ai.acquire_fire_resistance.strategy.FRIStrategy;
import com.sytenia.common.gameplay.entity.living.human.marine.ai.acquire_fire_resistance.strategy.FRIStrategyUtil;
import com.sytenia.common.gameplay.entity.living.human.marine.ai.heal_self.strategy.impl.EnchantedGoldenAppleStrategy;
import com.just.ai.goap.action.Action;
import com.just.ai.goap.state.ReadableWorldState;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * Eating an Enchanted Golden Apple for its fire resistance. The apple is precious (it also heals
 * and protects), so it scores below a potion of the same duration.
 */
public class EnchantedGoldenAppleFRIStrategy implements FRIStrategy {
    /** Fewer points than any potion: the apple is kept for healing when a potion will do. */
    private static final double PRECIOUS_ITEM_PENALTY = 0.5D;

    @Override
    public boolean isValidItemStack(ItemStack itemStack) {
        // Any enchanted golden apple qualifies, with no component check, because the duration is a
        // constant rather than read from the stack.
        return itemStack.is(Items.ENCHANTED_GOLDEN_APPLE);
    }

    @Override
    public boolean isValidWorldState(LivingEntity livingEntity, ReadableWorldState worldState) {
        // The apple is usable in any world state; only its score ranks it.
        return true;
    }

    @Override
    public double score(LivingEntity livingEntity, ReadableWorldState worldState, ItemStack itemStack) {
        float healthRatio = worldState.getOrDefault(GOAPSensors.HEALTH_RATIO.key(), 1.0F);
        boolean isOnFire = worldState.getOrDefault(GOAPSensors.IS_ON_FIRE.key(), false);
        int remaining = worldState.getOrDefault(GOAPSensors.FIRE_RESISTANCE_REMAINING_TICKS.key(), 0);
        // Because the duration is a constant, there is no early negative-infinity exit as in the
        // potion strategy. A non-positive constant would make the overlap term 1, costing 0.5.
        int ticks = EnchantedGoldenAppleStrategy.FIRE_RESISTANCE_TICKS;
        FRIStrategy.Weights weights = FRIStrategy.Weights.DEFAULT;
        // Use time comes from the stack's own eating duration, not from
        // ConsumeItemAction.CONSUME_TICKS. With equal duration, health, running effect and use
        // time, the apple scores exactly 0.5 below a potion.
        return weights.urgency() * FRIStrategyUtil.urgencyTerm(isOnFire, healthRatio)
                + weights.duration() * FRIStrategyUtil.durationTermSeconds(ticks)
                - weights.useTimePenalty() * FRIStrategyUtil.timePenalty(itemStack.getUseDuration(livingEntity))
                - weights.overlapWastePenalty() * FRIStrategyUtil.overlapWasteTerm(remaining, ticks)
                - PRECIOUS_ITEM_PENALTY;
    }

    @Override
    public Action.Signal execute(Action.Context<? extends LivingEntity> context) {
        // Execution is left entirely to the heal strategy's eatEnchantedGoldenApple routine.
        return EnchantedGoldenAppleStrategy.eatEnchantedGoldenApple(context);
    }
}
