/*
 * Lets a marine on the ground heal by throwing a splash potion of regeneration straight down.
 * score counts three quarters of the estimated regeneration and charges for handling and for slow
 * healing instead of a use time. execute keeps the thrown potion under THROWN on the action
 * blackboard; while that is set and the thrower still has regeneration it only waits, otherwise it
 * throws the next valid potion from the main hand.
 */
package com.sytenia.common.gameplay.entity.living.human.marine.ai.heal_self.strategy.impl;

import com.blib.api.common.goap.v1.GOAPSensors;
import com.sytenia.common.gameplay.entity.living.human.marine.ai.heal_self.strategy.HealingStrategy;
import com.sytenia.common.gameplay.entity.living.human.marine.ai.heal_self.strategy.HealingStrategyUtil;
import com.just.ai.goap.StateKey;
import com.just.ai.goap.action.Action;
import com.just.ai.goap.state.Blackboard;
import com.just.ai.goap.state.ReadableWorldState;

import java.util.Collection;
import java.util.Objects;

import com.blib.api.common.inventory.v1.BLibInventory;

import net.minecraft.core.component.DataComponents;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.ThrownPotion;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.level.Level;

/**
 * Throwing a Splash Potion of Regeneration at one's own feet: three quarters of its regeneration
 * count, on the ground only, and regeneration is slow.
 */
public class SplashRegenPotionStrategy implements HealingStrategy {
    private static final StateKey<ThrownPotion> THROWN = StateKey.sensed("splash_regen_thrown");

    @Override
    public boolean isValidItemStack(ItemStack stack) {
        return stack.is(Items.SPLASH_POTION) && HealingStrategyUtil.hasMobEffect(stack, MobEffects.REGENERATION);
    }

    @Override
    public Collection<BLibInventory.Entry> selectEntriesFromInventory(BLibInventory inventory) {
        // Matches by item alone, so splash potions of every effect come back; only
        // isValidItemStack looks for regeneration.
        return inventory.selectEntries(Items.SPLASH_POTION);
    }

    @Override
    public boolean isValidWorldState(LivingEntity human, ReadableWorldState worldState) {
        Float healthRatio = worldState.getOrDefault(GOAPSensors.HEALTH_RATIO.key(), 1.0F);
        // A missing ground reading counts as off the ground and a missing health reading as full,
        // so either absent makes the state invalid.
        Boolean isOnGround = worldState.getOrDefault(GOAPSensors.IS_ON_GROUND.key(), false);
        return healthRatio < 0.5F && isOnGround;
    }

    @Override
    public double score(LivingEntity human, ReadableWorldState worldState, ItemStack stack) {
        Float healthRatio = worldState.getOrDefault(GOAPSensors.HEALTH_RATIO.key(), 1.0F);
        // For example, an estimate of 8 points counts as 6.
        float healing = HealingStrategyUtil.estimateRegenHealing(stack) * 0.75f;
        Weights weights = Weights.DEFAULT;
        if (healing <= 0f) return Double.NEGATIVE_INFINITY;

        double U = HealingStrategyUtil.urgencyTerm(healthRatio);
        double H = HealingStrategyUtil.healingTerm(healing);
        double waste = HealingStrategyUtil.overhealWasteTerm(human.getHealth(), human.getMaxHealth(), healing);
        double handlingPenalty = 0.05;
        // Grows with urgency: with U at 0.8 it takes 0.08, so slow healing weighs more the worse
        // the wound.
        double regenDelayPenalty = 0.1 * U;

        return weights.urgency() * U
                + weights.healingAmount() * H
                - weights.wasteOverhealPenalty() * waste
                - handlingPenalty
                - regenDelayPenalty;
    }

    @Override
    public Action.Signal execute(Action.Context<? extends LivingEntity> context) {
        LivingEntity human = context.getActor();
        // The regeneration heals slowly; while the thrown one's lasts no other potion is thrown.
        Blackboard blackboard = context.getBlackboard(Blackboard.Scope.ACTION);
        // Both must hold: once the regeneration wears off, another valid potion in hand is thrown.
        if (blackboard.getOrNull(THROWN) != null && human.hasEffect(MobEffects.REGENERATION)) {
            return Action.Signal.CONTINUE;
        }
        ItemStack stack = human.getMainHandItem();
        if (!isValidItemStack(stack)) {
            return Action.Signal.ABORT;
        }
        // Throws NullPointerException if the stack carries no potion contents.
        PotionContents potionContents = Objects.requireNonNull(stack.get(DataComponents.POTION_CONTENTS));
        Level level = human.level();
        ThrownPotion thrownPotion = new ThrownPotion(level, human);
        thrownPotion.setItem(stack);
        // Aimed straight down (0, -1, 0) at speed 0.5 with inaccuracy 1.0, so it lands at the
        // thrower's feet.
        thrownPotion.shoot(0, -1, 0, 0.5F, 1.0F);
        level.addFreshEntity(thrownPotion);
        blackboard.set(THROWN, thrownPotion);
        // The effects are also given straight to the thrower.
        potionContents.getAllEffects().forEach(human::addEffect);
        // Shrunk only after the contents were read and the projectile was given the stack.
        stack.shrink(1);
        // This method returns only CONTINUE or ABORT; the next call waits while regeneration
        // lasts.
        return Action.Signal.CONTINUE;
    }
}
