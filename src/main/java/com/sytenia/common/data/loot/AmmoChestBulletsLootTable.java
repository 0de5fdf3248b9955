/*
 * Defines the ammo chest loot table as six independent pools: small, medium, caseless and heavy
 * bullets, shotgun shells and fuel tanks. Each pool rolls once and holds a single unconditioned
 * entry, so every generated chest gets some of all six items. Only the stack size of each item
 * varies.
 */
package com.sytenia.common.data.loot;

import com.sytenia.common.registry.init.item.HumanItems;

import java.util.function.Function;

import net.minecraft.core.HolderLookup;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.storage.loot.LootPool;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.entries.LootItem;
import net.minecraft.world.level.storage.loot.functions.SetItemCountFunction;
import net.minecraft.world.level.storage.loot.providers.number.ConstantValue;
import net.minecraft.world.level.storage.loot.providers.number.UniformGenerator;

/**
 * Holds only a static builder function and no state; the lookup provider passed to it is not read.
 */
public class AmmoChestBulletsLootTable {
    /**
     * Each count comes from UniformGenerator.between rounded to whole bounds and is inclusive of
     * both, so small bullets give 3 to 6 and medium bullets 1 to 8. Across all six pools a chest
     * receives between 12 (3+1+2+3+2+1) and 37 (6+8+6+8+6+3) items. A weight is only compared with
     * other entries of the same pool, and each pool has one entry, so the weights here do not
     * change what drops.
     */
    public static final Function<HolderLookup.Provider, LootTable.Builder> LOOT_TABLE = (provider) ->
        LootTable.lootTable()
            .withPool(
                LootPool.lootPool()
                    .setRolls(ConstantValue.exactly(1.0F))
                    .add(LootItem.lootTableItem((ItemLike) HumanItems.SMALL_BULLET.get())
                        .apply(SetItemCountFunction.setCount(UniformGenerator.between(3.0F, 6.0F)))
                        .setWeight(60)
                    )
            )
            .withPool(
                LootPool.lootPool()
                    .setRolls(ConstantValue.exactly(1.0F))
                    .add(LootItem.lootTableItem((ItemLike) HumanItems.MEDIUM_BULLET.get())
                        .apply(SetItemCountFunction.setCount(UniformGenerator.between(1.0F, 8.0F)))
                        .setWeight(50)
                    )
            )
            .withPool(
                LootPool.lootPool()
                    .setRolls(ConstantValue.exactly(1.0F))
                    .add(LootItem.lootTableItem((ItemLike) HumanItems.CASELESS_BULLET.get())
                        .apply(SetItemCountFunction.setCount(UniformGenerator.between(2.0F, 6.0F)))
                        .setWeight(45)
                    )
            )
            .withPool(
                LootPool.lootPool()
                    .setRolls(ConstantValue.exactly(1.0F))
                    .add(LootItem.lootTableItem((ItemLike) HumanItems.HEAVY_BULLET.get())
                        .apply(SetItemCountFunction.setCount(UniformGenerator.between(3.0F, 8.0F)))
                        .setWeight(30)
                    )
            )
            .withPool(
                LootPool.lootPool()
                    .setRolls(ConstantValue.exactly(1.0F))
                    .add(LootItem.lootTableItem((ItemLike) HumanItems.SHOTGUN_SHELL.get())
                        .apply(SetItemCountFunction.setCount(UniformGenerator.between(2.0F, 6.0F)))
                        .setWeight(25)
                    )
            )
            .withPool(
                LootPool.lootPool()
                    .setRolls(ConstantValue.exactly(1.0F))
                    .add(LootItem.lootTableItem((ItemLike) HumanItems.FUEL_TANK.get())
                        .apply(SetItemCountFunction.setCount(UniformGenerator.between(1.0F, 3.0F)))
                        .setWeight(15)
                    )
            );
}
