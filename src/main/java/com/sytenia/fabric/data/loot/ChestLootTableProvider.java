/*
 * Exports one chest loot table under AMMO_CHEST_BULLETS, built by the shared
 * AmmoChestBulletsLootTable function from the registry lookup. generate takes no lookup, so the
 * constructor keeps its own reference to the registries future and generate waits on it.
 */
package com.sytenia.fabric.data.loot;

import com.sytenia.HumanResources;
import com.sytenia.common.data.loot.AmmoChestBulletsLootTable;

import java.util.concurrent.CompletableFuture;
import java.util.function.BiConsumer;

import net.fabricmc.fabric.api.datagen.v1.FabricDataOutput;
import net.fabricmc.fabric.api.datagen.v1.provider.SimpleFabricLootTableProvider;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;

/**
 * Chest loot: the ammo chest's bullets (chests/ammo_chest_bullets).
 */
public class ChestLootTableProvider extends SimpleFabricLootTableProvider {
    public static final ResourceKey<LootTable> AMMO_CHEST_BULLETS =
            ResourceKey.create(Registries.LOOT_TABLE, HumanResources.location("chests/ammo_chest_bullets"));

    private final CompletableFuture<HolderLookup.Provider> registries;

    public ChestLootTableProvider(FabricDataOutput output, CompletableFuture<HolderLookup.Provider> registries) {
        // CHEST is the loot context parameter set that the exported table is typed and checked
        // against.
        super(output, registries, LootContextParamSets.CHEST);
        this.registries = registries;
    }

    @Override
    public void generate(BiConsumer<ResourceKey<LootTable>, LootTable.Builder> exporter) {
        // join blocks until the lookup is ready and rethrows a failed lookup as a
        // CompletionException, so this table is not exported at all rather than half built.
        exporter.accept(AMMO_CHEST_BULLETS, AmmoChestBulletsLootTable.LOOT_TABLE.apply(registries.join()));
    }
}
