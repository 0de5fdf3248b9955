/*
 * Lets a badly hurt marine eat a poisonous potato from its main hand: offered only below a quarter
 * of full health, scored from its food healing with a 0.6 penalty, and eaten through
 * ConsumeItemAction, whose callback may also poison the eater.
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
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * Eating a Poisonous Potato in dire need only: its food, with a 60% chance of Poison for 5 seconds.
 */
public class PoisonousPotatoStrategy implements HealingStrategy {

    @Override
    public boolean isValidItemStack(ItemStack itemStack) {
        return itemStack.is(Items.POISONOUS_POTATO);
    }

    @Override
    public boolean isValidWorldState(LivingEntity livingEntity, ReadableWorldState worldState) {
        // The 0.25 bound is half the 0.5 used by the other food strategies here; a missing sensor
        // reads as 1.0 and fails, while 0.2 passes.
        return worldState.getOrDefault(GOAPSensors.HEALTH_RATIO.key(), 1.0F) < 0.25F;
    }

    @Override
    public double score(LivingEntity livingEntity, ReadableWorldState worldState, ItemStack itemStack) {
        float healthRatio = worldState.getOrDefault(GOAPSensors.HEALTH_RATIO.key(), 1.0F);
        // The possible poison is not taken from this estimate; the penalty below is what weighs
        // against it.
        float healing = HealingStrategyUtil.getFoodHealing(itemStack);
        if (healing <= 0) {
            return Double.NEGATIVE_INFINITY;
        }
        HealingStrategy.Weights weights = HealingStrategy.Weights.DEFAULT;
        // The poison may take back more than the potato gives.
        double penalty = 0.6D;
        // Of the fixed penalties in these strategies (honey 0.1, golden apple 0.2, rotten flesh
        // 0.4), this 0.6 is the largest.
        return weights.urgency() * HealingStrategyUtil.urgencyTerm(healthRatio)
                + weights.healingAmount() * HealingStrategyUtil.healingTerm(healing)
                - weights.useTimePenalty() * HealingStrategyUtil.timePenalty(itemStack.getUseDuration(livingEntity))
                - weights.wasteOverhealPenalty() * HealingStrategyUtil.overhealWasteTerm(livingEntity.getHealth(), livingEntity.getMaxHealth(), healing)
                - penalty;
    }

    @Override
    public Action.Signal execute(Action.Context<? extends LivingEntity> context) {
        LivingEntity livingEntity = context.getActor();
        if (!livingEntity.getMainHandItem().is(Items.POISONOUS_POTATO)) {
            // ABORT once the main hand holds anything else.
            return Action.Signal.ABORT;
        }
        return ConsumeItemAction.perform(SoundEvents.GENERIC_EAT, livingEntity, context.getBlackboard(Blackboard.Scope.ACTION), () -> {
            HealingStrategyUtil.eat(livingEntity);
            // nextFloat is uniform in [0, 1), so values below 0.6 give a 60% chance; the poison is
            // level I (amplifier 0) for 100 ticks, 5 seconds.
            if (livingEntity.getRandom().nextFloat() < 0.6F) {
                livingEntity.addEffect(new MobEffectInstance(MobEffects.POISON, 100, 0));
            }
        });
    }
}
