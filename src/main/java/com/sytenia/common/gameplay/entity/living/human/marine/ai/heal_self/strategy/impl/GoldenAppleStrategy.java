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
 * Eating a Golden Apple: its food, then Regeneration II for 5 seconds and Absorption for 2 minutes.
 */
public class GoldenAppleStrategy implements HealingStrategy {
    /**
     * 100 ticks is 5 seconds at 20 ticks a second; changing it changes both the scored healing and
     * the applied effect.
     */
    public static final int REGENERATION_TICKS = 100;
    /** Absorption I adds 4 points of protective health. */
    private static final float ABSORPTION_POINTS = 4.0F;

    @Override
    public boolean isValidItemStack(ItemStack itemStack) {
        return itemStack.is(Items.GOLDEN_APPLE);
    }

    @Override
    public boolean isValidWorldState(LivingEntity livingEntity, ReadableWorldState worldState) {
        // A missing health sensor reads as 1.0, full health, so the apple is not offered; at 0.4
        // it is.
        return worldState.getOrDefault(GOAPSensors.HEALTH_RATIO.key(), 1.0F) < 0.5F;
    }

    @Override
    public double score(LivingEntity livingEntity, ReadableWorldState worldState, ItemStack itemStack) {
        float healthRatio = worldState.getOrDefault(GOAPSensors.HEALTH_RATIO.key(), 1.0F);
        // Sums the food's own healing, the Regeneration II estimate (amplifier 1) and the 4
        // absorption points.
        float healing = HealingStrategyUtil.getFoodHealing(itemStack) + HealingStrategyUtil.regenHealing(REGENERATION_TICKS, 1) + ABSORPTION_POINTS;
        if (healing <= 0) {
            // Negative infinity ranks below every finite score.
            return Double.NEGATIVE_INFINITY;
        }
        HealingStrategy.Weights weights = HealingStrategy.Weights.DEFAULT;
        // Kept back a little: plain food heals a light wound as well.
        double penalty = 0.2D;
        // Same weighted form as the other food strategies; only the healing sum and the 0.2
        // penalty differ.
        return weights.urgency() * HealingStrategyUtil.urgencyTerm(healthRatio)
                + weights.healingAmount() * HealingStrategyUtil.healingTerm(healing)
                - weights.useTimePenalty() * HealingStrategyUtil.timePenalty(itemStack.getUseDuration(livingEntity))
                - weights.wasteOverhealPenalty() * HealingStrategyUtil.overhealWasteTerm(livingEntity.getHealth(), livingEntity.getMaxHealth(), healing)
                - penalty;
    }

    @Override
    public Action.Signal execute(Action.Context<? extends LivingEntity> context) {
        LivingEntity livingEntity = context.getActor();
        // The main hand is checked on every call; anything else held ends the action with ABORT.
        if (!livingEntity.getMainHandItem().is(Items.GOLDEN_APPLE)) {
            return Action.Signal.ABORT;
        }
        return ConsumeItemAction.perform(SoundEvents.GENERIC_EAT, livingEntity, context.getBlackboard(Blackboard.Scope.ACTION), () -> {
            HealingStrategyUtil.eat(livingEntity);
            livingEntity.addEffect(new MobEffectInstance(MobEffects.REGENERATION, REGENERATION_TICKS, 1));
            livingEntity.addEffect(new MobEffectInstance(MobEffects.ABSORPTION, 2400, 0));
        });
    }
}
