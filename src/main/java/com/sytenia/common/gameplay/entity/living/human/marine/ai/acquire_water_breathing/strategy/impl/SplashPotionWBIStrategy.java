/*
 * Acquires water breathing by throwing a splash potion straight down at the actor. The strategy
 * applies only to a splash potion that carries water breathing, and only while the actor is on the
 * ground. Scoring credits just 75% of the potion's duration. execute needs the potion already in
 * the main hand. It spawns the thrown potion, applies the potion's effects to the actor directly
 * and consumes one item.
 */
package com.sytenia.common.gameplay.entity.living.human.marine.ai.acquire_water_breathing.strategy.impl;

import com.blib.api.common.goap.v1.GOAPSensors;
import com.sytenia.common.gameplay.entity.ai.goap.HumanGOAPSensors;
import com.sytenia.common.gameplay.entity.living.human.marine.ai.acquire_water_breathing.strategy.WBIStrategy;
import com.sytenia.common.gameplay.entity.living.human.marine.ai.acquire_water_breathing.strategy.WBIStrategyUtil;
import com.just.ai.goap.action.Action;
import com.just.ai.goap.state.ReadableWorldState;

import java.util.Objects;

import net.minecraft.core.component.DataComponents;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.ThrownPotion;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.level.Level;

public class SplashPotionWBIStrategy implements WBIStrategy {
    /**
     * A fixed cost passed to the shared score and subtracted from it without weighting.
     */
    private static final double HANDLING_PENALTY = 0.05;

    @Override
    public boolean isValidItemStack(ItemStack itemStack) {
        return itemStack.is(Items.SPLASH_POTION) && WBIStrategyUtil.waterBreathingTicksFromStack(itemStack) > 0;
    }

    @Override
    public boolean isValidWorldState(LivingEntity actor, ReadableWorldState state) {
        // If the ground sensor is missing, the actor counts as not on the ground, which rejects
        // this strategy.
        return state.getOrDefault(GOAPSensors.IS_ON_GROUND.key(), Boolean.FALSE);
    }

    @Override
    public double score(LivingEntity actor, ReadableWorldState state, ItemStack stack) {
        int totalTicks = WBIStrategyUtil.waterBreathingTicksFromStack(stack);
        // Only 75% of the duration is credited. For example, 3600 ticks gives 2700. A stack with
        // no water breathing gives 0 and scores negative infinity, so it is never chosen.
        int newTicks = (int) Math.round(totalTicks * 0.75);
        if (newTicks <= 0) {
            return Double.NEGATIVE_INFINITY;
        }

        boolean underwater = state.getOrDefault(GOAPSensors.IS_UNDERWATER.key(), Boolean.FALSE);
        // Missing sensors default to not underwater, full air and no remaining effect.
        float airRatio = state.getOrDefault(HumanGOAPSensors.AIR_RATIO.key(), 1.0F);
        int remainingWaterBreathing = state.getOrDefault(HumanGOAPSensors.WATER_BREATHING_REMAINING_TICKS.key(), 0);

        int useDuration = stack.getUseDuration(actor);

        return WBIStrategyUtil.score(underwater, airRatio, remainingWaterBreathing, newTicks, useDuration, HANDLING_PENALTY);
    }

    @Override
    public Action.Signal execute(Action.Context<? extends LivingEntity> context) {
        LivingEntity actor = context.getActor();
        ItemStack stack = actor.getMainHandItem();
        // A water-breathing splash potion must already be in the main hand; anything else aborts.
        if (!isValidItemStack(stack)) {
            return Action.Signal.ABORT;
        }

        // requireNonNull cannot fail here, because isValidItemStack only passes when potion
        // contents exist.
        PotionContents contents = Objects.requireNonNull(stack.get(DataComponents.POTION_CONTENTS));
        Level level = actor.level();

        ThrownPotion potion = new ThrownPotion(level, actor);
        // The item is set before the stack is shrunk below.
        potion.setItem(stack);

        // Direction (0, -1, 0) aims the potion straight down, with speed 0.5 and inaccuracy 1.0.
        potion.shoot(0, -1.0, 0, 0.5F, 1.0F);

        level.addFreshEntity(potion);

        // Every effect on the potion is also added to the actor directly, so the actor gets them
        // even if the splash misses.
        contents.getAllEffects().forEach(actor::addEffect);
        // One potion is consumed per call, and CONTINUE lets the action keep running.
        stack.shrink(1);
        return Action.Signal.CONTINUE;

    }
}
