package com.sytenia.common.gameplay.entity.living.human.marine.ai.acquire_fire_resistance.strategy.impl;

import com.blib.api.common.goap.v1.GOAPSensors;
import com.sytenia.common.gameplay.entity.living.human.marine.ai.acquire_fire_resistance.strategy.FRIStrategy;
import com.sytenia.common.gameplay.entity.living.human.marine.ai.acquire_fire_resistance.strategy.FRIStrategyUtil;
import com.just.ai.goap.action.Action;
import com.just.ai.goap.state.ReadableWorldState;

import java.util.Objects;

import net.minecraft.core.component.DataComponents;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.ThrownPotion;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * Splash Potion of Fire Resistance thrown at the feet.
 * <p>
 * Requirements:
 * <ul>
 * <li>The item stack <strong>must</strong> be a Splash Potion with a
 * Fire Resistance effect.</li>
 * <li>Entity <strong>must</strong> be on the ground.</li>
 * </ul>
 *
 * Executing throws the potion held in the main hand straight down and also
 * applies its effects directly to the thrower.
 */
public class SplashPotionFRIStrategy implements FRIStrategy {

  @Override
  public boolean isValidItemStack(final ItemStack itemStack) {
    return itemStack.is(Items.SPLASH_POTION) && FRIStrategyUtil.fireResistanceTicksFromStack(itemStack) > 0;
  }

  @Override
  public boolean isValidWorldState(
      final LivingEntity livingEntity,
      final ReadableWorldState worldState) {
    // Only throw while on the ground.
    return worldState.getOrDefault(GOAPSensors.IS_ON_GROUND.key(), false);
  }

  @Override
  public double score(final LivingEntity livingEntity, final ReadableWorldState worldState, final ItemStack itemStack) {
    final Float healthRatio = worldState.getOrDefault(GOAPSensors.HEALTH_RATIO.key(), 1.0F);
    final Boolean isOnFire = worldState.getOrDefault(GOAPSensors.IS_ON_FIRE.key(), false);
    final Integer fireResTicksRemaining = worldState
        .getOrDefault(GOAPSensors.FIRE_RESISTANCE_REMAINING_TICKS.key(), 0);
    final var weights = FRIStrategy.Weights.DEFAULT;

    final var base = FRIStrategyUtil.fireResistanceTicksFromStack(itemStack);
    // Three quarters of the stack's duration counts. For example, a base of 3600 ticks gives 2700.
    final var ticks = (int) Math.round(base * 0.75D);
    // A base of 1 still rounds to 1, so only a non-positive base ends up here. Negative infinity
    // ensures the option is never chosen.
    if (ticks <= 0) {
      return Double.NEGATIVE_INFINITY;
    }

    final var U = FRIStrategyUtil.urgencyTerm(isOnFire, healthRatio);
    final var D = FRIStrategyUtil.durationTermSeconds(ticks);
    final var use = FRIStrategyUtil.timePenalty(itemStack.getUseDuration(livingEntity));
    final var waste = FRIStrategyUtil.overlapWasteTerm(fireResTicksRemaining, ticks);

    // This fixed deduction is smaller than the lingering penalty of 0.12, so splash wins when
    // other terms tie.
    final var handlingPenalty = 0.05D;

    return weights.urgency() * U
        + weights.duration() * D
        - weights.useTimePenalty() * use
        - weights.overlapWastePenalty() * waste
        - handlingPenalty;
  }

  @Override
  public Action.Signal execute(final Action.Context<? extends LivingEntity> context) {
    final var livingEntity = context.getActor();
    final var itemStack = livingEntity.getMainHandItem();
    // The main-hand stack must still be a splash potion of fire resistance.
    if (!isValidItemStack(itemStack)) {
      return Action.Signal.ABORT;
    }
    // This throws if the stack has no potion contents component.
    final var potionContents = Objects.requireNonNull(itemStack.get(DataComponents.POTION_CONTENTS));
    final var level = livingEntity.level();
    final var thrownPotion = new ThrownPotion(level, livingEntity);
    thrownPotion.setItem(itemStack);
    // The direction (0, -1, 0) aims straight down at speed 0.5 with inaccuracy 1.0.
    thrownPotion.shoot(
        0.0D,
        -1.0D,
        0.0D,
        0.5F,
        1.0F);
    level.addFreshEntity(thrownPotion);
    // Effects are also applied directly, so the thrower gets them even if the splash misses.
    potionContents.getAllEffects().forEach(livingEntity::addEffect);
    itemStack.shrink(1);
    // A single throw uses one potion and reports CONTINUE.
    return Action.Signal.CONTINUE;
  }

}
