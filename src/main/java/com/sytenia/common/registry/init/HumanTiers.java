/*
 * Defines steel and titanium tool tiers as constants, each built by one factory that wraps fixed
 * stats in an anonymous Tier whose getters return the captured values.
 */
package com.sytenia.common.registry.init;

import com.sytenia.compatibility.HumanCommonItemTags;

import java.util.function.Supplier;

import net.minecraft.tags.BlockTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Tier;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.level.block.Block;

import org.jetbrains.annotations.NotNull;

public class HumanTiers {
    public static final Tier STEEL = create(
            500, 7.0F, 2.5F, BlockTags.INCORRECT_FOR_IRON_TOOL, 13,
            () -> Ingredient.of(HumanCommonItemTags.INGOTS_STEEL)
    );
    
    /**
     * Same speed, damage bonus and drop-restriction tag as steel, but twice the durability (1000
     * against 500) and one less enchantability (12 against 13).
     */
    public static final Tier TITANIUM = create(
            1000, 7.0F, 2.5F, BlockTags.INCORRECT_FOR_IRON_TOOL, 12,
            () -> Ingredient.of(HumanCommonItemTags.INGOTS_TITANIUM)
    );

    /**
     * Arguments are stored unchanged with no range checks, so a negative use count or speed passes
     * straight through.
     */
    private static Tier create(int uses, float speed, float attackDamageBonus, TagKey<Block> incorrectBlocksForDrops,
                                     int enchantmentValue, Supplier<Ingredient> repairIngredient) {
        return new Tier() {
            @Override
            public int getUses() {
                return uses;
            }

            @Override
            public float getSpeed() {
                return speed;
            }

            @Override
            public float getAttackDamageBonus() {
                return attackDamageBonus;
            }

            @Override
            public @NotNull TagKey<Block> getIncorrectBlocksForDrops() {
                return incorrectBlocksForDrops;
            }

            @Override
            public int getEnchantmentValue() {
                return enchantmentValue;
            }

            @Override
            public @NotNull Ingredient getRepairIngredient() {
                // The supplier runs on every call, so a new Ingredient is built each time rather
                // than once at class load.
                return repairIngredient.get();
            }
        };
    }
}
