/*
 * Exports one gift loot table under the mod's own id: a single pool that hands out exactly one of
 * five commissary goods. Unlike the chest provider it needs no registry lookup, because every
 * entry is a fixed item from HumanItems.
 */
package com.sytenia.fabric.data.loot;

import com.sytenia.HumanResources;
import com.sytenia.common.registry.init.item.HumanItems;

import java.util.concurrent.CompletableFuture;
import java.util.function.BiConsumer;

import net.fabricmc.fabric.api.datagen.v1.FabricDataOutput;
import net.fabricmc.fabric.api.datagen.v1.provider.SimpleFabricLootTableProvider;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.storage.loot.LootPool;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.entries.LootItem;
import net.minecraft.world.level.storage.loot.functions.SetItemCountFunction;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;
import net.minecraft.world.level.storage.loot.providers.number.ConstantValue;
import net.minecraft.world.level.storage.loot.providers.number.UniformGenerator;

/**
 * The commissary's gift to a Hero of the Village: one of the goods it trades in.
 */
public class VillagerLootTableProvider extends SimpleFabricLootTableProvider {
    public static final ResourceKey<LootTable> COMMISSARY_GIFT =
            ResourceKey.create(Registries.LOOT_TABLE, HumanResources.location("gameplay/hero_of_the_village/commissary_gift"));

    public VillagerLootTableProvider(FabricDataOutput output, CompletableFuture<HolderLookup.Provider> registries) {
        // GIFT is the loot context parameter set the table is typed and checked against.
        super(output, registries, LootContextParamSets.GIFT);
    }

    @Override
    public void generate(BiConsumer<ResourceKey<LootTable>, LootTable.Builder> exporter) {
        // One roll over five entries that all keep the default weight gives each a 1 in 5 chance.
        // The uniform counts come out as whole numbers with both ends included, so small bullets
        // drop 4 to 8, medium bullets 2 to 6 and cornbread 1 to 3. The two ingots carry no count
        // function and so drop as a single ingot.
        exporter.accept(COMMISSARY_GIFT, LootTable.lootTable().withPool(LootPool.lootPool()
                .setRolls(ConstantValue.exactly(1.0F))
                .add(LootItem.lootTableItem(HumanItems.SMALL_BULLET.get()).apply(SetItemCountFunction.setCount(UniformGenerator.between(4.0F, 8.0F))))
                .add(LootItem.lootTableItem(HumanItems.MEDIUM_BULLET.get()).apply(SetItemCountFunction.setCount(UniformGenerator.between(2.0F, 6.0F))))
                .add(LootItem.lootTableItem(HumanItems.CORNBREAD.get()).apply(SetItemCountFunction.setCount(UniformGenerator.between(1.0F, 3.0F))))
                .add(LootItem.lootTableItem(HumanItems.STEEL_INGOT.get()))
                .add(LootItem.lootTableItem(HumanItems.BRASS_INGOT.get()))));
    }
}
