/*
 * Lets a marine heal itself with a honey bottle held in its main hand: two checks gate the choice,
 * score ranks it from the food healing alone, and execute drinks it through ConsumeItemAction with
 * the honey drink sound. The callback eats, clears poison and, once the stack is used up, fills
 * the hand with a glass bottle.
 */
package com.sytenia.common.gameplay.entity.living.human.marine.ai.heal_self.strategy.impl;

import com.blib.api.common.goap.v1.GOAPSensors;
import com.blib.api.common.goap.v1.action.impl.ConsumeItemAction;
import com.just.ai.goap.action.Action;
import com.just.ai.goap.state.Blackboard;
import com.just.ai.goap.state.ReadableWorldState;
import com.sytenia.common.gameplay.entity.living.human.marine.ai.heal_self.strategy.HealingStrategy;
import com.sytenia.common.gameplay.entity.living.human.marine.ai.heal_self.strategy.HealingStrategyUtil;

import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * Drinking a Honey Bottle: its food, and it cures poison; the empty bottle is kept.
 */
public class HoneyBottleStrategy implements HealingStrategy {

    @Override
    public boolean isValidItemStack(ItemStack itemStack) {
        return itemStack.is(Items.HONEY_BOTTLE);
    }

    @Override
    public boolean isValidWorldState(LivingEntity livingEntity, ReadableWorldState worldState) {
        // Offered below half health; a missing sensor reads as full health (1.0) and fails.
        return worldState.getOrDefault(GOAPSensors.HEALTH_RATIO.key(), 1.0F) < 0.5F;
    }

    @Override
    public double score(LivingEntity livingEntity, ReadableWorldState worldState, ItemStack itemStack) {
        float healthRatio = worldState.getOrDefault(GOAPSensors.HEALTH_RATIO.key(), 1.0F);
        // Only the food counts: curing poison adds nothing to the healing estimate.
        float healing = HealingStrategyUtil.getFoodHealing(itemStack);
        if (healing <= 0) {
            // Negative infinity ranks below every finite score.
            return Double.NEGATIVE_INFINITY;
        }
        HealingStrategy.Weights weights = HealingStrategy.Weights.DEFAULT;
        // Sticky and slow: a little behind plain food.
        double penalty = 0.1D;
        // Against a strategy with the same terms and no penalty, the 0.1 penalty puts honey just
        // 0.1 lower.
        return weights.urgency() * HealingStrategyUtil.urgencyTerm(healthRatio)
                + weights.healingAmount() * HealingStrategyUtil.healingTerm(healing)
                - weights.useTimePenalty() * HealingStrategyUtil.timePenalty(itemStack.getUseDuration(livingEntity))
                - weights.wasteOverhealPenalty() * HealingStrategyUtil.overhealWasteTerm(livingEntity.getHealth(), livingEntity.getMaxHealth(), healing)
                - penalty;
    }

    @Override
    public Action.Signal execute(Action.Context<? extends LivingEntity> context) {
        LivingEntity livingEntity = context.getActor();
        // Checked on every call: if the hand no longer holds honey, ABORT.
        if (!livingEntity.getMainHandItem().is(Items.HONEY_BOTTLE)) {
            return Action.Signal.ABORT;
        }
        return ConsumeItemAction.perform(SoundEvents.HONEY_DRINK, livingEntity, context.getBlackboard(Blackboard.Scope.ACTION), () -> {
            HealingStrategyUtil.eat(livingEntity);
            livingEntity.removeEffect(MobEffects.POISON);
            // Checked after eat, so it sees the stack as eat left it: only an emptied hand gets
            // the glass bottle, and a stack with bottles left stays in the hand.
            if (livingEntity.getMainHandItem().isEmpty()) {
                livingEntity.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.GLASS_BOTTLE));
            }
        });
    }
}
