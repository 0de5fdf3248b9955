/*
 * Heals the entity by throwing a lingering regeneration potion down at itself; it is eligible
 * below half health while the entity is on the ground. The score follows the lingering
 * instant-health strategy but uses a quarter of the estimated regeneration healing. It also adds a
 * delay penalty that grows with urgency. Execution throws one main-hand potion per call and
 * returns CONTINUE, waiting between throws while regeneration lasts.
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

public class LingeringRegenPotionStrategy implements HealingStrategy {
    /**
     * Kept separate from the instant-health strategy's key so that neither strategy reads the
     * other's potion.
     */
    private static final StateKey<ThrownPotion> THROWN = StateKey.sensed("lingering_regen_thrown");

    @Override
    public boolean isValidItemStack(ItemStack itemStack) {
        return itemStack.is(Items.LINGERING_POTION) &&
                HealingStrategyUtil.hasMobEffect(itemStack, MobEffects.REGENERATION);
    }

    @Override
    public Collection<BLibInventory.Entry> selectEntriesFromInventory(BLibInventory inventory) {
        return inventory.selectEntries(Items.LINGERING_POTION);
    }

    @Override
    public boolean isValidWorldState(LivingEntity livingEntity, ReadableWorldState worldState) {
        Float healthRatio = worldState.getOrDefault(GOAPSensors.HEALTH_RATIO.key(), 1.0F);
        // Missing sensors fall back to ratio 1.0 and not-on-ground, and each of these fails the
        // check.
        Boolean isOnGround = worldState.getOrDefault(GOAPSensors.IS_ON_GROUND.key(), false);

        // valid iff:
        // - health ratio < 0.5
        // - on ground
        return healthRatio < 0.5F && isOnGround;
    }

    @Override
    public double score(
            LivingEntity livingEntity,
            ReadableWorldState worldState,
            ItemStack itemStack
    ) {
        Float healthRatio = worldState.getOrDefault(GOAPSensors.HEALTH_RATIO.key(), 1.0F);

        // lingering potions count for a quarter of the estimated regen healing
        float healing = HealingStrategyUtil.estimateRegenHealing(itemStack) * 0.25f;

        HealingStrategy.Weights weights = HealingStrategy.Weights.DEFAULT;

        // For example, with U at 0.8 the fixed deductions total 0.12 plus 0.08. A more urgent
        // state therefore raises this penalty, which the instant-health variant does not have.
        if (healing <= 0) {
            return Double.NEGATIVE_INFINITY;
        }

        // urgency term
        double U = HealingStrategyUtil.urgencyTerm(healthRatio);

        // healing amount
        double H = HealingStrategyUtil.healingTerm(healing);

        // overheal waste penalty
        double waste = HealingStrategyUtil.overhealWasteTerm(
                livingEntity.getHealth(),
                livingEntity.getMaxHealth(),
                healing
        );

        // unreliable penalty
        double unreliability = 0.12;

        // regen delay penalty, scaled by urgency
        double regenDelayPenalty = 0.1 * U;

        // compute final score
        return weights.urgency() * U +
                weights.healingAmount() * H -
                weights.wasteOverhealPenalty() * waste -
                unreliability -
                regenDelayPenalty;
    }

    @Override
    public Action.Signal execute(Action.Context<? extends LivingEntity> context) {
        LivingEntity livingEntity = context.getActor();
        // The regeneration heals slowly; while the thrown one's lasts no other potion is thrown.
        Blackboard blackboard = context.getBlackboard(Blackboard.Scope.ACTION);
        // This waits on the entity's regeneration effect rather than on the potion. THROWN is only
        // checked for being set and is never cleared here, so after the first throw, regeneration
        // from any source delays the next throw. Before the first throw, an entity that is already
        // regenerating still throws.
        if (blackboard.getOrNull(THROWN) != null && livingEntity.hasEffect(MobEffects.REGENERATION)) {
            return Action.Signal.CONTINUE;
        }

        ItemStack itemStack = livingEntity.getMainHandItem();
        // Only the main-hand stack is thrown, so the action aborts if it is not a lingering
        // regeneration potion.
        if (!isValidItemStack(itemStack)) {
            // Once the stack is used up, the main hand fails this check and the action aborts;
            // this is the only exit.
            return Action.Signal.ABORT;
        }

        // All of the potion's effects are also added directly to the thrower at throw time;
        // requireNonNull throws if the stack has no potion contents.
        PotionContents potionContents = Objects.requireNonNull(itemStack.get(DataComponents.POTION_CONTENTS));

        // throw potion
        Level level = livingEntity.level();
        ThrownPotion thrownPotion = new ThrownPotion(level, livingEntity);
        thrownPotion.setItem(itemStack);

        // Aimed straight down with speed 0.5 and inaccuracy 1.0, so the potion lands at the
        // thrower's feet, which matches the on-ground requirement.
        thrownPotion.shoot(0.0, -1.0, 0.0, 0.5f, 1.0f);
        level.addFreshEntity(thrownPotion);
        blackboard.set(THROWN, thrownPotion);

        // apply effects
        potionContents.getAllEffects().forEach(livingEntity::addEffect);

        // consume one item from the main hand
        itemStack.shrink(1);

        // The next call decides between waiting and throwing again.
        return Action.Signal.CONTINUE;
    }
}
