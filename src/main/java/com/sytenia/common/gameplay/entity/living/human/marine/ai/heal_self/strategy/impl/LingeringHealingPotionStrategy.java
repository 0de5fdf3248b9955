/*
 * Heals the entity by throwing a lingering instant-health potion straight down at itself; it is
 * eligible only below half health while the entity is on the ground. The score counts a quarter of
 * the potion's instant healing and subtracts 0.12 for unreliability. Execution spans several
 * calls: it throws one main-hand potion, records it on the action blackboard, and returns CONTINUE
 * until that potion is gone, then throws again.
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

public class LingeringHealingPotionStrategy implements HealingStrategy {
    /**
     * A blackboard key for the last thrown potion; its own name keeps it apart from the
     * regeneration strategy's key.
     */
    private static final StateKey<ThrownPotion> THROWN = StateKey.sensed("lingering_healing_thrown");

    @Override
    public boolean isValidItemStack(ItemStack itemStack) {
        return itemStack.is(Items.LINGERING_POTION) &&
                HealingStrategyUtil.hasMobEffect(itemStack, MobEffects.HEAL);
    }

    @Override
    public Collection<BLibInventory.Entry> selectEntriesFromInventory(BLibInventory inventory) {
        return inventory.selectEntries(Items.LINGERING_POTION);
    }

    @Override
    public boolean isValidWorldState(LivingEntity livingEntity, ReadableWorldState worldState) {
        Float healthRatio = worldState.getOrDefault(GOAPSensors.HEALTH_RATIO.key(), 1.0F);
        // Both sensors fall back to failing values (ratio 1.0, not on ground), so missing data
        // makes the strategy invalid.
        Boolean isOnGround = worldState.getOrDefault(GOAPSensors.IS_ON_GROUND.key(), false);

        // valid iff:
        // - health ratio < 0.5
        // - is on ground
        return healthRatio < 0.5F && isOnGround;
    }

    @Override
    public double score(
            LivingEntity livingEntity,
            ReadableWorldState worldState,
            ItemStack itemStack
    ) {
        Float healthRatio = worldState.getOrDefault(GOAPSensors.HEALTH_RATIO.key(), 1.0F);

        // lingering potions count for a quarter of the instant healing
        float healing = HealingStrategyUtil.getInstantHealthHealing(itemStack) * 0.25f;

        HealingStrategy.Weights weights = HealingStrategy.Weights.DEFAULT;

        // A zero or negative reduced healing returns negative infinity. For example, a potion
        // whose instant healing comes to 8 is scored as healing 2, and the waste term uses that
        // same reduced 2.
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

        // compute final score
        return weights.urgency() * U +
                weights.healingAmount() * H -
                weights.wasteOverhealPenalty() * waste -
                unreliability;
    }

    @Override
    public Action.Signal execute(Action.Context<? extends LivingEntity> context) {
        LivingEntity livingEntity = context.getActor();
        // The heal takes hold as the potion lands; until then no other one is thrown.
        Blackboard blackboard = context.getBlackboard(Blackboard.Scope.ACTION);
        ThrownPotion thrown = blackboard.getOrNull(THROWN);
        // isAlive turns false once the potion entity is removed, for example after it shatters, so
        // the next call goes on to another throw.
        if (thrown != null && thrown.isAlive()) {
            return Action.Signal.CONTINUE;
        }

        ItemStack itemStack = livingEntity.getMainHandItem();
        // Only the main-hand stack is thrown, so the action aborts if it is not a lingering
        // healing potion.
        if (!isValidItemStack(itemStack)) {
            // Aborting is the only way this method ends the action. With two potions in hand it
            // throws, waits, throws, waits, then finds an empty stack and aborts.
            return Action.Signal.ABORT;
        }

        // The contents are read before the throw because all of their effects are also added
        // directly to the thrower; requireNonNull throws if the stack has no potion contents.
        PotionContents potionContents = Objects.requireNonNull(itemStack.get(DataComponents.POTION_CONTENTS));

        // throw potion
        Level level = livingEntity.level();
        ThrownPotion thrownPotion = new ThrownPotion(level, livingEntity);
        thrownPotion.setItem(itemStack);

        // Direction (0, -1, 0), with speed 0.5 and inaccuracy 1.0, sends the potion down onto the
        // thrower's own position.
        thrownPotion.shoot(0.0, -1.0, 0.0, 0.5f, 1.0f);
        level.addFreshEntity(thrownPotion);
        // The potion is stored so that later calls wait on it; each new throw replaces the stored
        // one.
        blackboard.set(THROWN, thrownPotion);

        // apply effects
        potionContents.getAllEffects().forEach(livingEntity::addEffect);

        // consume one item from the main hand
        itemStack.shrink(1);

        // One throw per landing; the stack loses one item each time.
        return Action.Signal.CONTINUE;
    }
}
