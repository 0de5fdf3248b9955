package com.sytenia.common.gameplay.entity.ai.utility.item;

import com.blib.api.common.inventory.v1.BLibInventory;
import com.just.ai.goap.state.ReadableWorldState;

import java.util.Collection;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

/**
 * One way of using an item for a need (healing, fire resistance, water breathing): which stacks it
 * takes, when it can be used, and how good a given stack is right now. The utility sensors score
 * every candidate stack with every strategy of a set and keep the best.
 */
public interface ItemStrategy {

    /** True when this strategy knows how to use the stack. */
    boolean isValidItemStack(ItemStack itemStack);

    /** True when the actor can use this strategy in the sensed world. */
    boolean isValidWorldState(LivingEntity livingEntity, ReadableWorldState worldState);

    /** Higher is better; negative infinity means never. */
    double score(LivingEntity livingEntity, ReadableWorldState worldState, ItemStack itemStack);

    /** The inventory entries worth a look; the sensors still check each with isValidItemStack. */
    default Collection<BLibInventory.Entry> selectEntriesFromInventory(BLibInventory inventory) {
        return inventory.filterEntriesByStack(this::isValidItemStack);
    }
}
