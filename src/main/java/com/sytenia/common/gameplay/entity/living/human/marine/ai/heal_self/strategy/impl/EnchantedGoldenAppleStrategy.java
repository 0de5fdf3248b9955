/*
 * Healing strategy for the enchanted golden apple. It is offered only below a quarter health and
 * scored from nutrition, an estimate of its regeneration and its absorption points, minus a fixed
 * 0.5. eatEnchantedGoldenApple is public and static so another strategy can run the same eating.
 * It eats through HealingStrategyUtil.eat and then adds four effects, all inside
 * ConsumeItemAction's completion callback.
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
 * Eating an Enchanted Golden Apple: its food, then Regeneration II for 20 seconds, Absorption IV for 2 minutes and Resistance and Fire Resistance for 5 minutes. Kept for when the need is great.
 */
public class EnchantedGoldenAppleStrategy implements HealingStrategy {
    /**
     * This value is used both for the effect granted and for the score's regeneration estimate, so
     * the two stay in step.
     */
    public static final int REGENERATION_TICKS = 400;
    /**
     * Fire resistance uses this constant, while resistance repeats the same 6000 as a literal.
     */
    public static final int FIRE_RESISTANCE_TICKS = 6000;
    /** Absorption IV adds 16 points of protective health. */
    private static final float ABSORPTION_POINTS = 16.0F;

    /** Eats the enchanted golden apple in the main hand; shared with the fire-resistance strategy. */
    public static Action.Signal eatEnchantedGoldenApple(Action.Context<? extends LivingEntity> context) {
        LivingEntity livingEntity = context.getActor();
        // Anything other than the apple in the main hand aborts before eating starts.
        if (!livingEntity.getMainHandItem().is(Items.ENCHANTED_GOLDEN_APPLE)) {
            return Action.Signal.ABORT;
        }
        return ConsumeItemAction.perform(SoundEvents.GENERIC_EAT, livingEntity, context.getBlackboard(Blackboard.Scope.ACTION), () -> {
            // Eating heals by nutrition and consumes the item first, then the effects are added.
            // Amplifier 1 is level II and amplifier 3 is level IV.
            HealingStrategyUtil.eat(livingEntity);
            livingEntity.addEffect(new MobEffectInstance(MobEffects.REGENERATION, REGENERATION_TICKS, 1));
            livingEntity.addEffect(new MobEffectInstance(MobEffects.ABSORPTION, 2400, 3));
            livingEntity.addEffect(new MobEffectInstance(MobEffects.DAMAGE_RESISTANCE, 6000, 0));
            livingEntity.addEffect(new MobEffectInstance(MobEffects.FIRE_RESISTANCE, FIRE_RESISTANCE_TICKS, 0));
        });
    }

    @Override
    public boolean isValidItemStack(ItemStack itemStack) {
        return itemStack.is(Items.ENCHANTED_GOLDEN_APPLE);
    }

    @Override
    public boolean isValidWorldState(LivingEntity livingEntity, ReadableWorldState worldState) {
        // This gate is stricter than the potions' 0.5, so the apple is only offered below a
        // quarter health.
        return worldState.getOrDefault(GOAPSensors.HEALTH_RATIO.key(), 1.0F) < 0.25F;
    }

    @Override
    public double score(LivingEntity livingEntity, ReadableWorldState worldState, ItemStack itemStack) {
        float healthRatio = worldState.getOrDefault(GOAPSensors.HEALTH_RATIO.key(), 1.0F);
        // regenHealing(400, 1) uses an interval of 50>>1, which is 25, giving 16 points. With
        // nutrition 4 the total is 4+16+16 = 36, so the healing term caps at 1.
        float healing = HealingStrategyUtil.getFoodHealing(itemStack) + HealingStrategyUtil.regenHealing(REGENERATION_TICKS, 1) + ABSORPTION_POINTS;
        if (healing <= 0) {
            return Double.NEGATIVE_INFINITY;
        }
        HealingStrategy.Weights weights = HealingStrategy.Weights.DEFAULT;
        // The rarest healing item: the others go first.
        double penalty = 0.5D;
        // At health 4 of 20 with that total of 36, overheal is (4+36-20)/36, about 0.56, which
        // costs about 0.28. The fixed 0.5 is then subtracted as well.
        return weights.urgency() * HealingStrategyUtil.urgencyTerm(healthRatio)
                + weights.healingAmount() * HealingStrategyUtil.healingTerm(healing)
                - weights.useTimePenalty() * HealingStrategyUtil.timePenalty(itemStack.getUseDuration(livingEntity))
                - weights.wasteOverhealPenalty() * HealingStrategyUtil.overhealWasteTerm(livingEntity.getHealth(), livingEntity.getMaxHealth(), healing)
                - penalty;
    }

    @Override
    public Action.Signal execute(Action.Context<? extends LivingEntity> context) {
        // This delegates to the shared static routine so that this strategy and its callers eat
        // the same way.
        return eatEnchantedGoldenApple(context);
    }
}
