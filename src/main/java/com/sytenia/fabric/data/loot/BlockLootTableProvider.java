package com.sytenia.fabric.data.loot;

import com.sytenia.HumanResources;

import java.util.concurrent.CompletableFuture;

import net.fabricmc.fabric.api.datagen.v1.FabricDataOutput;
import net.fabricmc.fabric.api.datagen.v1.provider.FabricBlockLootTableProvider;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;

/**
 * Block loot: every block of the mod that has an item and a loot table of its own drops itself.
 */
public class BlockLootTableProvider extends FabricBlockLootTableProvider {
    public BlockLootTableProvider(FabricDataOutput output, CompletableFuture<HolderLookup.Provider> registries) {
        super(output, registries);
    }

    @Override
    public void generate() {
        for (Block block : BuiltInRegistries.BLOCK) {
            if (!BuiltInRegistries.BLOCK.getKey(block).getNamespace().equals(HumanResources.location("").getNamespace())) continue;
            if (block.asItem() == Items.AIR || block.getLootTable() == null) continue;
            // A block that drops like another one has that block's table.
            if (!block.getLootTable().location().equals(BuiltInRegistries.BLOCK.getKey(block).withPrefix("blocks/"))) continue;
            dropSelf(block);
        }
    }
}
