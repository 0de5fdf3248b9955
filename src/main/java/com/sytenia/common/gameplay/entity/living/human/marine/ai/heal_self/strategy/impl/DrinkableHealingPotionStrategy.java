/*
 * Healing strategy for drinkable potions that carry instant health. It is offered only below half
 * health. It is scored from urgency, the healing as a share of 20 points, the drink time and any
 * overheal. It runs by drinking the main-hand potion through ConsumeItemAction, whose completion
 * callback applies the effects and removes one potion.
 */
package com.sytenia.common.gameplay.entity.living.human.marine.ai.heal_self.strategy.impl;

import com.blib.api.common.goap.v1.GOAPSensors;
import com.blib.api.common.goap.v1.action.impl.ConsumeItemAction;
import com.sytenia.common.gameplay.entity.living.human.marine.ai.heal_self.strategy.HealingStrategy;
import com.sytenia.common.gameplay.entity.living.human.marine.ai.heal_self.strategy.HealingStrategyUtil;
import com.just.ai.goap.action.Action;
import com.just.ai.goap.state.Blackboard;
import com.just.ai.goap.state.ReadableWorldState;

import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * Drinking a Potion of Healing: the full instant healing, for the time of a drink.
 */
public class DrinkableHealingPotionStrategy implements HealingStrategy {

    @Override
    public boolean isValidItemStack(ItemStack itemStack) {
        // Items.POTION is the drinkable potion item, so splash and lingering potions are rejected
        // here.
        return itemStack.is(Items.POTION) && HealingStrategyUtil.hasMobEffect(itemStack, MobEffects.HEAL);
    }

    @Override
    public boolean isValidWorldState(LivingEntity livingEntity, ReadableWorldState worldState) {
        // A missing health ratio defaults to 1.0, so the strategy is not offered. The threshold is
        // strict below 0.5.
        return worldState.getOrDefault(GOAPSensors.HEALTH_RATIO.key(), 1.0F) < 0.5F;
    }

    @Override
    public double score(LivingEntity livingEntity, ReadableWorldState worldState, ItemStack itemStack) {
        float healthRatio = worldState.getOrDefault(GOAPSensors.HEALTH_RATIO.key(), 1.0F);
        float healing = HealingStrategyUtil.getInstantHealthHealing(itemStack);
        // Negative infinity keeps a potion whose effects add up to no instant healing from ever
        // winning.
        if (healing <= 0) {
            return Double.NEGATIVE_INFINITY;
        }
        HealingStrategy.Weights weights = HealingStrategy.Weights.DEFAULT;
        double U = HealingStrategyUtil.urgencyTerm(healthRatio);
        // For example, at health 5 of 20 (ratio 0.25) with healing 4: urgency 0.75 plus healing
        // 0.2, and no overheal because 5+4 is below 20. The score is 0.95 minus 0.1 times
        // CONSUME_TICKS/20.
        return weights.urgency() * U
                + weights.healingAmount() * HealingStrategyUtil.healingTerm(healing)
                - weights.useTimePenalty() * HealingStrategyUtil.timePenalty(ConsumeItemAction.CONSUME_TICKS)
                - weights.wasteOverhealPenalty() * HealingStrategyUtil.overhealWasteTerm(livingEntity.getHealth(), livingEntity.getMaxHealth(), healing);
    }

    @Override
    public Action.Signal execute(Action.Context<? extends LivingEntity> context) {
        LivingEntity livingEntity = context.getActor();
        ItemStack itemStack = livingEntity.getMainHandItem();
        // The hand is rechecked on each call because it may no longer hold a valid potion since
        // planning. In that case the action aborts.
        if (!isValidItemStack(itemStack)) {
            return Action.Signal.ABORT;
        }
        // Effects are applied and the stack is shrunk only in the completion callback, on the
        // main-hand stack read at the start of this call.
        return ConsumeItemAction.perform(SoundEvents.GENERIC_DRINK, livingEntity, context.getBlackboard(Blackboard.Scope.ACTION), () -> {
            HealingStrategyUtil.applyPotionEffects(livingEntity, itemStack);
            itemStack.shrink(1);
        });
    }
}
