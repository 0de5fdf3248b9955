/*
 * Supplies a self-healing strategy built on splash potions carrying the instant-health effect. It
 * checks that a stack is such a potion and judges the world state usable only when health is under
 * half and the actor stands on the ground. Its score weighs urgency, healing amount and wasted
 * overheal, less a fixed handling cost. Execution throws the main-hand potion straight down and
 * keeps the projectile on the action blackboard so later ticks wait for it rather than throwing
 * again.
 */
package com.sytenia.common.gameplay.entity.living.human.marine.ai.heal_self.strategy.impl;

import com.blib.api.common.goap.v1.GOAPSensors;
import com.blib.api.common.inventory.v1.BLibInventory;
import com.sytenia.common.gameplay.entity.living.human.marine.ai.heal_self.strategy.HealingStrategy;
import com.sytenia.common.gameplay.entity.living.human.marine.ai.heal_self.strategy.HealingStrategyUtil;
import com.just.ai.goap.StateKey;
import com.just.ai.goap.action.Action;
import com.just.ai.goap.state.Blackboard;
import com.just.ai.goap.state.ReadableWorldState;

import java.util.Collection;
import java.util.Objects;

import net.minecraft.core.component.DataComponents;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.ThrownPotion;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.level.Level;

public class SplashHealingPotionStrategy implements HealingStrategy {
    /**
     * Holds the potion this action threw, so later calls to execute can see whether it is still in
     * flight.
     */
    private static final StateKey<ThrownPotion> THROWN = StateKey.sensed("splash_healing_thrown");

    @Override
    public boolean isValidItemStack(ItemStack stack) {
        return stack.is(Items.SPLASH_POTION) && HealingStrategyUtil.hasMobEffect(stack, MobEffects.HEAL);
    }

    @Override
    public Collection<BLibInventory.Entry> selectEntriesFromInventory(BLibInventory inventory) {
        // Returns every splash potion entry whatever its effect; isValidItemStack is the check
        // that demands the heal effect.
        return inventory.selectEntries(Items.SPLASH_POTION);
    }

    @Override
    public boolean isValidWorldState(LivingEntity human, ReadableWorldState worldState) {
        // A missing health ratio counts as full health and a missing ground flag as airborne, so
        // with no sensor data the strategy is never valid.
        Float healthRatio = worldState.getOrDefault(GOAPSensors.HEALTH_RATIO.key(), 1.0F);
        Boolean isOnGround = worldState.getOrDefault(GOAPSensors.IS_ON_GROUND.key(), false);
        return healthRatio < 0.5F && isOnGround;
    }

    @Override
    public double score(LivingEntity human, ReadableWorldState worldState, ItemStack stack) {
        Float healthRatio = worldState.getOrDefault(GOAPSensors.HEALTH_RATIO.key(), 1.0F);
        // Only three quarters of the potion's instant-health value is counted, so a value of 8
        // scores as 6.
        float healing = HealingStrategyUtil.getInstantHealthHealing(stack) * 0.75f;
        Weights weights = Weights.DEFAULT;
        // A non-positive amount yields negative infinity, so this stack loses to any finite score.
        if (healing <= 0f) return Double.NEGATIVE_INFINITY;

        double U = HealingStrategyUtil.urgencyTerm(healthRatio);
        double H = HealingStrategyUtil.healingTerm(healing);
        double waste = HealingStrategyUtil.overhealWasteTerm(human.getHealth(), human.getMaxHealth(), healing);

        double handlingPenalty = 0.05;

        return weights.urgency() * U
                + weights.healingAmount() * H
                - weights.wasteOverhealPenalty() * waste
                - handlingPenalty;
    }

    @Override
    public Action.Signal execute(Action.Context<? extends LivingEntity> context) {
        LivingEntity human = context.getActor();
        // The potion heals where it lands; until then no other one is thrown.
        Blackboard blackboard = context.getBlackboard(Blackboard.Scope.ACTION);
        // Once the tracked potion is gone, execution falls through and throws again if a valid
        // potion is still held.
        ThrownPotion thrown = blackboard.getOrNull(THROWN);
        if (thrown != null && thrown.isAlive()) {
            return Action.Signal.CONTINUE;
        }
        ItemStack stack = human.getMainHandItem();
        // Aborts unless a healing splash potion is already in the main hand.
        if (!isValidItemStack(stack)) {
            return Action.Signal.ABORT;
        }
        PotionContents potionContents = Objects.requireNonNull(stack.get(DataComponents.POTION_CONTENTS));
        Level level = human.level();
        ThrownPotion thrownPotion = new ThrownPotion(level, human);
        thrownPotion.setItem(stack);
        // Aims straight down at speed 0.5 with inaccuracy 1.0, so the potion lands at the actor's
        // feet.
        thrownPotion.shoot(0, -1 , 0, 0.5F, 1.0F);
        level.addFreshEntity(thrownPotion);
        blackboard.set(THROWN, thrownPotion);
        // The item is given to the projectile before the held stack loses one potion.
        stack.shrink(1);
        return Action.Signal.CONTINUE;
    }
}
