package com.sytenia.common.gameplay.entity.living.human.marine.ai.acquire_fire_resistance.strategy;

import net.minecraft.core.component.DataComponents;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.alchemy.PotionContents;

/**
 * The score terms of the fire-resistance strategies (reused by the water-breathing ones).
 */
public class FRIStrategyUtil {
    /** Durations beyond this many seconds add nothing more to a score. */
    public static final double MAX_DURATION_SECONDS = 480.0D;

    private FRIStrategyUtil() {
        throw new UnsupportedOperationException();
    }

    /**
     * Returns the duration of the first fire-resistance effect on the stack, or 0 when the stack
     * has no potion contents or no such effect.
     */
    public static int fireResistanceTicksFromStack(ItemStack itemStack) {
        PotionContents potionContents = itemStack.get(DataComponents.POTION_CONTENTS);
        if (potionContents == null) {
            return 0;
        }
        for (MobEffectInstance effectInstance : potionContents.getAllEffects()) {
            if (effectInstance.getEffect() == MobEffects.FIRE_RESISTANCE) {
                return effectInstance.getDuration();
            }
        }
        return 0;
    }

    /**
     * 0 while not threatened; under threat 1 at full health (or air) up to 2 at none, so the need
     * grows as the ratio falls.
     */
    public static double urgencyTerm(boolean threatened, double ratio) {
        if (!threatened) {
            return 0.0D;
        }
        return 1.0D + (1.0D - Math.max(0.0D, Math.min(1.0D, ratio)));
    }

    /** The provided duration in seconds, capped at MAX_DURATION_SECONDS. */
    public static double durationTermSeconds(int ticks) {
        return Math.min(Math.max(0, ticks) / 20.0D, MAX_DURATION_SECONDS);
    }

    /** The time it takes to use the item, in seconds. */
    public static double timePenalty(int useDurationTicks) {
        return Math.max(0, useDurationTicks) / 20.0D;
    }

    /**
     * The share of the provided duration that the running effect already covers: 0 with no effect
     * running, 1 when it lasts at least as long as the new one.
     */
    public static double overlapWasteTerm(int remainingTicks, int providedTicks) {
        if (providedTicks <= 0) {
            return 1.0D;
        }
        return Math.min(Math.max(0, remainingTicks), providedTicks) / (double) providedTicks;
    }
}
