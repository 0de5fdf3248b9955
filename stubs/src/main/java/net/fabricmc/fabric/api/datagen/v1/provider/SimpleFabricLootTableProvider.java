// Stand-in for Fabric API's SimpleFabricLootTableProvider: only what this project calls.
package net.fabricmc.fabric.api.datagen.v1.provider;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.function.BiConsumer;

import net.fabricmc.fabric.api.datagen.v1.FabricDataOutput;
import net.minecraft.core.HolderLookup;
import net.minecraft.data.CachedOutput;
import net.minecraft.data.DataProvider;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSet;

/** Loot tables that generate hands out, written to data/<ns>/loot_table/<path>.json. */
public abstract class SimpleFabricLootTableProvider implements DataProvider {
    protected final FabricDataOutput output;
    protected final CompletableFuture<HolderLookup.Provider> registryLookup;
    protected final LootContextParamSet lootContextType;

    public SimpleFabricLootTableProvider(FabricDataOutput output, CompletableFuture<HolderLookup.Provider> registryLookup,
                                         LootContextParamSet lootContextType) {
        this.output = output;
        this.registryLookup = registryLookup;
        this.lootContextType = lootContextType;
    }

    public abstract void generate(BiConsumer<ResourceKey<LootTable>, LootTable.Builder> exporter);

    @Override
    public CompletableFuture<?> run(CachedOutput cache) {
        return registryLookup.thenCompose(lookup -> {
            Map<ResourceLocation, LootTable.Builder> tables = new LinkedHashMap<>();
            generate((key, builder) -> {
                // The builder is stored exactly as generate hands it over, so lootContextType is
                // never applied; Fabric API's provider sets the builder's loot context type to it
                // before building each table.
                if (tables.putIfAbsent(key.location(), builder) != null) throw new IllegalStateException("Duplicate loot table " + key.location());
            });
            return write(output, cache, tables);
        });
    }

    static CompletableFuture<?> write(FabricDataOutput output, CachedOutput cache, Map<ResourceLocation, LootTable.Builder> tables) {
        List<CompletableFuture<?>> writes = new ArrayList<>();
        tables.forEach((id, builder) -> writes.add(DataProvider.saveStable(cache, builder.build().toJson(), output.getOutputFolder()
                .resolve("data/" + id.getNamespace() + "/loot_table/" + id.getPath() + ".json"))));
        return CompletableFuture.allOf(writes.toArray(CompletableFuture[]::new));
    }

    @Override
    public String getName() {
        return "Loot Tables";
    }
}
