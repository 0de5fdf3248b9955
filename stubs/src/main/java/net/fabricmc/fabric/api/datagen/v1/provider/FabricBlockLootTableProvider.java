// Stand-in for Fabric API's FabricBlockLootTableProvider: only what this project calls.
package net.fabricmc.fabric.api.datagen.v1.provider;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

import net.fabricmc.fabric.api.datagen.v1.FabricDataOutput;
import net.minecraft.core.HolderLookup;
import net.minecraft.data.CachedOutput;
import net.minecraft.data.DataProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.storage.loot.LootPool;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.entries.LootItem;
import net.minecraft.world.level.storage.loot.providers.number.ConstantValue;

/** Block loot tables (blocks/<id>) that generate adds. */
public abstract class FabricBlockLootTableProvider implements DataProvider {
    protected final FabricDataOutput output;
    protected final CompletableFuture<HolderLookup.Provider> registryLookup;
    private final Map<ResourceLocation, LootTable.Builder> tables = new LinkedHashMap<>();

    protected FabricBlockLootTableProvider(FabricDataOutput output, CompletableFuture<HolderLookup.Provider> registryLookup) {
        this.output = output;
        this.registryLookup = registryLookup;
    }

    public abstract void generate();

    public void add(Block block, LootTable.Builder table) {
        tables.put(block.getLootTable().location(), table);
    }

    public void dropSelf(Block block) {
        add(block, createSingleItemTable(block));
    }

    public LootTable.Builder createSingleItemTable(ItemLike item) {
        return LootTable.lootTable().withPool(LootPool.lootPool().setRolls(ConstantValue.exactly(1.0F)).add(LootItem.lootTableItem(item)));
    }

    @Override
    public CompletableFuture<?> run(CachedOutput cache) {
        return registryLookup.thenCompose(lookup -> {
            tables.clear();
            generate();
            return SimpleFabricLootTableProvider.write(output, cache, tables);
        });
    }

    @Override
    public String getName() {
        return "Block Loot Tables";
    }
}
