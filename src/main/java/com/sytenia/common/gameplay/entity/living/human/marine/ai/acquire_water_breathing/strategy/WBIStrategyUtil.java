/*
 * Static helpers for water-breathing strategies that read the water-breathing duration from a
 * stack's potion contents and score a candidate item. Scoring reuses the fire-resistance helpers
 * and default weights for every term. Urgency and granted duration add to the score, while use
 * time, overlap with any remaining effect and a caller-supplied handling penalty subtract from it.
 */
package com.sytenia.common.gameplay.entity.living.human.marine.ai.acquire_water_breathing.strategy;

import com.sytenia.common.gameplay.entity.living.human.marine.ai.acquire_fire_resistance.strategy.FRIStrategy;
import com.sytenia.common.gameplay.entity.living.human.marine.ai.acquire_fire_resistance.strategy.FRIStrategyUtil;

import net.minecraft.core.component.DataComponents;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.alchemy.PotionContents;

public class WBIStrategyUtil {
    /**
     * The constructor throws, so the class cannot be instantiated, even through reflection.
     */
    private WBIStrategyUtil() {
        throw new UnsupportedOperationException();
    }

    /**
     * Returns the duration of the first water-breathing effect found. A stack with no potion
     * contents, or with no such effect, yields 0, which callers treat as "not a water-breathing
     * item".
     */
    public static int waterBreathingTicksFromStack(ItemStack itemStack) {
        PotionContents potionContents = itemStack.get(DataComponents.POTION_CONTENTS);
        if (potionContents == null) {
            return 0;
        }
        for (MobEffectInstance effectInstance : potionContents.getAllEffects()) {
            if (effectInstance.getEffect() == MobEffects.WATER_BREATHING) {
                return effectInstance.getDuration();
            }
        }
        return 0;
    }

    public static double urgencyTerm(boolean underwater, double airRatio) {
        // Same logic as FRI.
        return FRIStrategyUtil.urgencyTerm(underwater, airRatio);
    }

    /**
     * Same scoring model as FRI (reuse weighted formula).
     */
    public static double score(boolean underwater,
                               double airRatio,
                               int remainingWaterBreathingTicks,
                               int providedWaterBreathingTicks,
                               int useDurationTicks,
                               double handlingPenalty) {

        // These weights are the same ones the fire-resistance scoring uses, so both effects are
        // ranked on the same scale.
        FRIStrategy.Weights w = FRIStrategy.Weights.DEFAULT;

        double urgency = urgencyTerm(underwater, airRatio);
        double durationSeconds = FRIStrategyUtil.durationTermSeconds(providedWaterBreathingTicks);

        double useTimePenalty = FRIStrategyUtil.timePenalty(useDurationTicks);
        double overlapWaste = FRIStrategyUtil.overlapWasteTerm(remainingWaterBreathingTicks, providedWaterBreathingTicks);

        // The handling penalty is subtracted as given, without a weight.
        return (w.urgency() * urgency)
                + (w.duration() * durationSeconds)
                - (w.useTimePenalty() * useTimePenalty)
                - (w.overlapWastePenalty() * overlapWaste)
                - handlingPenalty;
    }
}
