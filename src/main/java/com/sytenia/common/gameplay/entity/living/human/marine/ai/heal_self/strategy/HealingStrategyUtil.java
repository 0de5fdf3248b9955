package com.sytenia.common.gameplay.entity.living.human.marine.ai.heal_self.strategy;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.alchemy.PotionContents;

/**
 * The score terms and item facts of the healing strategies.
 */
public class HealingStrategyUtil {
    /** Health points that count as a full heal in the healing term. */
    public static final float FULL_HEAL = 20.0F;

    private HealingStrategyUtil() {
        throw new UnsupportedOperationException();
    }

    /** 0 at full health up to 1 at none. */
    public static double urgencyTerm(float healthRatio) {
        return 1.0D - Math.max(0.0F, Math.min(1.0F, healthRatio));
    }

    /** The healing as a share of a full heal, capped at 1. */
    public static double healingTerm(float healing) {
        return Math.min(Math.max(0.0F, healing), FULL_HEAL) / FULL_HEAL;
    }

    /** The share of the healing that would go past max health. */
    public static double overhealWasteTerm(float health, float maxHealth, float healing) {
        if (healing <= 0.0F) {
            return 0.0D;
        }
        return Math.max(0.0F, health + healing - maxHealth) / healing;
    }

    /** The time it takes to use the item, in seconds. */
    public static double timePenalty(int useDurationTicks) {
        return Math.max(0, useDurationTicks) / 20.0D;
    }

    public static boolean isFood(ItemStack itemStack) {
        return itemStack.get(DataComponents.FOOD) != null;
    }

    /** A mob has no hunger bar: food heals it by its nutrition. */
    public static float getFoodHealing(ItemStack itemStack) {
        FoodProperties food = itemStack.get(DataComponents.FOOD);
        return food == null ? 0.0F : food.nutrition();
    }

    public static boolean hasMobEffect(ItemStack itemStack, Holder<MobEffect> effect) {
        PotionContents contents = itemStack.get(DataComponents.POTION_CONTENTS);
        if (contents == null) {
            return false;
        }
        for (MobEffectInstance instance : contents.getAllEffects()) {
            if (instance.getEffect() == effect) {
                return true;
            }
        }
        return false;
    }

    /** Instant health heals 4 points at level I, doubling with each level. */
    public static float getInstantHealthHealing(ItemStack itemStack) {
        PotionContents contents = itemStack.get(DataComponents.POTION_CONTENTS);
        float healing = 0.0F;
        if (contents != null) {
            for (MobEffectInstance instance : contents.getAllEffects()) {
                if (instance.getEffect() == MobEffects.HEAL) {
                    healing += 4 << Math.max(0, Math.min(instance.getAmplifier(), 8));
                }
            }
        }
        return healing;
    }

    /** Regeneration heals one point every 50 ticks at level I, halving the interval with each level. */
    public static float estimateRegenHealing(ItemStack itemStack) {
        PotionContents contents = itemStack.get(DataComponents.POTION_CONTENTS);
        float healing = 0.0F;
        if (contents != null) {
            for (MobEffectInstance instance : contents.getAllEffects()) {
                if (instance.getEffect() == MobEffects.REGENERATION) {
                    healing += regenHealing(instance.getDuration(), instance.getAmplifier());
                }
            }
        }
        return healing;
    }

    /** Points a regeneration effect of this duration and amplifier heals. */
    public static float regenHealing(int durationTicks, int amplifier) {
        int interval = Math.max(1, 50 >> Math.max(0, Math.min(amplifier, 5)));
        return durationTicks / (float) interval;
    }

    /** Eats the food in the main hand: heals by its nutrition and uses one up. */
    public static void eat(LivingEntity livingEntity) {
        ItemStack itemStack = livingEntity.getMainHandItem();
        FoodProperties food = itemStack.get(DataComponents.FOOD);
        if (food == null) {
            return;
        }
        livingEntity.heal(getFoodHealing(itemStack));
        livingEntity.eat(livingEntity.level(), itemStack, food);
    }

    /** Gives the effects of a drunk potion: instant ones act at once, the others are added. */
    public static void applyPotionEffects(LivingEntity livingEntity, ItemStack itemStack) {
        PotionContents contents = itemStack.get(DataComponents.POTION_CONTENTS);
        if (contents == null) {
            return;
        }
        for (MobEffectInstance instance : contents.getAllEffects()) {
            if (instance.getEffect().value().isInstantenous()) {
                instance.getEffect().value().applyInstantenousEffect(livingEntity, livingEntity, livingEntity, instance.getAmplifier(), 1.0D);
            } else {
                livingEntity.addEffect(new MobEffectInstance(instance));
            }
        }
    }
}
