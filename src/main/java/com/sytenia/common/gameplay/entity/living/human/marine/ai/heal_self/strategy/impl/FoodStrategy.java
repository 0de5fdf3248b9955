/*
 * Scores and performs eating ordinary food as a heal-self option. It accepts only food that no
 * dedicated strategy in HealingStrategySet covers, and it becomes eligible below half health. Each
 * stack is ranked by urgency, healing amount, eating time and overheal waste. Execution hands the
 * eating to ConsumeItemAction with the generic eat sound and HealingStrategyUtil.eat as the
 * callback.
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
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public class FoodStrategy implements HealingStrategy {

    @Override
    public boolean isValidItemStack(ItemStack itemStack) {
        // Golden apples, rotten flesh, poisonous potatoes and honey bottles are refused here
        // because each has its own strategy in HealingStrategySet; the general food check runs
        // only after these exclusions.
        if (itemStack.is(Items.GOLDEN_APPLE) || itemStack.is(Items.ENCHANTED_GOLDEN_APPLE)) {
            return false;
        }

        if (itemStack.is(Items.ROTTEN_FLESH) || itemStack.is(Items.POISONOUS_POTATO)) {
            return false;
        }

        if (itemStack.is(Items.HONEY_BOTTLE)) {
            return false;
        }

        return HealingStrategyUtil.isFood(itemStack);
    }

    @Override
    public boolean isValidWorldState(LivingEntity livingEntity, ReadableWorldState worldState) {
        // A missing health ratio defaults to 1.0, so without that sensor this check fails.
        Float healthRatio = worldState.getOrDefault(GOAPSensors.HEALTH_RATIO.key(), 1.0F);

        // valid iff:
        // - health ratio < 0.5
        return healthRatio < 0.5F;
    }

    /**
     * Unlike the two lingering potion scores, this one also subtracts a use-time penalty based on
     * the stack's use duration. It also takes off a flat 0.15 because the healing comes through
     * food rather than directly.
     */
    @Override
    public double score(
            LivingEntity livingEntity,
            ReadableWorldState worldState,
            ItemStack itemStack
    ) {
        Float healthRatio = worldState.getOrDefault(GOAPSensors.HEALTH_RATIO.key(), 1.0F);

        float healing = HealingStrategyUtil.getFoodHealing(itemStack);
        HealingStrategy.Weights weights = HealingStrategy.Weights.DEFAULT;

        // Food with no healing value returns negative infinity, which ranks it below any finite
        // score.
        if (healing <= 0) {
            return Double.NEGATIVE_INFINITY;
        }

        // urgency term
        double U = HealingStrategyUtil.urgencyTerm(healthRatio);

        // healing amount
        double H = HealingStrategyUtil.healingTerm(healing);

        // use time penalty
        double use = HealingStrategyUtil.timePenalty(itemStack.getUseDuration(livingEntity));

        // overheal waste penalty
        double waste = HealingStrategyUtil.overhealWasteTerm(
                livingEntity.getHealth(),
                livingEntity.getMaxHealth(),
                healing
        );

        // indirect healing penalty
        double indirectHealingPenalty = 0.15;

        // compute final score
        return weights.urgency() * U +
                weights.healingAmount() * H -
                weights.useTimePenalty() * use -
                weights.wasteOverhealPenalty() * waste -
                indirectHealingPenalty;
    }

    @Override
    public Action.Signal execute(Action.Context<? extends LivingEntity> context) {
        LivingEntity livingEntity = context.getActor();
        // The actor and the ACTION-scoped blackboard go to ConsumeItemAction, and its signal is
        // returned as is.
        Blackboard blackboard = context.getBlackboard(Blackboard.Scope.ACTION);

        return ConsumeItemAction.perform(
                SoundEvents.GENERIC_EAT,
                livingEntity,
                blackboard,
                () -> HealingStrategyUtil.eat(livingEntity)
        );
    }
}
